/*
 * Callback for a tap on a photo, given the photo's position.
 */
package com.mivorio.dev716526.app816853;

public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
