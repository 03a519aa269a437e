/*
 * Wraps the file path of one sticker image. getStickers builds one Sticker for each file in a
 * collection's folder.
 */
package com.tallalia.armsphotoeditor.models;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sticker {
    private String stickerPath;

    public Sticker(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public static List<Sticker> getStickers(File filesDir, String path) {
        File stickersDir = new File(filesDir, "stickers/" + path);
        List<Sticker> stickers = new ArrayList<>();
        // Returns an empty list when the folder is absent or is not a directory; the order follows
        // listFiles.
        if (stickersDir.isDirectory() && stickersDir.exists()) {
            for (File file : stickersDir.listFiles()) {
                stickers.add(new Sticker(file.getPath()));
            }
        }
        return stickers;
    }
}
