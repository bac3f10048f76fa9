package model;

/**
 * An installed app as reported to /v1/package/collect (serialised by Gson under these field names).
 */
public class PackageEntry {
    private String packageName;
    private String versionName;
    /**
     * The report id of the install task that led to this install, if any.
     */
    private String installId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }
}
