// Stand-in ad network (not the real one, which is a remote service): an interstitial that loads on
// the next turn of the main looper, shows as a plain dialog, and reports when it is dismissed or
// cannot be shown.
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class Interstitial {
    public interface Listener {
        void onLoaded();

        void onDismissed();

        void onFailed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean loaded;

    public Interstitial(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    /** Shows the ad over the activity; it is used up either way. */
    public void show(Activity activity) {
        loaded = false;
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        final TextView ad = new TextView(activity);
        ad.setText("Interstitial ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        dialog.show();
    }
}
