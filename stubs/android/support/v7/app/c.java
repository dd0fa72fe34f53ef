// Stand-in for a shrunk name: the calls use android.support.v7.app.c.a for the AlertDialog builder,
// which the real appcompat-v7 28.0.0 jar holds as AlertDialog.Builder. Each member hands on to it.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public final class c {
    private c() {
    }

    public static class a extends AlertDialog.Builder {
        public a(Context context) {
            super(context);
        }

        /** Sets the message. */
        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** Sets the positive (OK) button. */
        public a a(DialogInterface.OnClickListener listener) {
            setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** Sets the negative (Cancel) button. */
        public a b(DialogInterface.OnClickListener listener) {
            setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog a() {
            return create();
        }
    }
}
