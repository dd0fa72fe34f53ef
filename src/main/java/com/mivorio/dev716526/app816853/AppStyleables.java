/*
 * Lists the attribute ids of the aspect-ratio image view in the order that its styled attributes
 * are read by index. Reordering the array changes which value each index yields.
 */
package com.mivorio.dev716526.app816853;

final class AppStyleables {
    private AppStyleables() {
    }

    static final class Styleables {
        /** Read by index: 0 adjust flags, 1 height ratio, 2 parent id, 3 width ratio. */
        static final int[] AspectRatioImageView = {
                R.attr.aspectAdjust, R.attr.aspectHeightRatio, R.attr.aspectParentId, R.attr.aspectWidthRatio
        };

        private Styleables() {
        }
    }
}
