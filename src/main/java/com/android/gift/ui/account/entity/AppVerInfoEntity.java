/*
 * Serializable version-info record filled by Gson. Each @SerializedName value maps a JSON key to a
 * field of a different name; for example, "newest" maps to newVersion and "target_url" maps to
 * apkUrl. A Java field can therefore be renamed without changing parsing, but editing an
 * annotation value changes which JSON key is read. The rest of the class is plain getters and
 * setters.
 */
package com.android.gift.ui.account.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVerInfoEntity implements Serializable {
  @SerializedName("apk_name")
  private String apkName;
  @SerializedName("current")
  private String curVersion;
  @SerializedName("new")
  private String newContent;
  @SerializedName("changelog")
  private String changeLog;
  @SerializedName("newest")
  private String newVersion;
  @SerializedName("target_url")
  private String apkUrl;
  /**
   * Primitive long, so if the JSON has no release_time the field keeps its default of 0.
   */
  @SerializedName("release_time")
  private long releaseTime;
  @SerializedName("title")
  private String title;
  /**
   * Primitive int, so if the JSON has no update_type the field keeps its default of 0, which
   * callers cannot tell apart from an explicit 0.
   */
  @SerializedName("update_type")
  private int updateType;

  public String getApkName() {
    return apkName;
  }

  public void setApkName(String apkName) {
    this.apkName = apkName;
  }

  public String getCurVersion() {
    return curVersion;
  }

  public void setCurVersion(String curVersion) {
    this.curVersion = curVersion;
  }

  public String getNewContent() {
    return newContent;
  }

  public void setNewContent(String newContent) {
    this.newContent = newContent;
  }

  public String getChangeLog() {
    return changeLog;
  }

  public void setChangeLog(String changeLog) {
    this.changeLog = changeLog;
  }

  public String getNewVersion() {
    return newVersion;
  }

  public void setNewVersion(String newVersion) {
    this.newVersion = newVersion;
  }

  public String getApkUrl() {
    return apkUrl;
  }

  public void setApkUrl(String apkUrl) {
    this.apkUrl = apkUrl;
  }

  public long getReleaseTime() {
    return releaseTime;
  }

  public void setReleaseTime(long releaseTime) {
    this.releaseTime = releaseTime;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getUpdateType() {
    return updateType;
  }

  public void setUpdateType(int updateType) {
    this.updateType = updateType;
  }
}
