/*
 * Links a Facebook account to the current user in stages. The bind button logs out of any earlier
 * Facebook session and starts a login asking for public_profile. The login result comes back
 * through onActivityResult to the callback manager, whose onSuccess keeps the LoginResult and
 * hands its token string to the presenter. When the presenter reports success, a Graph me request
 * stores the name, icon URL and bind status 1 in UserManager and then finishes the activity.
 * Presenter errors and exceptions instead reset the bind status to 0 and log analytics.
 */
package com.android.gift.ui.login

import app.util2.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import auth.FacebookBindPresenter
import auth.FacebookBinder
import com.android.gift.ui.BaseActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.id.jadiduit.R
import config.UserManager
import org.json.JSONObject

class BindFacebookActivity : BaseActivity(), FacebookBindCallback {
    /**
     * Created in init; it is lateinit, so init must run before onActivityResult, because the login
     * result reaches the registered callback only through this manager.
     */
    private lateinit var mFacebookCallbackManager: CallbackManager
    /**
     * Kept from the login callback because bindFacebookSuccess receives no token, yet the Graph
     * request needs one.
     */
    private var mLoginResult: LoginResult? = null
    private var mBindFacebookPresenter: FacebookBinder? = null

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, BindFacebookActivity::class.java)
            context.startActivity(intent)
        }
    }


    /**
     * Runs asynchronously after binding succeeds. UserManager is updated and the activity finishes
     * only when a JSON object comes back; otherwise a network error toast is shown and the screen
     * stays open.
     */
    private fun getFacebookUserInfo(token: AccessToken) {
        val request = GraphRequest.newMeRequest(token,
            GraphRequest.GraphJSONObjectCallback { jsonObject: JSONObject?, response ->
                if (jsonObject != null) {
                    jsonObject.optString("id")
                    val userName = jsonObject.optString("name")
                    val pictureObject = jsonObject.optJSONObject("picture")
                    // The icon URL is nested as picture.data.url; if either level is absent the
                    // icon is not updated, while the name and status still are.
                    if (pictureObject != null) {
                        val dataObject = pictureObject.optJSONObject("data")
                        if (dataObject != null) {
                            //可以获取到用户头像URL地址
                            val facebookUserICon = dataObject.optString("url")
                            UserManager.getInstance().setFacebookIcon(facebookUserICon)
                        }
                    }
                    UserManager.getInstance().setFacebookName(userName)
                    UserManager.getInstance().setFacebookBindStatus(1)
                    val data = Bundle()
                    data.putString("module", "bind_facebook")
                    data.putString("event_type", "others")
                    data.putString("page_info", userName)
                    AnalyticsTracker.getInstance().logEvent("getfacebook_success", data)
                    toast(R.string.activity_bind_facebook_success)
                    finish()
                } else {
                    toast(R.string.common_network_err)
                }
            })
        val bundle = Bundle()
        // Limits the response to the three fields the callback reads, including picture for the
        // nested icon URL.
        bundle.putString("fields", "id,name,picture")
        request.parameters = bundle
        request.executeAsync()
    }

    override fun getContentView(): Int {
        return R.layout.activity_bind_facebook
    }

    override fun findView() {
    }

    override fun bindFacebookError(errorCode: Int) {
        if (mIsDestroyed) return
        // Error code -3037 gets its own message, and every other code shows the generic login
        // failure text.
        if (errorCode == -3037) {
            toast(R.string.activity_bind_facebook_othere_account_bound)
        } else {
            toast(R.string.login_failed_tips)
        }
        dismissLoadingDialog()
        // Both failure paths write status 0, the counterpart of the 1 written in
        // getFacebookUserInfo.
        UserManager.getInstance().setFacebookBindStatus(0)
        val data = Bundle()
        data.putString("module", "login")
        data.putString("event_type", "others")
        data.putString("error_type", "networkerror")
        data.putString("error_code", errorCode.toString())
        AnalyticsTracker.getInstance().logEvent("bind_facebook_fail", data)
    }

    /**
     * Unlike bindFacebookError, this path shows no toast; it closes the loading dialog, resets the
     * status and logs errorInfo.
     */
    override fun bindFacebookException(errorInfo: String?, throwable: Throwable?) {
        if (mIsDestroyed) return
        dismissLoadingDialog()
        UserManager.getInstance().setFacebookBindStatus(0)
        val data = Bundle()
        data.putString("module", "bind_facebook")
        data.putString("event_type", "others")
        data.putString("error_type", "others")
        data.putString("error_info", errorInfo)
        AnalyticsTracker.getInstance().logEvent("facebook_bind_fail", data)
    }

    override fun bindFacebookSuccess() {
        dismissLoadingDialog()
        // If no login result was kept, nothing further happens beyond closing the loading dialog.
        if (mLoginResult != null) {
            val mAccessToken = mLoginResult!!.accessToken
            getFacebookUserInfo(mAccessToken)
        }
    }

    override fun init() {
        mFacebookCallbackManager = CallbackManager.Factory.create()
        mBindFacebookPresenter = FacebookBindPresenter(this)
        val loginManager = LoginManager.getInstance()
        // onError and onCancel return early once mIsDestroyed is set, skipping the UI updates and
        // logging.
        loginManager.registerCallback(
            mFacebookCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onError(error: FacebookException) {
                    if (mIsDestroyed) return
                    dismissLoadingDialog()
                    toast(R.string.login_failed_tips)
                    val data = Bundle()
                    data.putString("module", "login")
                    data.putString("event_type", "error")
                    data.putString("error_type", "others")
                    data.putString("error_info", error.message)
                    AnalyticsTracker.getInstance().logEvent("getfacebook_fail", data)
                }

                override fun onSuccess(loginResult: LoginResult) {
                    mLoginResult = loginResult
                    // This loading dialog stays up until the presenter answers through one of the
                    // three bind callbacks, or until onError or onCancel closes it.
                    showLoadingDialog(true)
                    if (mBindFacebookPresenter != null) {
                        val accessToken = loginResult.accessToken.token
                        mBindFacebookPresenter!!.bindFacebook(accessToken)
                    }
                }

                override fun onCancel() {
                    if (mIsDestroyed) return
                    dismissLoadingDialog()
                    val data = Bundle()
                    data.putString("module", "login")
                    data.putString("event_type", "others")
                    AnalyticsTracker.getInstance().logEvent("facebook_login_cancel", data)
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the LoginManager callback registered in init would never be
        // invoked.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun registerListener() {
        val llayoutBack = findViewById<LinearLayout>(R.id.llayout_back)
        val loginFacebookBtn = findViewById<Button>(R.id.btn_associate_facebook)
        llayoutBack.setOnClickListener(View.OnClickListener {
            finish()
        })
        loginFacebookBtn.setOnClickListener(View.OnClickListener {
            val loginManager = LoginManager.getInstance()
            // Logging out first drops any cached Facebook session, so the earlier account is not
            // reused silently.
            loginManager.logOut()
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                listOf("public_profile")
            )
            val data = Bundle()
            data.putString("module", "bind_facebook")
            data.putString("event_type", "click")
            AnalyticsTracker.getInstance().logEvent("bind_facebook", data)
        })
    }
}
