/*
 * Lets the user write a note and attach up to three photos for one damage entry, either creating
 * it for a checklist point or a whole group, or editing an existing entry, and saves it to Realm.
 * Before the view is created the caller sets either currentDamage for an edit, or boxId,
 * checklistGroup and optionally checklistSection and checklistPoint for a new entry. onCreateView
 * fills the title, hint and photoNameList, and the grid adapter holds that same list object.
 * Camera and gallery results added in onActivityResult, and deletions made in the preview dialog,
 * therefore change both what the grid shows and what onViewClicked writes into the three photo
 * slots.
 */
package com.dradarel.Trucker.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.dradarel.Trucker.AppConstants;
import com.dradarel.Trucker.GridSpacingItemDecoration;
import com.dradarel.Trucker.Localization.Localization;
import com.dradarel.Trucker.Localization.LocalizationManager;
import com.dradarel.Trucker.MainActivity;
import com.dradarel.Trucker.R;
import com.dradarel.Trucker.Utils.PathUtil;
import com.dradarel.Trucker.Utils.Utils;
import com.dradarel.Trucker.model.ChecklistGroup;
import com.dradarel.Trucker.model.ChecklistPoint;
import com.dradarel.Trucker.model.ChecklistSection;
import com.dradarel.Trucker.model.DataHolder;
import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

