/*
 * Builds an ACTION_VIEW intent from a URI string plus query parameters and string or boolean
 * extras, then starts it within this app's own package. Calls chain on the Builder returned by
 * route, and nothing is sent until start or startForResult. The put and with methods that take a
 * value all forward to putExtra.
 */
package com.qualerix.mobile.lib.xbase.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualerix.mobile.lib.base.util.Logger;

/**
 * Opens a page by its URI: an implicit intent that the manifest's intent filters resolve inside
 * this app. A URI that no page of the app handles is logged.
 */
public class Router {

    public static Builder route(Context context, String uri) {
        return new Builder(context, uri);
    }

    public static class Builder {
        private final Context context;
        private final Uri.Builder uri;
        private final Bundle extras = new Bundle();

        Builder(Context context, String uri) {
            this.context = context;
            // A null URI is parsed as an empty string instead of failing here.
            this.uri = Uri.parse(uri == null ? "" : uri).buildUpon();
        }

        public Builder appendQuery(String key, String value) {
            // Uri.Builder encodes the value and adds it after any query already in the URI; a
            // repeated key is appended again, not replaced.
            uri.appendQueryParameter(key, value);
            return this;
        }

        public Builder putExtra(String key, String value) {
            // All extras share one Bundle, so a later put with the same key overwrites an earlier
            // one, whether it was a string or a boolean.
            extras.putString(key, value);
            return this;
        }

        public Builder putExtra(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public Builder putString(String key, String value) {
            return putExtra(key, value);
        }

        public Builder withString(String key, String value) {
            return putExtra(key, value);
        }

        public Builder withParam(String key, String value) {
            return putExtra(key, value);
        }

        public Builder putBoolean(String key, boolean value) {
            return putExtra(key, value);
        }

        public void start() {
            // With -1 as the request code, an Activity starts the page as a plain start and
            // expects no result.
            startForResult(-1);
        }

        public void startForResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
            // Fixing the package keeps the implicit intent from resolving to another app's
            // activity.
            intent.setPackage(context.getPackageName());
            intent.putExtras(extras);
            // Checked first because starting an intent that nothing handles would throw
            // ActivityNotFoundException; here the request is dropped with a warning.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                Logger.warn("Router: no page for ", String.valueOf(intent.getData()));
                return;
            }
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A context that is not an Activity has no task of its own, so the new-task flag
                // is needed, and no result can come back.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
