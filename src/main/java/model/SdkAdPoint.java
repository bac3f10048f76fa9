package model;

/**
 * One sdk_ad_point row: points an ad earned that are still to be reported.
 */
public class SdkAdPoint {
    private long adId;
    /**
     * The id the ad's points are credited to (sent as acid).
     */
    private String uid;
    private int point;

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
