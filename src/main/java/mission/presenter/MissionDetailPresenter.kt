/*
 * Presenter for the mission detail screen. Each public method starts one MissionApi request and
 * gives it a dedicated callback that turns the outcome into calls on MissionDetailView. Success,
 * error codes and exceptions each map to their own view method, so the view must handle all three
 * paths for every request.
 */
package mission.presenter

import app.net.ResultCallback

import com.android.gift.ui.mission.detail.MissionDetailView

import mission.CompleteMissionData
import mission.MissionEntity
import mission.data.MissionApi
import mission.data.MissionApiImpl

class MissionDetailPresenter(private val view: MissionDetailView) {

    /**
     * Always created here; because the type is nullable, every call goes through ?., which would
     * skip the request if it were null.
     */
    private var api: MissionApi? = MissionApiImpl()

    fun clickTask(missionId:Long,taskId:Long){
        api?.clickMissionTask(missionId,taskId, ClickTaskCallback(missionId, taskId))
    }

    fun completeMission2(missionId:Long){
        api?.completeMission(missionId,CompleteMissionCallback())
    }

    fun loadDetail(missionId:Long){
        api?.getMissionDetail(missionId,DetailCallback())
    }

    private inner class DetailCallback : ResultCallback<MissionEntity> {
        override fun onSuccess(code: Int, data: MissionEntity?) {
            // A success with null data reaches the view neither as a result nor as an error.
            if (data != null) {
                view.getMissionDetail(data)
            }
        }
        override fun onException(message: String?, e: Throwable) {
            view.getMissionDetailException(message, e)
        }
        override fun onError(code: Int, data: MissionEntity?) {
            view.getMissionDetailErr(code)
        }
    }
    private inner class CompleteMissionCallback : ResultCallback<CompleteMissionData> {
        override fun onSuccess(code: Int, data: CompleteMissionData?) {
            // Unlike DetailCallback, a success without data is reported as an error carrying the
            // success code.
            if (data != null) view.completeMission( data) else view.completeMissionErr( code)
        }
        override fun onError(code: Int, data: CompleteMissionData?) {
            view.completeMissionErr( code)
        }
        override fun onException(message: String?, e: Throwable) {
            view.completeMissionException( message, e)
        }
    }
    /**
     * Keeps the ids so each view callback can tell which task the outcome belongs to.
     */
    private inner class ClickTaskCallback(private val missionId: Long, private val taskId: Long) :
        ResultCallback<Any?> {
        override fun onSuccess(code: Int, data: Any?) {
            view.clickMissionTask(missionId, taskId)
        }
        override fun onError(code: Int, data: Any?) {
            view.clickMissionTaskErr(missionId, taskId, code)
        }
        override fun onException(message: String?, e: Throwable) {
            view.clickMissionTaskException(missionId, taskId, message, e)
        }
    }

}
