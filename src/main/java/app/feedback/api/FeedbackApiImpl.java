/*
 * Implements the feedback calls by packing the arguments into a string map and handing that map,
 * with the caller's callback, to the shared ApiClient instance. Every call sends the ad id under
 * "adid". Numeric values are converted with String.valueOf, so a long of 42 is sent as "42". The
 * constructor keeps nothing from the presenter it receives, so instances hold no state.
 */
package app.feedback.api;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import apipresenter.ApiPresenter;

public class FeedbackApiImpl implements FeedbackApi
{
    //=================================================
    public FeedbackApiImpl(ApiPresenter context)
    {

    }






    //=================================================
    @Override
    public void uploadFiles(long adId, int adType, ArrayList<File> files, ResultCallback cb)
    {
        //- submit service
        HashMap<String, String> args = new HashMap<>();

        args.put("adid", String.valueOf(adId));

        // The ad type is sent under the "step" key.
        args.put("step", String.valueOf(adType));

        ApiClient.getInstance().submitTaskImage(args, files, cb);
    }



    //=================================================
    @Override
    public void queryStep(long adId, long mStepId, ResultCallback cb)
    {
        //- submit service
        HashMap<String, String> args = new HashMap<>();

        args.put("adid", String.valueOf(adId));

        args.put("step_id", String.valueOf(mStepId));

        ApiClient.getInstance().doTaskAction(args, cb);
    }



    //=================================================
    @Override
    public void queryByRedirectUrl(long adId, String redirectUrl, ResultCallback cb)
    {
        HashMap<String, String> args = new HashMap<>();

        args.put("adid", String.valueOf(adId));

        // "rurl" is only sent when the URL is non-null and non-empty; otherwise the detail request
        // carries the ad id alone.
        if (!TextUtils.isEmpty(redirectUrl))
        {
            args.put("rurl", redirectUrl);

        }

        //- submit service
        ApiClient.getInstance().getTaskDetail(args, cb);
    }




    //=================================================
    @Override
    public void queryStepResult(long adId, long mResultStepId, ResultCallback cb)
    {
        HashMap<String, String> args = new HashMap<>();

        args.put("adid", String.valueOf(adId));

        // Same keys as queryStep, but the request goes to the step-open-time endpoint instead of
        // the task action.
        args.put("step_id", String.valueOf(mResultStepId));

        //- submit service
        ApiClient.getInstance().getTaskStepOpenTime(args, cb);

    }



}
