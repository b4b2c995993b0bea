/*
 * Loads the objectives for task_id from TruckerAPI into objectiveList and shows them through the
 * inner adapter. Tapping a row calls fillObjective, which remembers the row in currentObjective
 * and opens the camera, the barcode scanner, SignatureActivity or a text dialog. onActivityResult
 * then writes the result into that same objective's value and redraws the list, while text answers
 * are written straight from the dialog. Submit sends the whole list as JSON, so the values stored
 * on the objectives are the report.
 */
package com.dradarel.Trucker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.Objective;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a mission's objectives (photo, barcode, signature, text) and lets the driver fill them.
 * Submit posts the report once every objective has a value and returns RESULT_OK. A report already
 * sent (report_key "1") is shown read-only; an objective with an url opens ImagePreviewActivity.
 */
public class ObjectiveListActivity extends BaseActivity {
    /**
     * These two codes and IntentIntegrator.REQUEST_CODE must stay distinct, because
     * onActivityResult tells the three results apart by code alone.
     */
    static final int PHOTO_REQUEST_CODE = 101;
    static final int SIGNATURE_REQUEST_CODE = 102;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.submitButton)
    Button submitButton;

    LocalizationManager lm;
    String taskId;
    boolean reportSent;
    List<Objective> objectiveList = new ArrayList<>();
    ObjectivesRecyclerViewAdapter adapter;
    /** The objective whose camera, scan or signature result is awaited. */
    Objective currentObjective;
    /**
     * Path of the file the camera is told to write to, read back when its result arrives.
     */
    String capturedPhotoPath;

    /**
     * Needed both for the photo and for the barcode scan.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the FontAwesome icons that the "{fa-…}" names set in the adapter refer to.
        Iconify.with(new FontAwesomeModule());
        setContentView(R.layout.activity_objective_list);
        ButterKnife.bind(this);

        lm = LocalizationManager.getInstance();
        setTitle(lm.getString(Localization.Objectives));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        taskId = getIntent().getStringExtra("task_id");
        // Only the exact string "1" marks the report as sent; a missing or different extra leaves
        // it editable.
        reportSent = "1".equals(getIntent().getStringExtra("report_key"));

        submitButton.setText(lm.getString(Localization.Submit));
        submitButton.setVisibility(reportSent ? View.GONE : View.VISIBLE);

        adapter = new ObjectivesRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        showProgress(true);
        // On a failed request the list stays empty and no alert shows.
        TruckerAPI.getInstance().getMissionObjectives(taskId, new ResponseCallback<Boolean, List<Objective>>() {
            @Override
            public void callback(Boolean success, List<Objective> response) {
                showProgress(false);
                if (success && response != null) {
                    objectiveList.clear();
                    objectiveList.addAll(response);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a text answer cleared to "" counts as not
     * filled, while an url alone is enough.
     */
    static boolean isFilled(Objective objective) {
        return !TextUtils.isEmpty(objective.value) || !TextUtils.isEmpty(objective.url);
    }

    /**
     * Opens the input that fits the objective's type. The photo and the scan need the camera
     * permission first.
     */
    void fillObjective(final Objective objective) {
        currentObjective = objective;
        // A string switch on a null type throws NullPointerException; an unknown type opens
        // nothing but still becomes currentObjective.
        switch (objective.type) {
            case "photo":
                // When the permission is missing it is only requested, and nothing is launched by
                // this tap.
                if (verifyPermissions(this, requiredPermissions)) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = Utils.getAppMediaFilePathWithFilename(Utils.getTimestampFilename());
                    capturedPhotoPath = photoFile.toString();
                    // EXTRA_OUTPUT makes the camera save the full picture to this file, which is
                    // why the result is read from capturedPhotoPath and not from the returned
                    // intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getUriForFile(this, photoFile));
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(takePictureIntent, PHOTO_REQUEST_CODE);
                }
                break;
            case "barcode":
                if (verifyPermissions(this, requiredPermissions)) {
                    // The localized prompt is a format string whose placeholder receives the
                    // localized word for barcode.
                    String message = String.format(lm.getString(Localization.ScanCodePrompt), lm.getString(Localization.Barcode));
                    // The scan result comes back through onActivityResult under
                    // IntentIntegrator.REQUEST_CODE.
                    new IntentIntegrator(this).setPrompt(message).initiateScan();
                }
                break;
            case "signature":
                startActivityForResult(new Intent(this, SignatureActivity.class), SIGNATURE_REQUEST_CODE);
                break;
            case "text":
                final EditText input = new EditText(this);
                input.setText(objective.value);
                new AlertDialog.Builder(this)
                        .setTitle(objective.title)
                        .setView(input)
                        .setPositiveButton(lm.getString(Localization.Ok), (dialog, which) -> {
                            // The answer goes straight into the objective, so currentObjective
                            // plays no part here; Cancel keeps the old value.
                            objective.value = input.getText().toString();
                            adapter.notifyDataSetChanged();
                        })
                        .setNegativeButton(lm.getString(Localization.Cancel), null)
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, scan or signature leaves the objective as it was.
        if (resultCode != RESULT_OK || currentObjective == null) return;

        if (requestCode == PHOTO_REQUEST_CODE) {
            Bitmap bitmap = Utils.getBitmapFromPath(capturedPhotoPath);
            // A null bitmap leaves the objective unchanged.
            if (bitmap == null) return;
            try {
                // If the rotation throws, the unrotated picture is still stored.
                bitmap = Utils.rotateBitmap(capturedPhotoPath, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The photo is kept as Base64 text in value, which is what isFilled and the submitted
            // JSON see.
            currentObjective.value = Utils.bitmapToBase64(bitmap);
        } else if (requestCode == SIGNATURE_REQUEST_CODE) {
            currentObjective.value = data.getStringExtra(SignatureActivity.SIGNATURE_KEY);
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            currentObjective.value = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();
        }
        // One redraw after any branch makes the filled row show its tick or text.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.submitButton)
    public void onViewClicked() {
        // With no objectives loaded nothing is unfilled, so Submit posts an empty array.
        if (Stream.of(objectiveList).anyMatch(objective -> !isFilled(objective))) {
            showAlert(lm.getString(Localization.ReportNotCompleted));
            return;
        }

        showProgress(true);
        // Gson serializes every objective, including the values filled in on this screen.
        TruckerAPI.getInstance().postMissionObjectivesReport(taskId, new Gson().toJson(objectiveList), new ResponseCallback<Boolean, Object>() {
            @Override
            public void callback(Boolean success, Object meta) {
                showProgress(false);
                // On failure the screen and all entered values stay, so Submit can be pressed
                // again.
                if (success) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showAlert(lm.getString(Localization.ErrorTryAgain));
                }
            }
        });
    }

    public class ObjectivesRecyclerViewAdapter extends RecyclerView.Adapter<ObjectivesRecyclerViewAdapter.ObjectiveItemViewHolder> {

        @NonNull
        @Override
        public ObjectiveItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.objective_list_item, parent, false);
            return new ObjectiveItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ObjectiveItemViewHolder holder, int position) {
            final Objective objective = objectiveList.get(position);
            // Photo and signature values are Base64 images, so they are shown as a tick rather
            // than as text.
            boolean image = "photo".equals(objective.type) || "signature".equals(objective.type);

            holder.title.setText(objective.title);
            // A "barcode" objective, for example, gets the barcode icon; any type other than
            // photo, signature or barcode gets the font icon and the Text hint.
            holder.icon.setText(image ? ("photo".equals(objective.type) ? "{fa-camera}" : "{fa-pencil}")
                    : ("barcode".equals(objective.type) ? "{fa-barcode}" : "{fa-font}"));
            // Images show a tick once taken; barcode and text show their value.
            holder.value.setText(image ? (isFilled(objective) ? "{fa-check}" : "") : objective.value);
            // The hint shows while the value text is empty, as for an image that has not been
            // taken yet.
            holder.value.setHint(lm.getString("photo".equals(objective.type) ? Localization.Photo
                    : "signature".equals(objective.type) ? Localization.Signature
                    : "barcode".equals(objective.type) ? Localization.Barcode : Localization.Text));

            holder.itemView.setOnClickListener(v -> {
                // A row with an url always opens the preview, even while the report can still be
                // edited. Without an url, only an unsent report can be filled, and a sent one
                // ignores the tap.
                if (!TextUtils.isEmpty(objective.url)) {
                    Intent previewIntent = new Intent(ObjectiveListActivity.this, ImagePreviewActivity.class);
                    previewIntent.putExtra(ImagePreviewActivity.OBJECTIVE_URL, objective.url);
                    startActivity(previewIntent);
                } else if (!reportSent) {
                    fillObjective(objective);
                }
            });
        }

        @Override
        public int getItemCount() {
            return objectiveList.size();
        }

        /**
         * Looks up the three text views once per row view, so binding doesn't search the layout
         * each time.
         */
        public class ObjectiveItemViewHolder extends RecyclerView.ViewHolder {
            public TextView icon;
            public TextView title;
            public TextView value;

            public ObjectiveItemViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.objectiveIconTxt);
                title = itemView.findViewById(R.id.objectiveTitleTxt);
                value = itemView.findViewById(R.id.objectiveValueTxt);
            }
        }
    }
}
