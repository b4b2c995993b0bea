/*
 * Stand-in for GlideToVectorYou (not served): fetches the SVG with OkHttp on a background thread,
 * parses it with AndroidSVG and sets it as a PictureDrawable on the main thread.
 */
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GlideToVectorYou {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Unlike the Glide-based library, nothing is cached and an earlier load into the same view is
     * not cancelled; loads run one at a time.
     */
    public static void justLoadImage(Activity activity, Uri uri, ImageView imageView) {
        executor.execute(() -> {
            try (Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                SVG svg = SVG.getFromInputStream(response.body().byteStream());
                PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
                activity.runOnUiThread(() -> {
                    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    imageView.setImageDrawable(drawable);
                });
            } catch (Exception e) {
                Log.w("GlideToVectorYou", "cannot load " + uri, e);
            }
        });
    }
}
