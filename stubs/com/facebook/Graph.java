// Stand-in for Facebook's graph server: the signed-in user at "me", and the objects posted under
// each path, kept in memory.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Graph {
    static final String USER_ID = "100001";
    static final String USER_NAME = "Stand-in User";

    private static final Map<String, List<JSONObject>> store = new HashMap<>();
    private static int lastId;

    static Response answer(Request request) {
        // Code 190 is the Graph API's error for an invalid or expired access token.
        if (request.session == null || !request.session.isOpened()) {
            return new Response(null, new FacebookRequestError(190, "The session is not open"));
        }
        String path = request.graphPath.startsWith("/") ? request.graphPath.substring(1) : request.graphPath;
        Bundle params = request.parameters == null ? Bundle.EMPTY : request.parameters;
        String fields = params.getString("fields");
        try {
            JSONObject answer;
            if (request.httpMethod == HttpMethod.POST) {
                JSONObject object = new JSONObject();
                for (String key : params.keySet()) {
                    object.put(key, params.get(key));
                }
                object.put("id", String.valueOf(++lastId));
                store.computeIfAbsent(path, p -> new ArrayList<>()).add(object);
                answer = new JSONObject().put("id", object.getString("id"));
            } else if (path.equals("me")) {
                answer = only(new JSONObject().put("id", USER_ID).put("name", USER_NAME), fields);
            } else {
                JSONArray data = new JSONArray();
                // Other paths list what was posted there inside "data", as the Graph API lists an
                // edge, with ids counted up from 1 rather than Facebook's ids.
                for (JSONObject object : store.getOrDefault(path, new ArrayList<>())) {
                    data.put(only(object, fields));
                }
                answer = new JSONObject().put("data", data);
            }
            return new Response(new GraphObject(answer), null);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject only(JSONObject object, String fields) throws JSONException {
        return fields == null ? object : new JSONObject(object, fields.split(","));
    }
}
