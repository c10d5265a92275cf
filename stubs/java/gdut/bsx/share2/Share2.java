/*
 * Stand-in for Share2 (gdut.bsx.share2), which no registry serves: hands one file Uri of a given
 * content type to the system share chooser (ACTION_SEND).
 */
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(builder.contentType);
        if (builder.shareFileUri != null) {
            send.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        builder.activity.startActivity(Intent.createChooser(send, builder.title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "*/*";
        private String title;
        private Uri shareFileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
