/*
 * Shows one image full-screen below a toolbar. The image URL arrives as an intent extra under
 * OBJECTIVE_URL, and the toolbar is titled with the localized objectives label. Both the up arrow
 * and an empty URL close the screen.
 */
package com.dradarel.Trucker;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.squareup.picasso.Picasso;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.navigation_toolbar) Toolbar toolbar;
    @BindView(R.id.imageView) ImageView imageView;

    /**
     * Intent extra key that callers use to pass in the URL of the image to display.
     */
    public static final String OBJECTIVE_URL = "objective_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ButterKnife.bind(this);

        LocalizationManager lm = LocalizationManager.getInstance();
        setTitle(lm.getString(Localization.Objectives));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String objectiveUrl = getIntent().getStringExtra(OBJECTIVE_URL);

        Log.d(AppConstants.LOG_KEY, objectiveUrl);
        // An empty URL leaves nothing to load, so the activity closes right away instead of
        // showing a blank image view.
        if (objectiveUrl.isEmpty()) {
            finish();
        } else {
            // Picasso loads the image asynchronously. fit() sizes it to the ImageView's measured
            // bounds, and centerInside() keeps the whole image visible with its aspect ratio
            // intact.
            Picasso.get()
                    .load(objectiveUrl)
                    .fit()
                    .centerInside()
                    .into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen. Every item is reported as handled, because
        // true is returned whatever the id.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

}
