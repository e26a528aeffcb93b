// Stand-in for the Facebook SDK's RequestBatch: requests sent together.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
    private final List<Request> requests = new ArrayList<>();

    public boolean add(Request request) {
        return requests.add(request);
    }

    /**
     * Returns nothing; the SDK's returns its RequestAsyncTask.
     */
    public void executeAsync() {
        Request.executeBatchAsync(requests.toArray(new Request[0]));
    }
}
