package model

/**
 * One day of the check-in strip: its date text, whether it is today and checked, and for the
 * last day the gift image and text.
 */
class CheckInDayItem {
    var isChecked = false
    var isToday = false
    var date: String? = null
    var reward: String? = null
    var rewardText: String? = null
}
