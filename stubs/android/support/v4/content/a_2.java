// Stand-in for a shrunk name: android.support.v4.content.a_2 is the support library's ContextCompat,
// and its one member hands on to the real class.
package android.support.v4.content;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
