// Stand-in for the Facebook SDK's GraphUser: the graph object of a user.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Also a class; the SDK's GraphUser is an interface.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id");
    }

    public String getName() {
        return getInnerJSONObject().optString("name");
    }
}
