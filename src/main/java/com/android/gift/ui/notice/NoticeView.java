/*
 * Callback contract implemented by NoticeActivity: a success, an int error code, or an exception
 * with its method name, for loading notices and for marking one read.
 */
package com.android.gift.ui.notice;

import entity.NoticeListResponse;

public interface NoticeView {

    void getNoticeList(NoticeListResponse response);

    void getNoticeListErr(int errCode);

    void getNoticeListException(String method, Throwable throwable);

    void readNoticeSuccess();

    void readNoticeErr(int errCode);

    void readNoticeException(String method, Throwable throwable);
}
