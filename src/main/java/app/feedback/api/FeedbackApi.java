/*
 * Declares the feedback service calls. Each takes an ad id and reports its outcome through a
 * ResultCallback rather than through a return value.
 */
package app.feedback.api;

import java.io.File;
import java.util.ArrayList;

import app.net.ResultCallback;

public interface FeedbackApi
{
    //=================================================
    void uploadFiles(long adId, int adType, ArrayList<File> files, ResultCallback cb);

    //=================================================
    void queryStep(long adId, long mStepId, ResultCallback cb);

    void queryByRedirectUrl(long adId, String redirectUrl,ResultCallback cb);

    void  queryStepResult(long adId, long mResultStepId, ResultCallback cb);
}
