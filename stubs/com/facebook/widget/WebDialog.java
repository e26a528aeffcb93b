// Stand-in for the Facebook SDK's WebDialog: instead of Facebook's web page it shows the params and
// a Send button, which posts them to "me/<action>" in the in-memory graph.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private WebDialog(Context context, Session session, String action, Bundle params, OnCompleteListener listener) {
        super(context);
        TextView text = new TextView(context);
        for (String key : params.keySet()) {
            text.append(key + ": " + params.get(key) + "\n");
        }
        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText("Send");
        send.setOnClickListener(v -> {
            dismiss();
            new Request(session, "me/" + action, params, HttpMethod.POST, response -> {
                if (response.getError() != null) {
                    listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                Bundle values = new Bundle();
                // A requests dialog answers with only its "request" id, without the "to"
                // recipients Facebook's dialog returns.
                values.putString(action.equals("feed") ? "post_id" : "request",
                        response.getGraphObject().getInnerJSONObject().optString("id"));
                listener.onComplete(values, null);
            }).executeAsync();
        });
        setOnCancelListener(d -> listener.onComplete(null, new FacebookOperationCanceledException()));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private final Session session;
        private final String action;
        private final Bundle params;
        private OnCompleteListener listener;

        public Builder(Context context, Session session, String action, Bundle params) {
            this.context = context;
            this.session = session;
            this.action = action;
            this.params = params;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, action, params, listener);
        }
    }

    public static class FeedDialogBuilder extends Builder {
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            super(context, session, "feed", params);
        }
    }

    public static class RequestsDialogBuilder extends Builder {
        public RequestsDialogBuilder(Context context, Session session, Bundle params) {
            super(context, session, "apprequests", params);
        }
    }
}
