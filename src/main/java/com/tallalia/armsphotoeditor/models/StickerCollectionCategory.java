/*
 * Builds the fixed catalogue of sticker collections for each category. Only the arms type is
 * handled, and any other type returns an empty list.
 */
package com.tallalia.armsphotoeditor.models;

import com.tallalia.armsphotoeditor.R;
import com.tallalia.armsphotoeditor.utilities.SessionManager;

import java.util.ArrayList;
import java.util.List;

public final class StickerCollectionCategory {
    public static final int CATEGORY_COUNT = 1;
    public static final int CATEGORY_TYPE_ARMS = 0;

    public static List<StickerCollection> getStickerList(int type) {
        return getStickerList(type, false);
    }

    /**
     * With shouldFilterDownloaded false, all five collections are listed in a fixed order. With
     * true, each collection that SessionManager reports as downloaded is skipped. For example, if
     * only "arms" and "tattoo" are downloaded, the result is Six Pack, Chest and Fake Injury.
     */
    public static List<StickerCollection> getStickerList(int type, boolean shouldFilterDownloaded) {
        List<StickerCollection> list = new ArrayList<>();
        switch (type) {
            case CATEGORY_TYPE_ARMS:
                // Each download check uses the same string that becomes that collection's path.
                if (!shouldFilterDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("arms"))
                    list.add(new StickerCollection("Arms", "arms", R.drawable.sticker_arm, 0));

                if (!shouldFilterDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("sixpack"))
                    list.add(new StickerCollection("Six Pack", "sixpack", R.drawable.sticker_sixpack, R.drawable.sticker_bg_sixpack));

                if (!shouldFilterDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("chest"))
                    list.add(new StickerCollection("Chest", "chest", R.drawable.sticker_chest, 0));

                if (!shouldFilterDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("fakeinjury"))
                    list.add(new StickerCollection("Fake Injury", "fakeinjury", R.drawable.sticker_injury, R.drawable.sticker_bg_injury));

                if (!shouldFilterDownloaded || !SessionManager.getInstance().isStickerCollectionDownloaded("tattoo"))
                    list.add(new StickerCollection("Tattoo", "tattoo", R.drawable.sticker_tattoo, R.drawable.sticker_bg_tattoo));

                break;
        }
        return list;
    }
}
