/*
 * Success callback for AdResult that logs how many ads arrived and then forwards the whole result
 * to a ResultCallback.
 */
package app.network;

import app.ResultCallback;
import app.data.AdResult;
import app.log.Logger;

class ConsentResponseListener implements Result.SuccessCallback<AdResult> {

    final ConsentQueue queue;
    final ResultCallback callback;

    ConsentResponseListener(ConsentQueue queue, ResultCallback responseCallback) {
        this.queue = queue;
        this.callback = responseCallback;
    }

    @Override
    public void onSuccess(AdResult response) {
        // getAds() must return a non-null list, or this throws before the callback is reached.
        Logger.debug("0SvrL3Mu6kpegPQCJvH2Z3Pn/6HNDFPvXWhwtIQHwo9OKbwcnbuQeVUXYNnm0mlw", response.getAds().size());

        callback.onResult(response);
    }
}
