/*
 * Lets the user lay stickers over a photo, pick one to adjust its opacity, and merge them into a
 * single bitmap for the host activity. The fragment and its host talk both ways through
 * ObjectParcel. The host receives "lifecycle", "exit" and "saveAndExit", and sends in "setTitle",
 * "setBitmap" and "setTool". Those incoming messages write to views found in setupUI, so they only
 * work after onActivityCreated, which announces "created" once the views and ad manager exist.
 * "setTool" loads sticker files from app storage; if there are none, a download button starts
 * StickerDownloadActivity, and a successful result reloads the list.
 */
package com.tallalia.armsphotoeditor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.activities.StickerDownloadActivity;
import com.tallalia.armsphotoeditor.adapters.StickerAdapter;
import com.tallalia.armsphotoeditor.ads.FbAdsManager;
import com.tallalia.armsphotoeditor.interfaces.ObjectParcel;
import com.tallalia.armsphotoeditor.models.Sticker;
import com.tallalia.armsphotoeditor.models.ToolbarItem;
import com.tallalia.armsphotoeditor.utilities.Utilities;
import com.tallalia.armsphotoeditor.views.StickerView;

import java.util.List;
import java.util.Objects;

public class StickerEditFragment extends Fragment implements ObjectParcel {

    /**
     * Matched in onActivityResult so that only the download activity's result triggers a reload.
     */
    private static final int REQUEST_STICKER_DOWNLOAD = 101;

    /**
     * Once built, this list is refilled in place by updateStickerList rather than reassigned.
     */
    private List<Sticker> stickerList;

    private TextView tvToolName;
    private ImageView ivPhotoToEdit;
    private FrameLayout frameOverlayContainer;
    private RecyclerView rvStickers;
    private Button btnDownload;
    private SeekBar sbStickerOpacity;

    private ObjectParcel parcel;

    /**
     * Base photo from "setBitmap"; its pixel size sets the size of the merged output, and a save
     * replaces it with the merged bitmap.
     */
    private Bitmap photoToEdit;

    private ToolbarItem toolbarItem;

    /**
     * The sticker last added or tapped; the opacity seek bar and the photo tap act only on this
     * one.
     */
    private StickerView currentStickerView;

    private FbAdsManager fbAdsManager;

    private StickerAdapter stickerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must implement ObjectParcel, otherwise this cast throws
        // ClassCastException.
        parcel = (ObjectParcel) getActivity();
        return inflater.inflate(R.layout.fragment_sticker_edit, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupUI();
        // The ad manager is created only when a context is available.
        if (getContext() != null) {
            fbAdsManager = new FbAdsManager(getContext());
        }
        // Sent after setupUI so that any "setTitle", "setBitmap" or "setTool" that follows finds
        // its views already bound.
        parcel.parcel("lifecycle", "created");
    }

