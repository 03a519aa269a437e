package com.tallalia.armsphotoeditor.utilities

import android.content.Context
import com.tallalia.armsphotoeditor.models.ThumbnailItem

/**
 * Collects the filter previews and renders each one with its own filter.
 */
object ThumbnailsManager {

    private val filterThumbs = ArrayList<ThumbnailItem>()

    @JvmStatic
    fun addThumb(thumbnailItem: ThumbnailItem) {
        filterThumbs.add(thumbnailItem)
    }

    @JvmStatic
    fun clearThumbs() {
        filterThumbs.clear()
    }

    // Every item shares one thumbnail, so each filter works on a copy of its own.
    @JvmStatic
    fun processThumbs(context: Context): List<ThumbnailItem> {
        val processedThumbs = ArrayList<ThumbnailItem>()
        for (thumb in filterThumbs) {
            thumb.image = thumb.filter.processFilter(thumb.image.copy(thumb.image.config, true))
            processedThumbs.add(thumb)
        }
        return processedThumbs
    }
}
