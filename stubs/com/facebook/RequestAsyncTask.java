// Stand-in for the Facebook SDK's RequestAsyncTask: sends its requests to the in-memory Graph and
// gives each answer to the request's callback on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    /**
     * Answers on the main thread; the SDK sends in the background.
     */
    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        for (Request request : requests) {
            main.post(() -> request.callback.onCompleted(Graph.answer(request)));
        }
    }
}
