package kr.go.tornelin.trafficbus.Common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds the app's typeface, a sans-serif one that the platform has, and sets it on every TextView
 * under a view, in that view's style.
 */
public class FontUtils {
    private static FontUtils instance;
    private Typeface mTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    /**
     * The context is not used. The first call creates the one instance that every later call
     * returns.
     */
    public static FontUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    /**
     * Walks the tree depth-first. TextView subclasses such as Button are set too, and views that
     * are neither kind are left alone.
     */
    public void setGlobalFont(View view) {
        if (view instanceof TextView) {
            // The view's own style, bold or not, is kept.
            TextView textView = (TextView) view;
            // A view with no typeface yet counts as NORMAL.
            textView.setTypeface(mTypeface, textView.getTypeface() == null ? Typeface.NORMAL : textView.getTypeface().getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setGlobalFont(viewGroup.getChildAt(i));
            }
        }
    }

    public Typeface getmTypeface() {
        return mTypeface;
    }
}
