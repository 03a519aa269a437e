/*
 * Lets the user preview and pick a photo filter, and talks to its host only through ObjectParcel
 * messages in both directions. Once its view is laid out it tells the host it was created, and it
 * accepts the photo, title and tool through parcel calls titled setBitmap, setTitle and setTool. A
 * posted task builds a strip of nineteen filter thumbnails from a 200 by 200 copy of the photo.
 * Tapping a thumbnail filters a fresh copy of the full photo into the preview, and Cancel or Okay
 * reports back as exit or saveAndExit.
 */
package com.tallalia.armsphotoeditor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.adapters.ThumbnailsAdapter;
import com.tallalia.armsphotoeditor.interfaces.ObjectParcel;
import com.tallalia.armsphotoeditor.models.ThumbnailItem;
import com.tallalia.armsphotoeditor.models.ToolbarItem;
import com.tallalia.armsphotoeditor.utilities.ThumbnailsManager;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.util.List;

public class FilterPhotoFragment extends Fragment implements ObjectParcel {

    static {
        // The photofilters filters run in native code from this library, so it is loaded when the
        // class is first used, before any filter can be processed.
        System.loadLibrary("NativeImageProcessor");
    }

    private TextView tvToolName;
    private ImageView ivOriginalPhoto;
    private RecyclerView rvFilters;
    /**
     * photoToEdit is the unfiltered photo received through setBitmap. editedPhoto stays null until
     * a filter is applied, and it is what Okay hands back.
     */
    private Bitmap photoToEdit, editedPhoto;
    private ObjectParcel parcel;

    private ToolbarItem toolbarItem;

