/*
 * Shows a summary of the current departure checklist entry and sends it to the server as one JSON
 * report. onCreateView reads the entry from DataHolder to fill the OK and not-OK counts and greys
 * out the send button when the entry is already sent. Tapping the button builds the JSON from the
 * entry's damage points, with photos as Base64 strings, and posts it through TruckerAPI. On
 * success the entry is marked sent in Realm, two back stack entries are popped and the navigation
 * drawer opens; the progress indicator is hidden on every exit path.
 */
package com.dradarel.Trucker.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntry;
import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;
import com.dradarel.Trucker.network.ResponseCallback;
import com.dradarel.Trucker.network.TruckerAPI;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveChecklistFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.okNumberLabel)
    TextView okNumberLabel;
    @BindView(R.id.nOkNumberLabel)
    TextView nOkNumberLabel;
    @BindView(R.id.save_checklist_note_etxt)
    TextInputEditText saveChecklistNoteEtxt;
    @BindView(R.id.save_checklist_send_report_button)
    AppCompatButton saveChecklistSendReportButton;
    @BindView(R.id.checklistCounterLabel)
    TextView checklistCounterLabel;

    @BindView(R.id.save_checklist_note_title)
    TextView noteTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_save_checklist, container, false);

        unbinder = ButterKnife.bind(this, v);
        checklistCounterLabel.setText(lm.getString(Localization.YourReport));
        noteTitle.setText(lm.getString(Localization.Note));
        saveChecklistSendReportButton.setText(lm.getString(Localization.SendReport));
        int okCount = 0;
        int nOkCount = 0;

        DepartureChecklistEntry reportEntry = DataHolder.getInstance().getDepartureChecklistEntry();
        if (reportEntry != null) {
            // The OK count is the size of okChecklistBoxList as it stands, with no deduplication.
            okCount = reportEntry.okChecklistBoxList.size();
            // count distinct boxes that have damage points
            List<Object> boxes = new ArrayList<>();
            for (DepartureChecklistEntryPoint damagePoint :
                    reportEntry.damageList) {
                if (boxes.contains(damagePoint.boxId) == false) {
                    boxes.add(damagePoint.boxId);
                }
            }

            // Not-OK counts boxes, not damage points: points with boxIds 4, 4 and 7 give 2.
            nOkCount = boxes.size();
            if (reportEntry.isSent == true) {
                // Gray multiplied over the background darkens the button, and setClickable(false)
                // keeps taps from reaching onViewClicked.
                saveChecklistSendReportButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                saveChecklistSendReportButton.setClickable(false);
            }
        }
        okNumberLabel.setText(String.valueOf(okCount));
        nOkNumberLabel.setText(String.valueOf(nOkCount));

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.setTitle(LocalizationManager.getInstance().getString(Localization.Report));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.save_checklist_send_report_button)
    public void onViewClicked() {
        // Progress is shown before any work, including the Base64 encoding of photos below, which
        // runs on this same thread.
        if (mainActivity != null) {
            mainActivity.showProgress(true);
        }

        String note = saveChecklistNoteEtxt.getText().toString();

        GsonBuilder builder = new GsonBuilder();
        // serializeNulls keeps keys whose value is null, so a point without checklistPoint is sent
        // as "pointId": null instead of dropping the key.
        builder.serializeNulls();
        Gson gson = builder.setPrettyPrinting().create();
        // Raw HashMap type, used for both the per-point maps and the outer map.
        Type mapType = new TypeToken<HashMap>() {
        }.getType();

        DepartureChecklistEntry reportEntry = DataHolder.getInstance().getDepartureChecklistEntry();
        // Without an unsent entry for the selected device there is nothing to send.
        if (reportEntry == null) {
            if (mainActivity != null) {
                mainActivity.showProgress(false);
            }
            return;
        }

        // Top-level fields: the note text from the input, plus deviceId and trailerId from the
        // entry.
        Map<String, Object> jsonDataMap = new HashMap<String, Object>();
        jsonDataMap.put("note", note);
        jsonDataMap.put("deviceId", reportEntry.deviceId);
        jsonDataMap.put("trailerId", reportEntry.trailerId);

        List<String> jsonProperties = new ArrayList<>();

        for (DepartureChecklistEntryPoint entryPoint :
                reportEntry.damageList) {
            Map<String, Object> jsonDataMapDamageList = new HashMap<String, Object>();

            jsonDataMapDamageList.put("note", entryPoint.note);
            jsonDataMapDamageList.put("boxId", entryPoint.boxId);
            jsonDataMapDamageList.put("groupId", entryPoint.groupId);
            jsonDataMapDamageList.put("sectionId", entryPoint.sectionId);

            String pointId = null;
            if (entryPoint.checklistPoint != null) {
                pointId = entryPoint.checklistPoint.id;
            }
            jsonDataMapDamageList.put("pointId", pointId);

            // Sent as the string "1" or "0", not as a JSON boolean.
            jsonDataMapDamageList.put("isForTrailer", entryPoint.isForTrailer ? "1" : "0");

            // Stays empty when there is no path or the file yields no bitmap, so all three photo
            // keys are present for every point.
            String base64StringPhoto1 = "";
            if (entryPoint.photoPath1 != null) {
                Bitmap bmPhoto = Utils.getBitmapFromPath(entryPoint.photoPath1);
                if (bmPhoto != null) {
                    base64StringPhoto1 = Utils.bitmapToBase64(bmPhoto);
                }
            }
            jsonDataMapDamageList.put("base64StringPhoto1", base64StringPhoto1);

            String base64StringPhoto2 = "";
            if (entryPoint.photoPath2 != null) {
                Bitmap bmPhoto = Utils.getBitmapFromPath(entryPoint.photoPath2);
                if (bmPhoto != null) {
                    base64StringPhoto2 = Utils.bitmapToBase64(bmPhoto);
                }
            }
            jsonDataMapDamageList.put("base64StringPhoto2", base64StringPhoto2);

            String base64StringPhoto3 = "";
            if (entryPoint.photoPath3 != null) {
                Bitmap bmPhoto = Utils.getBitmapFromPath(entryPoint.photoPath3);
                if (bmPhoto != null) {
                    base64StringPhoto3 = Utils.bitmapToBase64(bmPhoto);
                }
            }
            jsonDataMapDamageList.put("base64StringPhoto3", base64StringPhoto3);

            // Each point becomes its own pretty-printed JSON string.
            String propJson = gson.toJson(jsonDataMapDamageList, mapType);

            jsonProperties.add(propJson);
        }

        Gson jsonGson = new Gson();
        // The list of per-point strings is encoded again, so "damageList" holds one string whose
        // content is a JSON array of JSON strings; reading the points back takes two decoding
        // steps.
        String jsonProps = jsonGson.toJson(jsonProperties);
        jsonDataMap.put("damageList", jsonProps);

        String json = gson.toJson(jsonDataMap, mapType);

        TruckerAPI.getInstance().postDepartureChecklistReport(json, new ResponseCallback<Boolean, Object>() {

            @Override
            public void callback(Boolean success, Object response) {
                if (success) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();

                    // Changed between beginTransaction and commitTransaction on the default Realm,
                    // as Realm requires for changes to stored objects; the instance is closed
                    // right after.
                    reportEntry.isSent = true;

                    realm.commitTransaction();
                    realm.close();
                    // The callback may arrive after onDestroyView has nulled the bound fields,
                    // hence the null check.
                    if (saveChecklistSendReportButton != null) enableButton(saveChecklistSendReportButton, false);

                    if (mainActivity != null) {
                        mainActivity.showProgress(false);
                        // Two pops take away this screen and the one below it on the back stack,
                        // then the drawer opens from the start edge.
                        mainActivity.getSupportFragmentManager().popBackStack();
                        mainActivity.getSupportFragmentManager().popBackStack();
                        mainActivity.drawerLayout.openDrawer(Gravity.START);
                    }
                } else {
                    // On failure the entry stays unsent and the button stays active, so the user
                    // can tap again.
                    if (mainActivity != null) {
                        mainActivity.showProgress(false);
                    }
                }
            }
        });

    }
}
