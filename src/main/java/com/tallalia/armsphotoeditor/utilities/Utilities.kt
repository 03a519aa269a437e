package com.tallalia.armsphotoeditor.utilities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.File

/**
 * Helpers shared by the screens: store pages, dialogs, the gallery pick, layout and file helpers.
 */
class Utilities {

    companion object {
        private const val REQUEST_GALLERY_PERMISSION = 1001
        private const val REQUEST_GALLERY_PICK = 1002
        private const val FILE_PROVIDER_AUTHORITY = "com.tallalia.armsphotoeditor.provider"

        // The last time stamp handed out, so that two saves in the same millisecond differ.
        private var lastFileStamp = 0L

        // Opens the store app on the package's page, or the store's web page when no app takes it.
        fun showOnPlayStore(activity: Activity, packageName: String) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }

        fun rateApp(activity: Activity) {
            showOnPlayStore(activity, activity.packageName)
        }

        fun showYesNoDialog(context: Context, message: String, okListener: DialogInterface.OnClickListener,
                            cancelListener: DialogInterface.OnClickListener, okText: String, cancelText: String) {
            AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(okText, okListener)
                    .setNegativeButton(cancelText, cancelListener)
                    .show()
        }

        // Asks for the storage read permission first; onPermissionResult goes on to the pick once granted.
        fun selectImageFromGallery(activity: Activity) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_GALLERY_PERMISSION)
                return
            }
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            activity.startActivityForResult(intent, REQUEST_GALLERY_PICK)
        }

        fun onPermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == REQUEST_GALLERY_PERMISSION && grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageFromGallery(activity)
            }
        }

        // The picked image's Uri, or null for another request, a cancelled pick or no data.
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?): Uri? {
            if (requestCode != REQUEST_GALLERY_PICK || resultCode != Activity.RESULT_OK || intent == null) return null
            return intent.data
        }

        fun getDisplaySize(activity: Activity): Point {
            val size = Point()
            activity.windowManager.defaultDisplay.getSize(size)
            return size
        }

        fun getHorizontalLinearLayoutManager(context: Context): LinearLayoutManager {
            return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        fun inflate(parent: ViewGroup, layoutRes: Int): View {
            return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        }

        fun createFilePath(prefix: String, extension: String): String {
            lastFileStamp = Math.max(System.currentTimeMillis(), lastFileStamp + 1)
            return "$prefix$lastFileStamp.$extension"
        }

        fun addToGallery(context: Context, path: String) {
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        }

        // Shares the saved photo, given as a file Uri, as a content Uri that the receiver may read.
        fun sharePhoto(activity: Activity, uri: Uri) {
            val contentUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, File(uri.path!!))
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpeg"
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, "Share photo"))
        }
    }
}
