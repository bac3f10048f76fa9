// Stand-in for the OpenMediation ad SDK's InitCallback (not served here): the result of SDK initialisation.
package com.openmediation.sdk;

import com.openmediation.sdk.utils.error.Error;

public interface InitCallback {
    void onSuccess();

    void onError(Error error);
}
