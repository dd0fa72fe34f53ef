// Stand-in ad network (not the real one, which is a remote service): a banner that shows a plain
// labelled bar where an ad would be, so that the screens' ad layouts can be seen and tested.
package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
