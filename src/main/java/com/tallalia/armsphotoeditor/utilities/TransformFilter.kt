/*
 * Declares an empty class that holds no state and does no work.
 */
package com.tallalia.armsphotoeditor.utilities

class TransformFilter {

}