    private View.OnClickListener filterItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every thumbnail row carries its ThumbnailItem as the tag, set by ThumbnailsAdapter
            // when it binds the row.
            ThumbnailItem item = (ThumbnailItem)v.getTag();
            if(item.filter == null){
                // The unfiltered first thumbnail has no filter, so tapping it only shows a toast.
                // editedPhoto and the preview keep whatever the last applied filter produced.
                doYourWork();
            }
            else{
                try{
                    // Each time, a mutable copy in the original config is filtered, so photoToEdit
                    // stays untouched and filters replace one another rather than stacking. For
                    // example, StarLit followed by BlueMess leaves only BlueMess applied.
                    editedPhoto = item.filter.processFilter(photoToEdit.copy(photoToEdit.getConfig(), true));
                    ivOriginalPhoto.setImageBitmap(editedPhoto);
                }
                catch (Exception e){
                    Toast.makeText(getContext(), "Failed to apply filter.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    public FilterPhotoFragment() {}

    public static FilterPhotoFragment newInstance() {
        return new FilterPhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
        // The host learns only now that the view exists. Before this point, parcel calls that
        // touch tvToolName or ivOriginalPhoto, such as setBitmap and setTitle, would fail on a
        // null view.
        parcel.parcel("lifecycle", "created");
    }

    private void setupUI(View v){
        tvToolName = v.findViewById(R.id.tvToolName);
        ivOriginalPhoto = v.findViewById(R.id.ivOriginalPhoto);
        rvFilters = v.findViewById(R.id.rvFilters);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);

        rvFilters.setLayoutManager(layoutManager);
        rvFilters.setHasFixedSize(true);

        Button btnCancel = v.findViewById(R.id.btnCancel);
        Button btnOkay = v.findViewById(R.id.btnOkay);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(false);
            }
        });

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditing(true);
            }
        });

        // bindDataToAdapter only posts its work, so the thumbnails are built later from this
        // thread's message queue, after onViewCreated has returned.
        bindDataToAdapter();
    }

    /**
     * Cancel, or Okay with no filter applied, hands the fragment back to the host and leaves its
     * photo as it was. Okay after a filter recycles the original, clears the cached thumbnails and
     * hands over editedPhoto.
     */
    private void exitEditing(boolean doesNeedSave){
        if(!doesNeedSave || editedPhoto == null){
            parcel.parcel("exit", this);
        }
        else{
            // This branch is reached only after a filter ran, so the preview already shows
            // editedPhoto rather than the original being recycled. photoToEdit cannot be drawn
            // again after this.
            photoToEdit.recycle();
            ThumbnailsManager.clearThumbs();
            parcel.parcel("saveAndExit", editedPhoto);
        }
    }

    private void bindDataToAdapter(){
        final Context context = this.getContext();
        // A Handler created with no arguments uses the current thread's Looper, so the runnable
        // runs there after the current callback finishes. photoToEdit must already be set by then,
        // because createBitmap fails on null.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap thumbImage = Bitmap.createBitmap(photoToEdit);
                // The fixed 200 by 200 size ignores aspect ratio, so a 4000 by 3000 photo is
                // shrunk twentyfold across and fifteenfold down into a square. Passing false picks
                // nearest pixels instead of smoothing.
                thumbImage = Bitmap.createScaledBitmap(thumbImage, 200, 200, false);

                ThumbnailItem thumbnailItem1 = new ThumbnailItem();
                ThumbnailItem thumbnailItem2 = new ThumbnailItem();
                ThumbnailItem thumbnailItem3 = new ThumbnailItem();
                ThumbnailItem thumbnailItem4 = new ThumbnailItem();
                ThumbnailItem thumbnailItem5 = new ThumbnailItem();
                ThumbnailItem thumbnailItem6 = new ThumbnailItem();
                ThumbnailItem thumbnailItem7 = new ThumbnailItem();
                ThumbnailItem thumbnailItem8 = new ThumbnailItem();

                thumbnailItem1.image = thumbImage;
                thumbnailItem2.image = thumbImage;
                thumbnailItem3.image = thumbImage;
                thumbnailItem4.image = thumbImage;
                thumbnailItem5.image = thumbImage;
                thumbnailItem6.image = thumbImage;
                thumbnailItem7.image = thumbImage;
                thumbnailItem8.image = thumbImage;

                ThumbnailsManager.clearThumbs();

                //Simple filter
                ThumbnailsManager.addThumb(thumbnailItem1);

                thumbnailItem2.filter = SampleFilters.getStarLitFilter();
                ThumbnailsManager.addThumb(thumbnailItem2);

                thumbnailItem3.filter = SampleFilters.getBlueMessFilter();
                ThumbnailsManager.addThumb(thumbnailItem3);

                thumbnailItem4.filter = SampleFilters.getAweStruckVibeFilter();
                ThumbnailsManager.addThumb(thumbnailItem4);

                thumbnailItem5.filter = SampleFilters.getLimeStutterFilter();
                ThumbnailsManager.addThumb(thumbnailItem5);

                thumbnailItem6.filter = SampleFilters.getNightWhisperFilter();
                ThumbnailsManager.addThumb(thumbnailItem6);

                Filter factoryFilter = new Filter();
                factoryFilter.addSubFilter(new VignetteSubfilter(getContext(), 100));
                thumbnailItem7.filter = factoryFilter;
                ThumbnailsManager.addThumb(thumbnailItem7);

                Filter leafFilter = new Filter();
                leafFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, .0f));
                thumbnailItem8.filter = leafFilter;
                ThumbnailsManager.addThumb(thumbnailItem8);

                // The three arrays are read at the same index, so they must keep equal lengths;
                // the loop runs redVal.length times, nine here. Index 1, for example, yields an
                // overlay built from 100, .3, .1 and .8.
                float redVal[] = {0.2f, .3f, .4f, .8f, .8f, .5f, .6f, .7f, .1f};
                float greenVal[] = {.2f, .1f, .7f, .3f, .8f, .4f, .1f, .3f,.6f};
                float blueVal[] = {.2f, .8f, .1f, .4f, .8f, .9f, .3f, .7f,.4f};

                for (int i = 0; i < redVal.length; i++) {
                    Filter filter = new Filter();
                    ThumbnailItem t1 = new ThumbnailItem();
                    t1.image = thumbImage;
                    filter.addSubFilter(new ColorOverlaySubfilter(100, redVal[i], greenVal[i], blueVal[i]));
                    t1.filter = filter;
                    ThumbnailsManager.addThumb(t1);
                }

                // These two previews set the saturation to 0.1 and 0.5.
                Filter lowSaturation = new Filter();
                lowSaturation.addSubFilter(new SaturationSubfilter(.1f));
                ThumbnailItem tLowSaturation = new ThumbnailItem();
                tLowSaturation.image = thumbImage;
                tLowSaturation.filter = lowSaturation;
                ThumbnailsManager.addThumb(tLowSaturation);

                Filter halfSaturation = new Filter();
                halfSaturation.addSubFilter(new SaturationSubfilter(.5f));
                ThumbnailItem tHalfSaturation = new ThumbnailItem();
                tHalfSaturation.image = thumbImage;
                tHalfSaturation.filter = halfSaturation;
                ThumbnailsManager.addThumb(tHalfSaturation);

                // By now nineteen items have been added: one plain, five sample filters, the
                // vignette, the leaf overlay, nine colour overlays and two saturation levels.
                List<ThumbnailItem> filters = ThumbnailsManager.processThumbs(context);

                // A new adapter is made on every run, and its listener is set before it is
                // attached because the holders read the listener when they are built.
                ThumbnailsAdapter adapter = new ThumbnailsAdapter(filters);
                adapter.setListener(filterItemOnClickListener);

                rvFilters.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void doYourWork(){
        Toast.makeText(getContext(), "AA", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ObjectParcel because every lifecycle event and result goes to it
        // through parcel. Any other context fails attachment with a RuntimeException.
        if(context instanceof ObjectParcel){
            parcel = (ObjectParcel)context;
        }
        else{
            throw new RuntimeException(context.toString()+" must implement Object Parcel");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parcel = null;
    }

    @Override
    public void parcel(String title, Object data) {
        // Titles other than these three are ignored. setBitmap replaces the photo used for later
        // filtering and shows it unfiltered.
        switch (title){
            case "setBitmap":
                photoToEdit = (Bitmap)data;
                ivOriginalPhoto.setImageBitmap(photoToEdit);
                break;
            case "setTitle":
                tvToolName.setText((String) data);
                break;
            case "setTool":
                toolbarItem = (ToolbarItem) data;
                setupFilterList();
                break;
        }
    }

    private void setupFilterList(){

    }

}
