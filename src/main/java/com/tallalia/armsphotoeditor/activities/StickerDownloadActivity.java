/*
 * Lists the arms sticker collections from StickerCollectionCategory in a vertical RecyclerView and
 * downloads one either at start, from the "name" extra, or when a card is tapped. Each download
 * runs on its own new thread, which fetches the zip over HTTP and unpacks it, then posts success
 * or failure back to the main thread. On success the collection is marked downloaded in
 * SessionManager, the result becomes RESULT_OK and the card leaves the list; on failure a toast is
 * shown and the list is unchanged.
 */
package com.tallalia.armsphotoeditor.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.adapters.StickerCollectionAdapter;
import com.tallalia.armsphotoeditor.models.StickerCollection;
import com.tallalia.armsphotoeditor.models.StickerCollectionCategory;
import com.tallalia.armsphotoeditor.utilities.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the sticker collections not downloaded yet. The collection named by the extra "name" is
 * downloaded at once, any other when its card is tapped: its zip is unpacked into
 * filesDir/stickers/<path>/, where Sticker.getStickers reads.
 */
public class StickerDownloadActivity extends AppCompatActivity {
    private List<StickerCollection> stickerCollections;
    private StickerCollectionAdapter stickerCollectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_download);
        stickerCollections = StickerCollectionCategory.getStickerList(StickerCollectionCategory.CATEGORY_TYPE_ARMS, true);
        stickerCollectionAdapter = new StickerCollectionAdapter(stickerCollections);
        stickerCollectionAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked card's view carries its StickerCollection as the tag, and the
                // collection's path names both the zip on the server and the local folder.
                downloadStickers(((StickerCollection) v.getTag()).path);
            }
        });
        RecyclerView rvStickerCollections = findViewById(R.id.rvStickerCollections);
        rvStickerCollections.setLayoutManager(new LinearLayoutManager(this));
        rvStickerCollections.setAdapter(stickerCollectionAdapter);

        // The list and adapter are already built here, so onDownloadFinished can remove the named
        // collection's card if it is listed.
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            downloadStickers(name);
        }
    }

    private void downloadStickers(final String path) {
        // No separator is added, so the server URL string must supply any slash. For a path
        // "flowers" the zip is sticker_server_url + "flowers.zip" and its files go into
        // filesDir/stickers/flowers.
        final String url = getString(R.string.sticker_server_url) + path + ".zip";
        final File folder = new File(getFilesDir(), "stickers/" + path);
        // Network I/O may not run on the Android main thread, so each call starts its own thread;
        // two quick taps run two downloads side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isDownloaded;
                try {
                    unzip(url, folder);
                    isDownloaded = true;
                } catch (Exception e) {
                    isDownloaded = false;
                }
                // The anonymous Runnable below needs an effectively final copy of the flag.
                final boolean success = isDownloaded;
                // onDownloadFinished shows a toast and changes the adapter, so it must run on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFinished(path, success);
                    }
                });
            }
        }).start();
    }

    private static void unzip(String url, File folder) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails before any folder is made.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("Server answered " + connection.getResponseCode());
        }
        // mkdirs creates stickers/ and the collection folder as needed. Its result is not checked,
        // so a folder that can't be made shows up as a FileOutputStream failure.
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // Entries with the same file name in different zip folders are written to one file,
            // and the later entry overwrites the earlier one.
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) continue;
                // Only the file's own name is kept, so every sticker lands in the collection folder.
                try (OutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()))) {
                    int read;
                    // Within the current entry, zip.read returns -1 at the entry's end, so each
                    // output file gets exactly one entry's bytes.
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    private void onDownloadFinished(String path, boolean success) {
        if (!success) {
            Toast.makeText(this, "Failed to download stickers.", Toast.LENGTH_SHORT).show();
            return;
        }
        SessionManager.getInstance().setStickerCollectionDownloaded(path);
        // RESULT_OK stays set once one download has succeeded, even if a later download fails.
        setResult(RESULT_OK);
        // Only the first card whose path matches is removed. If the collection named by the extra
        // is not in the list, no card changes.
        for (int i = 0; i < stickerCollections.size(); i++) {
            if (stickerCollections.get(i).path.equals(path)) {
                stickerCollections.remove(i);
                stickerCollectionAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }
}