import io.realm.Realm;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class AddDamageFragment extends BaseFragment {

    /**
     * The full-screen preview opened last; the close and delete handlers dismiss whatever dialog
     * this field holds when they run.
     */
    Dialog imagePreviewDialog;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.damage_edittext)
    TextInputEditText damageEdittext;
    @BindView(R.id.damage_photos_title)
    TextView damagePhotosTitle;
    @BindView(R.id.damage_photos_recycler_view)
    RecyclerView damagePhotosRecyclerView;
    @BindView(R.id.damage_save_button)
    AppCompatButton damageSaveButton;
    @BindView(R.id.testImage)
    ImageView testImage;
    @BindView(R.id.damage_is_important_image_view)
    AppCompatImageView damageIsImportantImageView;
    @BindView(R.id.damage_title)
    TextView damageTitle;
    @BindView(R.id.damage_hint)
    TextView damageHint;
    @BindView(R.id.damage_desctiption_title)
    TextView damageDesctiptionTitle;

    PhotoRecyclerViewAdapter photosAdapter;
    /**
     * Photo file paths in slot order. A new list is made on every onCreateView, and photosAdapter
     * keeps a reference to it, so the grid and the save read the same data.
     */
    List<String> photoNameList;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    public static final int IMAGE_LIBRARY_REQUEST_CODE = 100;
    public static final int CAMERA_REQUEST_CODE = 101;
    /**
     * Set by the caller before the view is created; onCreateView and onViewClicked read them and
     * do not change them.
     */
    public String boxId;
    public ChecklistGroup checklistGroup;
    public ChecklistSection checklistSection;
    public ChecklistPoint checklistPoint;
    public DepartureChecklistEntryPoint currentDamage;
    /**
     * verifyPermissions must accept all three before either photo source is launched; otherwise
     * the chosen option launches nothing.
     */
    public String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Name of the file the camera was told to write to. onActivityResult rebuilds the full path
     * from it, because the capture result carries no path.
     */
    String capturedPhotoFilename;

    public AddDamageFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_damage, container, false);
        unbinder = ButterKnife.bind(this, view);

        LocalizationManager localizationManager = LocalizationManager.getInstance();
        damageDesctiptionTitle.setText(localizationManager.getString(Localization.DamageDesc));
        damagePhotosTitle.setText(localizationManager.getString(Localization.Photos));
        damageSaveButton.setText(localizationManager.getString(Localization.SaveDamage));

        // Reset to visible because the group-only branches below hide it.
        damageHint.setVisibility(View.VISIBLE);

        // Photos added but not saved are lost when the view is recreated, since this list is
        // rebuilt and, for an edit, refilled only from the stored slots.
        photoNameList = new ArrayList<String>();


        if(currentDamage != null){
            // editing an existing damage entry
            damageIsImportantImageView.setVisibility(View.INVISIBLE);
            if(currentDamage.checklistPoint!= null){
                damageIsImportantImageView.setVisibility(currentDamage.checklistPoint.isImportant ? View.VISIBLE : View.INVISIBLE);
                damageTitle.setText(currentDamage.checklistPoint.title);
                damageHint.setText(currentDamage.checklistPoint.hint);
            }
            else{
                // no checklist point: damage on the whole group
                ChecklistGroup group = DataHolder.getInstance().getGroupForChecklistBoxIdAndGroupId(
                        currentDamage.boxId,
                        currentDamage.groupId);
                if(group != null){
                    damageTitle.setText(localizationManager.getString(Localization.DamagedItem) + ": " + group.title);
                }

                damageHint.setVisibility(View.GONE);

            }
            damageEdittext.setText(currentDamage.note);

            // Filled slots are copied in order and empty ones are skipped. For example, a damage
            // with only photoPath2 set lists it at index 0, and saving then writes it to
            // photoPath1.
            if(currentDamage.photoPath1 != null && currentDamage.photoPath1.length() > 0){
                photoNameList.add(currentDamage.photoPath1);
            }
            if(currentDamage.photoPath2 != null && currentDamage.photoPath2.length() > 1){
                photoNameList.add(currentDamage.photoPath2);
            }
            if(currentDamage.photoPath3 != null && currentDamage.photoPath3.length() > 2){
                photoNameList.add(currentDamage.photoPath3);
            }
        }
        else{
            // new damage entry
            damageIsImportantImageView.setVisibility(View.INVISIBLE);
            if(checklistPoint != null){
                damageIsImportantImageView.setVisibility(checklistPoint.isImportant ? View.VISIBLE : View.INVISIBLE);
                damageTitle.setText(checklistPoint.title);
                damageHint.setText(checklistPoint.hint);
            }
            else{
                // no checklist point: damage on the whole group
                damageTitle.setText(localizationManager.getString(Localization.DamagedItem) + ": " + checklistGroup.title);
                damageHint.setText("");
                damageHint.setVisibility(View.GONE);
            }
        }

        // Three columns, one for each photo slot.
        damagePhotosRecyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 3)); // set the No of columns you want
        pxFromDp(mainActivity, 10.0F);
        damagePhotosRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 8, false));

        // The adapter shares photoNameList by reference, not by copy, so later additions and
        // removals reach it after notifyDataSetChanged.
        photosAdapter = new PhotoRecyclerViewAdapter(photoNameList);
        damagePhotosRecyclerView.setAdapter(photosAdapter);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // mainActivity stays null when the host is any other activity, and selectImage then
        // returns without showing anything.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment holds no activity after detaching; the chooser's click handler
        // checks it again before acting.
        mainActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mainActivity != null) {
            // When both are set, the section title takes precedence over the group title.
            if(checklistSection != null) {
                mainActivity.setTitle(checklistSection.title);
            }else if(checklistGroup != null) {
                mainActivity.setTitle(checklistGroup.title);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and removes the save button listener, so no handler touches
        // views from a destroyed layout.
        unbinder.unbind();
    }

    /**
     * For a new entry, a DepartureChecklistEntryPoint is built from the caller's boxId, group,
     * section and point. An existing entry is changed in place. All field writes, and for a new
     * entry the append to the selected device's damageList, happen between beginTransaction and
     * commitTransaction, so they are committed together.
     */
    @OnClick(R.id.damage_save_button)
    public void onViewClicked() {
        // save fields to Realm Damage Object and save to database
        String note = damageEdittext.getText().toString();
        boolean isNewEntry = false;


        DepartureChecklistEntryPoint damage = currentDamage;
        if(damage == null) {
            isNewEntry = true;
            damage = new DepartureChecklistEntryPoint();

            damage.boxId = boxId;
            damage.groupId = checklistGroup.id;
            // With no section the entry is stored with a null sectionId, which marks it as group
            // or point level only.
            damage.sectionId = checklistSection != null ? checklistSection.id : null;
            damage.checklistPoint = checklistPoint;
            damage.isForTrailer = checklistGroup.isForTrailer;
        }

        DataHolder dataHolder = DataHolder.getInstance();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        damage.note = note;

        // Every slot is written, so a slot whose photo was deleted while editing is emptied.
        damage.photoPath1 = photoNameList.size() > 0 ? photoNameList.get(0) : null;
        damage.photoPath2 = photoNameList.size() > 1 ? photoNameList.get(1) : null;
        damage.photoPath3 = photoNameList.size() > 2 ? photoNameList.get(2) : null;

        // Only a new entry is appended to the list; an edited entry is only changed.
        if(isNewEntry) {
            dataHolder.getDepartureChecklistEntryForDevice(dataHolder.getSelectedDeviceId())
                    .damageList.add(damage);
        }

        realm.commitTransaction();
        // Closes the instance opened by getDefaultInstance above.
        realm.close();

        // A new damage sits two levels above the checklist (over the group screen), an edited one
        // right over it.
        mainActivity.getSupportFragmentManager().popBackStack();
        if(isNewEntry) {
            mainActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows a three-option chooser. Both photo options start their activity only after the
     * permission check passes, and the result comes back through onActivityResult under the
     * matching request code.
     */
    private void selectImage() {
        if (mainActivity == null) {
            return;
        }

        final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};

        //Create a dialog variable and set up a listener for clicks on each item in the list
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (mainActivity == null) {
                    return;
                }

                // Options are matched by their label text, so these strings must stay identical to
                // the entries in the options array.
                if (options[item].equals("Take Photo")) {

                    if(mainActivity.verifyPermissions(mainActivity, requiredPermissions)) {

                        dialog.dismiss();

                        //Launch camera activity, save image filename to field
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The name is stored before launch so that onActivityResult can rebuild
                        // the same path when the camera reports success.
                        String filename = Utils.getTimestampFilename();
                        File photoFile = Utils.getAppMediaFilePathWithFilename(filename);
                        capturedPhotoFilename = filename;
                        // The camera app writes the full-size image to this URI. The
                        // read-permission flag lets it open the URI.
                        Uri photoUri = Utils.getUriForFile(mainActivity, photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
                    }
                } else if (options[item].equals("Choose From Gallery")) {

                    if(mainActivity.verifyPermissions(mainActivity, requiredPermissions)) {

                        dialog.dismiss();

                        // Opens the system document picker, limited to openable image content; the
                        // returned URI goes to the gallery branch of onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, IMAGE_LIBRARY_REQUEST_CODE);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture adds nothing. capturedPhotoFilename is not kept across process death,
        // and a null here falls into the catch.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                // Rebuilds the same path the camera wrote to. A photo is added here only after the
                // camera reports RESULT_OK.
                String imagePath = Utils.getAppMediaFilePathWithFilename(capturedPhotoFilename).toString();
                photoNameList.add(imagePath);
                photosAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IMAGE_LIBRARY_REQUEST_CODE) {

            try {
                ContentResolver contentResolver = mainActivity.getContentResolver();
                // no data when the picker was cancelled
                if (contentResolver != null && data != null) {

                    Uri originalUri = data.getData();
                    // The MIME type comes from the content URI; only it decides which picked files
                    // are kept below.
                    String type = contentResolver.getType(originalUri);

                    String imgFile = null;
                    try {
                        // PathUtil turns the content URI into a file path. If it returns null or
                        // throws, imgFile stays empty and nothing is added.
                        imgFile = PathUtil.getPath(mainActivity, originalUri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    if(imgFile != null && imgFile.length() > 0) {
                        Log.d(AppConstants.LOG_KEY, imgFile);

                        String filename = imgFile.substring(imgFile.lastIndexOf("/") + 1);

                        //check types
                        if (type.equals("image/jpeg") || type.equals("image/png")) {
                            // Only JPEG and PNG files are kept; other image types are skipped
                            // without any message. The stored value is a file path, which the
                            // adapter loads through Uri.fromFile.
                            photoNameList.add(imgFile);
                            photosAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows one cell per path plus a trailing add-photo cell. Because it holds the fragment's list
     * object, edits made here or in the fragment are visible to both.
     */
    public class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> photoUrlList;

        public PhotoRecyclerViewAdapter(List<String> items) {
            photoUrlList = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gridview_photo_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position one past the last photo is the add cell. With two photos, positions 0
            // and 1 show images and position 2 shows the camera icon. With three photos, the cell
            // at position 3 is GONE, which caps the list at three.
            if(position == photoUrlList.size()){
                PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
                viewHolder.button.setImageResource(R.drawable.ic_baseline_camera_alt_24);
                viewHolder.button.setVisibility(photoUrlList.size() > 2 ? View.GONE : View.VISIBLE);
            } else{
                // show the damage photo
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                // Visibility is reset because a recycled holder may have been the hidden add cell.
                photoViewHolder.button.setVisibility(View.VISIBLE);

                // Entries are local file paths from the camera, the picker or the stored slots, so
                // they are loaded as file URIs.
                Uri imageUri = Uri.fromFile(new File(photoUrlList.get(position)));

                RequestBuilder builder = Glide.with(mainActivity)
                        .load(imageUri)
                        .centerCrop();
                builder.into(photoViewHolder.button);
            }
        }

        @Override
        public int getItemCount() {
            return photoUrlList.size() + 1; // one extra item for the add-photo button
        }

        /**
         * Each cell is a single image button. Its click handler reads the holder's current adapter
         * position to decide between adding a photo and previewing one.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageButton button;

            public PhotoViewHolder(View view) {
                super(view);
                button = view.findViewById(R.id.gridview_photo_item_but);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View theView) {

                        // the last item is the add-photo button
                        if(getAdapterPosition() == photoUrlList.size()){

                            selectImage();
                        } else {
                            // A new full-screen dialog is made on each tap and replaces the field,
                            // so the close and delete handlers act on this one.
                            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_preview_image, null);
                            imagePreviewDialog = new Dialog(mainActivity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                            imagePreviewDialog.setContentView(dialogLayout);
                            imagePreviewDialog.show();

                            // make a dialog and show image
                            AppCompatImageView imageView = dialogLayout.findViewById(R.id.dialog_preview_image_imageview);
                            // Read again at click time, so the preview matches the cell's current
                            // position after earlier deletions.
                            Uri imageUri = Uri.fromFile(new File(photoUrlList.get(getAdapterPosition())));

                            RequestBuilder builder = Glide.with(mainActivity)
                                    .load(imageUri)
                                    .centerCrop();
                            builder.into(imageView);

                            //Add listeners to buttons on Photo Dialog
                            AppCompatImageButton closeButton = dialogLayout.findViewById(R.id.dialog_preview_image_close_button);
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    imagePreviewDialog.dismiss();
                                }
                            });

                            AppCompatImageButton deleteButton = dialogLayout.findViewById(R.id.dialog_preview_image_delete_button);
                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.d(AppConstants.LOG_KEY, "delete: " +  getAdapterPosition());
                                    // Removes the path from the shared list, so the next save
                                    // clears the last used slot. notifyDataSetChanged rebinds
                                    // every cell, which brings back the add cell once fewer than
                                    // three photos remain.
                                    photoUrlList.remove(getAdapterPosition());
                                    notifyDataSetChanged();
                                    imagePreviewDialog.dismiss();
                                }
                            });

                        }

                    }
                });
            }
        }
    }
}
