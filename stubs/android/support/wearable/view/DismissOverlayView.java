// Stand-in for android.support.wearable.view.DismissOverlayView (com.google.android.support:wearable, not served and with
// no AndroidX twin). A full-screen overlay: showIntroIfNecessary() shows the intro text once per install (a tap hides it);
// show() shows a dismiss button that finishes the activity, while a tap elsewhere hides the overlay again.
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {
    private static final String PREFS = "android.support.wearable.view.DismissOverlayView";
    private static final String INTRO_SHOWN = "intro_shown";

    private final TextView intro;
    private final ImageButton dismiss;

    public DismissOverlayView(Context context) {
        this(context, null);
    }

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        intro = new TextView(context);
        intro.setTextColor(Color.WHITE);
        intro.setGravity(Gravity.CENTER);
        addView(intro, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dismiss = new ImageButton(context);
        dismiss.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        dismiss.setContentDescription("Dismiss");
        dismiss.setOnClickListener(v -> {
            Activity activity = activity();
            if (activity != null) activity.finish();
        });
        addView(dismiss, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> setVisibility(View.GONE));
        setVisibility(View.GONE);
    }

    public void setIntroText(int textResId) {
        intro.setText(textResId);
    }

    public void showIntroIfNecessary() {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(INTRO_SHOWN, false)) return;
        prefs.edit().putBoolean(INTRO_SHOWN, true).apply();
        dismiss.setVisibility(View.GONE);
        intro.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void show() {
        intro.setVisibility(View.GONE);
        dismiss.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
