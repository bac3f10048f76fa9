package model;

/**
 * One installed_packages row: the packages already reported for a user, as a JSON list of PackageEntry.
 */
public class InstalledPackage {
    private String userId;
    private String packages;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }
}
