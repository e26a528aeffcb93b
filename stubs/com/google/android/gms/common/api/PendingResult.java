// Stand-in for a Play services pending result: it holds the answer and hands it to the callback.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back at once on the caller's thread, unlike Play services, which delivers later.
        callback.onResult(result);
    }
}
