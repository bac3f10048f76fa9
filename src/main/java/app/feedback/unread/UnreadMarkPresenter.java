/*
 * Acts as the presenter between a feedback list screen and its model. Requests from the screen go
 * to the model together with a callback object, and each callback turns the model's outcome into a
 * call on the screen. A list callback keeps the page, page size and type it was created with, so
 * every error report to the screen names the exact request that failed. The model is built with
 * this presenter as its argument, and the view is held for the presenter's whole lifetime.
 */
package app.feedback.unread;

import feedbackmodel.UnreadMarkModel;
import feedbackmodel.UnreadMarkModelImpl;
import app.net.ResultCallback;
import app.util2.Logger;
import com.android.gift.ui.feedback.list.FeedbackListView;
import feedbacklist.FeedbackListResult;

//- MVP presenter for the feedback list and its unread mark
public class UnreadMarkPresenter implements UnreadMarkView
{


    //=================================================
    //- V
    private FeedbackListView view;

    //=================================================
    //- M
    private UnreadMarkModel model;


    //=================================================
    public UnreadMarkPresenter(FeedbackListView view)
    {
        this.view = view;
        this.model = new UnreadMarkModelImpl(this);
    }



    //=================================================
    @Override
    public void loadFeedbackList(int currentPage, int pageSize, int type)
    {
        // A new callback is made for each request, which ties each response to its own paging
        // values, so overlapping loads report errors with the right page.
        model.loadFeedbackList(currentPage, pageSize, type, new FeedbackListCallback(currentPage, pageSize, type));
    }



    //=================================================
    @Override
    public void cleanUnreadMark()
    {
        model.cleanUnreadMark(new UnreadMarkCallback());
    }


    //=================================================
    //- FeedbackListCallback
    private class FeedbackListCallback implements ResultCallback
    {

        //=================================================
        private  int currentPage;

        private int pageSize;

        private int type;

        //=================================================
        public FeedbackListCallback(int currentPage, int pageSize, int type)
        {
            this.currentPage = currentPage;
            this.pageSize = pageSize;
            this.type = type;
        }

        //=================================================

        @Override
        public void onSuccess(int code, Object data)
        {
            try
            {
                // A payload that is not a FeedbackListResult throws ClassCastException here. That
                // exception is reported to the view as a data convert exception, with the
                // request's paging values. Any exception thrown by the view's own getFeedbackList
                // handler is caught and reported the same way.
                FeedbackListResult mRes = (FeedbackListResult) data;
                view.getFeedbackList(mRes);

            }catch (Exception e)
            {
                    view.getFeedbackListException( currentPage, pageSize, type,"data convert exception.", e);
            }
        }

        @Override
        public void onFailure2(int code, Object data)
        {
            // A non-success response passes only the status code on, and the response data is
            // dropped.
            view.getFeedbackListErr(currentPage ,pageSize, type, code);
        }

        @Override
        public void onException(String msg, Throwable e)
        {
            view.getFeedbackListException(currentPage, pageSize, type, msg, e);
        }
    }

    //=================================================
    //- UnreadMarkCallback
    private class UnreadMarkCallback implements ResultCallback
    {


        //=================================================
        @Override
        public void onSuccess(int code, Object data)
        {
            // The guard means the message string is only built when the Logger is enabled.
            if(Logger.isEnabled())
            {
                Logger.info("onSuccess:" + code + ",data:" + data);
            }
            view.cleanUnreadMark();
        }

        @Override
        public void onFailure2(int code, Object data)
        {
            if(Logger.isEnabled())
            {
                Logger.info("onError:" + code);
            }
            view.cleanUnreadMarkErr(code);
        }

        @Override
        public void onException(String msg, Throwable e)
        {
            if(Logger.isEnabled())
            {
                Logger.info("onException:" + msg + ",e:" + e.getMessage());
            }
            view.cleanUnreadMarkException(msg, e);
        }
    }
}
