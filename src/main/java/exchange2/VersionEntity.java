package exchange2;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of /v1/exchange/app_type: the country version of the catalogue the account sees
 * (1 Indonesia, 2 India, 4 Philippines, other values the generic one).
 */
public class VersionEntity {

    @SerializedName("app_type")
    private int versionType;

    public int getVersionType() {
        return versionType;
    }
}
