// Stand-in for a shrunk name: the options that a Glide module sets, of which the calls use the
// decode format alone (field g). d.a hands them on to Glide 3.7.0's GlideBuilder.
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public final class f_2 {
    /** The decode format, or null to keep Glide's own. */
    public DecodeFormat g;
}
