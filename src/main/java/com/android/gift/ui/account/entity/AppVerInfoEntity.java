package com.android.gift.ui.account.entity;

import json.JsonField;

import java.io.Serializable;

public class AppVerInfoEntity implements Serializable {
  @JsonField("apk_name")
  private String apkName;
  @JsonField("current")
  private String curVersion;
  @JsonField("new")
  private String newContent;
  @JsonField("changelog")
  private String changeLog;
  @JsonField("newest")
  private String newVersion;
  @JsonField("target_url")
  private String apkUrl;
  @JsonField("release_time")
  private long releaseTime;
  @JsonField("title")
  private String title;
  @JsonField("update_type")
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