    // to find UI components by calling findViewById
    private void setupUI() {
        tvToolName = Objects.requireNonNull(getView()).findViewById(R.id.tvToolName);
        ivPhotoToEdit = Objects.requireNonNull(getView()).findViewById(R.id.ivOriginalPhoto);
        Button btnCancel = getView().findViewById(R.id.btnCancel);
        Button btnOkay = getView().findViewById(R.id.btnOkay);
        btnDownload = getView().findViewById(R.id.btnDownload);
        rvStickers = getView().findViewById(R.id.rvFilters);
        frameOverlayContainer = getView().findViewById(R.id.frameOverlayContainer);
        rvStickers.setLayoutManager(Utilities.Companion.getHorizontalLinearLayoutManager(Objects.requireNonNull(getActivity())));

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(true);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(false);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StickerDownloadActivity.class);
                // The collection path goes in the "name" extra so the download activity knows
                // which collection to fetch.
                intent.putExtra("name", toolbarItem.path);
                startActivityForResult(intent, REQUEST_STICKER_DOWNLOAD);
                // The interstitial shown here was loaded in setupStickerList, which is the only
                // place that makes this button visible.
                fbAdsManager.showInterstitialAd();
            }
        });

        sbStickerOpacity = getView().findViewById(R.id.sbStickerOpacity);
        sbStickerOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (currentStickerView != null) {
                    // Values under 10 are ignored, so opacity never drops below 10%; progress 5
                    // leaves the alpha as it was, and progress 45 gives 0.45.
                    if (progress < 10) return;
                    currentStickerView.setAlpha(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping the photo itself takes the current sticker out of edit mode.
        ivPhotoToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStickerView != null) {
                    currentStickerView.setInEdit(false);
                }
            }
        });
    }

    /**
     * Cancel hands the fragment itself to the host as "exit". Save first merges the stickers and
     * then sends the result as "saveAndExit".
     */
    private void exitEditing(boolean save) {
        if (!save) {
            parcel.parcel("exit", this);
            return;
        }
        photoToEdit = createCombinedBitmap();
        parcel.parcel("saveAndExit", photoToEdit);
    }

    private Bitmap createCombinedBitmap() {
        // The selected sticker leaves edit mode before the snapshot, so the cache captures it in
        // its normal state.
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }

        // With no stickers placed, the original bitmap object is returned unchanged.
        if (frameOverlayContainer.getChildCount() == 0) return photoToEdit;

        // Snapshots the overlay container at its on-screen size, not at the photo's size.
        frameOverlayContainer.setDrawingCacheEnabled(true);
        frameOverlayContainer.buildDrawingCache();
        Bitmap bitmapOverlayContainer = frameOverlayContainer.getDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(photoToEdit.getWidth(), photoToEdit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(photoToEdit, 0, 0, null);
        // The snapshot is stretched to the photo's pixel size. For example, a 540x720 container
        // over a 1080x1440 photo is scaled by 2 on each axis before being drawn on top.
        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmapOverlayContainer, bitmap.getWidth(), bitmap.getHeight(), false), 0, 0, null);
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the download request reloads the stickers; cancelled or other results
        // are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_STICKER_DOWNLOAD) {
            Log.d("TEST", "onActivityResult: ");
            updateStickerList();
        }
    }

    /*
    Handles keyed messages: tool title, photo bitmap and tool to edit
     */
    @Override
    public void parcel(String actionKey, Object data) {
        // Unknown keys fall through and are ignored.
        switch (actionKey) {
            case "setTitle":
                tvToolName.setText((String) data);
                break;
            case "setBitmap":
                photoToEdit = (Bitmap) data;
                ivPhotoToEdit.setImageBitmap(photoToEdit);
                break;
            case "setTool":
                toolbarItem = (ToolbarItem) data;
                setupStickerList();
                break;
        }
    }

    /**
     * Relies on each clicked row's tag holding its Sticker; a null tag is dropped in
     * addStickerToContainer.
     */
    private View.OnClickListener stickerListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addStickerToContainer((Sticker) v.getTag());
        }
    };

    private void setupStickerList() {
        // Lists the files under filesDir/stickers/<tool path>; a missing folder yields an empty
        // list.
        stickerList = Sticker.getStickers(Objects.requireNonNull(getActivity()).getFilesDir(), toolbarItem.path);
        // An empty folder shows the download button, hides the list and preloads the interstitial
        // that the button shows.
        if (stickerList.size() == 0) {
            btnDownload.setVisibility(View.VISIBLE);
            rvStickers.setVisibility(View.INVISIBLE);
            fbAdsManager.loadInterstitialAd();
        } else {
            btnDownload.setVisibility(View.GONE);
            stickerAdapter = new StickerAdapter(stickerList);
            stickerAdapter.setListener(stickerListClickListener);
            rvStickers.setAdapter(stickerAdapter);
        }
    }

    private void updateStickerList() {
        // stickerList is null only if no "setTool" has arrived yet.
        if (stickerList == null) {
            stickerList = Sticker.getStickers(Objects.requireNonNull(getActivity()).getFilesDir(), toolbarItem.path);
        } else {
            // An existing list is cleared and refilled rather than replaced, and an existing
            // adapter is only notified instead of rebuilt.
            stickerList.clear();
            stickerList.addAll(Sticker.getStickers(Objects.requireNonNull(getActivity()).getFilesDir(), toolbarItem.path));
        }
        // The adapter is still null when the first load found nothing, so this is where the list
        // is first shown and the download button hidden.
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(stickerList);
            rvStickers.setVisibility(View.VISIBLE);
            rvStickers.setAdapter(stickerAdapter);
            btnDownload.setVisibility(View.GONE);
            stickerAdapter.setListener(stickerListClickListener);
        } else {
            stickerAdapter.notifyDataSetChanged();
        }
    }

    private void addStickerToContainer(Sticker sticker) {
        if (sticker == null) return;
        // The previous sticker leaves edit mode, and the newly added one becomes current.
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
        final StickerView stickerView = new StickerView(frameOverlayContainer.getContext());
        // Decodes the sticker file at its full resolution.
        stickerView.setBitmap(BitmapFactory.decodeFile(sticker.getStickerPath()));
        setOperationListener(stickerView);
        frameOverlayContainer.addView(stickerView);
        currentStickerView = stickerView;
    }

    private void setOperationListener(final StickerView stickerView) {
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                frameOverlayContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The new sticker is made current before setProgress. setProgress fires
                // onProgressChanged, which then reapplies the alpha to this sticker and not the
                // old one; for example, alpha 0.45 sets progress 45.
                if (currentStickerView != null) {
                    currentStickerView.setInEdit(false);
                }
                currentStickerView = stickerView;
                sbStickerOpacity.setProgress((int) (currentStickerView.getAlpha() * 100f));
                stickerView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // bringToFront reorders the sticker within the container, so it draws above its
                // siblings and ends up on top in the merged bitmap.
                stickerView.bringToFront();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad manager's resources along with the fragment.
        fbAdsManager.destroy();
    }


    private void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
