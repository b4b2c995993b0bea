/*
 * Loads one attachment from TruckerAPI by the id passed in the intent and decodes its Base64
 * content. It then either draws the content in the image view or saves it as a PDF file and opens
 * it in an outside viewer. The spinner covers the request, and the callback hides it before taking
 * any branch. A failed request, a missing attachment or missing content ends in a retry alert, and
 * the screen stays open.
 */
package com.dradarel.Trucker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.MissionAttachment;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches the attachment whose id comes as attachment_key and shows it when it is an image; a PDF
 * is written to the app's media folder and handed to a PDF viewer, and this screen closes.
 */
public class ChatAttachmentPreviewActivity extends BaseActivity {

    @BindView(R.id.attachmentImageView)
    ImageView attachmentImageView;

    LocalizationManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_attachment_preview);
        ButterKnife.bind(this);

        lm = LocalizationManager.getInstance();
        setTitle(lm.getString(Localization.Attachments));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String attachmentId = getIntent().getStringExtra("attachment_key");

        showProgress(true);
        TruckerAPI.getInstance().getAttachment(attachmentId, new ResponseCallback<Boolean, MissionAttachment>() {
            @Override
            public void callback(Boolean success, MissionAttachment attachment) {
                showProgress(false);
                if (!success || attachment == null || attachment.content == null) {
                    showAlert(lm.getString(Localization.ErrorTryAgain));
                    return;
                }

                // Base64.DEFAULT accepts line breaks in the text; input that is not valid Base64
                // makes decode throw IllegalArgumentException.
                byte[] bytes = Base64.decode(attachment.content, Base64.DEFAULT);
                // Any MIME type containing "pdf", such as "application/pdf", goes to the viewer,
                // and a null or other type is treated as an image. For id "42" the file is
                // attachment_42.pdf, so opening the same attachment again overwrites it.
                if (attachment.mime != null && attachment.mime.contains("pdf")) {
                    showPdf(Utils.getAppMediaFilePathWithFilename("attachment_" + attachmentId + ".pdf"), bytes);
                } else {
                    // decodeByteArray returns null for bytes it can't decode, which leaves the
                    // image view empty.
                    attachmentImageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                }
            }
        });
    }

    private void showPdf(File file, byte[] bytes) {
        // try-with-resources closes the file before the viewer starts, so the viewer reads the
        // complete PDF. A write failure shows the alert and launches nothing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            showAlert(lm.getString(Localization.ErrorTryAgain));
            return;
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Utils.getUriForFile(this, file), "application/pdf");
        // Lets the viewing app read the content URI without needing any storage permission of its
        // own.
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(viewIntent);
            // Closes only after a successful start; with no PDF app installed the alert shows and
            // this screen stays.
            finish();
        } catch (ActivityNotFoundException e) {
            showAlert(lm.getString(Localization.Error));
        }
    }
}
