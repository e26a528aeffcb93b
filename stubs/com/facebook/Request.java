// Stand-in for the Facebook SDK's Request: one call to the graph (here the in-memory Graph),
// answered on the main looper.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
    final Session session;
    final String graphPath;
    final HttpMethod httpMethod;
    final Callback callback;
    Bundle parameters;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(
                response.getGraphObject() == null ? null : new GraphUser(response.getGraphObject().getInnerJSONObject()),
                response));
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, null, HttpMethod.GET, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        new RequestAsyncTask(requests).execute();
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here; the SDK's executeAsync and executeBatchAsync return the
     * RequestAsyncTask they start.
     */
    public void executeAsync() {
        executeBatchAsync(this);
    }
}
