package kr.go.tornelin.trafficbus.Common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog that shows a spinning progress bar while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    /**
     * requestWindowFeature must come before setContentView; the platform throws if content is
     * already set.
     */
    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
