/*
 * Subclasses the support library FileProvider without adding or overriding anything, so it serves
 * files exactly as the base class does.
 */
package com.tallalia.armsphotoeditor

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider() {
}
