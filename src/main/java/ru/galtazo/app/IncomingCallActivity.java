/*
 * Shows a full-screen incoming call prompt that can appear over the lock screen, built entirely in
 * code from the caller data in the launching intent. onCreate reads the extras into public fields
 * with defaults and lays out the name, the call kind, a round avatar with an initial as
 * placeholder, and decline and accept buttons. It then posts an ActivityFinisher for 68 seconds
 * later. The static current field and the main-thread handler are reachable by the helper classes
 * that receive this activity. onDestroy clears both, so no delayed task or stale reference
 * outlives the screen.
 */
package ru.galtazo.app;

import app.bridge.CallWindowHelper;
import app.bridge.ActivityFinisher;
import app.bridge.CallActionListener;
import app.bridge.ImageLoadTask;


import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

public class IncomingCallActivity extends ComponentActivity {
    /**
     * Points at the live instance from onCreate until that same instance is destroyed; an older
     * instance's onDestroy leaves a newer one in place.
     */
    public static IncomingCallActivity current;
    /**
     * Main-looper handler, so posted work runs on the UI thread; it carries the 68-second
     * ActivityFinisher.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults are non-null, so readers get a usable value even before onCreate fills these in.
     */
    public String tag = "", callId = "", chatId = "", title = "NOVO", avatar = "";
    public boolean video = false, answered = false;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // API 27+ uses the activity-level helpers; older releases fall back to window flags,
        // including keyguard dismissal.
        if (Build.VERSION.SDK_INT >= 27) { CallWindowHelper.showWhenLocked(this); CallWindowHelper.turnScreenOn(this); }
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        a.a_2.q(getWindow());
        Window window = getWindow(); window.setStatusBarColor(Color.TRANSPARENT); window.setNavigationBarColor(Color.rgb(12, 13, 17));

        Intent intent = getIntent();
        // Every string extra falls back to "" and an empty title falls back to "NOVO", so title
        // always has at least one character for the initial below. Video is on only when the extra
        // is the string "1", not a boolean.
        tag = intent.getStringExtra("tag"); if (tag == null) tag = ""; callId = intent.getStringExtra("call_id"); if (callId == null) callId = ""; chatId = intent.getStringExtra("chat_id"); if (chatId == null) chatId = ""; title = intent.getStringExtra("title"); if (title == null || title.isEmpty()) title = "NOVO"; avatar = intent.getStringExtra("avatar"); if (avatar == null) avatar = ""; video = "1".equals(intent.getStringExtra("video"));

        FrameLayout root = new FrameLayout(this); root.setBackgroundColor(Color.rgb(12, 13, 17));
        LinearLayout column = new LinearLayout(this); column.setOrientation(LinearLayout.VERTICAL); column.setGravity(Gravity.CENTER_HORIZONTAL); column.setPadding(dpToPx(24), dpToPx(72), dpToPx(24), dpToPx(34));
        root.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)); setContentView(root);

        TextView titleText = createTextView(title, 34, Color.WHITE); titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL); column.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(58)));
        TextView subtitle = createTextView(video ? "Входящий видеозвонок" : "Входящий аудиозвонок", 18, Color.rgb(164,166,177)); column.addView(subtitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(42)));

        FrameLayout avatarBox = new FrameLayout(this); GradientDrawable avatarBg = new GradientDrawable(); avatarBg.setShape(GradientDrawable.OVAL); avatarBg.setColor(Color.rgb(52, 56, 68)); avatarBox.setBackground(avatarBg); avatarBox.setClipToOutline(true);
        // Width is capped at 300dp and otherwise leaves room for the 48dp of side padding: a
        // 360dp-wide screen gives min(300, 312) = 300, and a 320dp screen gives 272.
        int avatarSize = Math.min(300, getResources().getConfiguration().screenWidthDp - 48);
        LinearLayout.LayoutParams avatarBoxParams = new LinearLayout.LayoutParams(dpToPx(avatarSize), dpToPx(avatarSize)); avatarBoxParams.topMargin = dpToPx(26); column.addView(avatarBox, avatarBoxParams);
        // The image starts invisible, so the initial letter is what shows until the loader changes
        // it.
        ImageView avatarImage = new ImageView(this); avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP); avatarImage.setVisibility(View.INVISIBLE); avatarBox.addView(avatarImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView initialText = createTextView(title.substring(0, 1).toUpperCase(), 86, Color.WHITE); initialText.setTypeface(Typeface.DEFAULT, Typeface.BOLD); avatarBox.addView(initialText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The loader runs on its own named thread and receives both the image and the initial
        // view; with an empty avatar no thread starts and the initial stays.
        if (!avatar.isEmpty()) new Thread(new ImageLoadTask(this, avatar, avatarImage, initialText, 0), "novo-call-avatar").start();

        // A zero-height view of weight 1 takes the leftover height, pushing the button row to the
        // bottom of the column.
        column.addView(new View(this), new LinearLayout.LayoutParams(1, 0, 1));
        LinearLayout actions = new LinearLayout(this); actions.setOrientation(LinearLayout.HORIZONTAL); actions.setGravity(Gravity.CENTER); column.addView(actions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(132)));
        // Each button has zero width and weight 1, so decline on the left and accept on the right
        // split the row equally.
        actions.addView(createActionButton("Отклонить", Color.rgb(235,76,99), false), new LinearLayout.LayoutParams(0, dpToPx(125), 1));
        actions.addView(createActionButton("Принять", Color.rgb(80,203,82), true), new LinearLayout.LayoutParams(0, dpToPx(125), 1));
        // Posts ActivityFinisher to run after 68,000 ms; onDestroy removes it if the activity ends
        // first.
        handler.postDelayed(new ActivityFinisher(this, 0), 68_000);
    }

    /**
     * Builds one vertical column of a round phone-glyph icon over a label. The answer flag picks
     * the icon tilt (-22 degrees for accept, 135 for decline) and is passed to CallActionListener.
     */
    public final LinearLayout createActionButton(String label, int color, boolean answer) {
        LinearLayout button = new LinearLayout(this); button.setOrientation(LinearLayout.VERTICAL); button.setGravity(Gravity.CENTER);
        TextView icon = createTextView("☎", 38, Color.WHITE); GradientDrawable circle = new GradientDrawable(); circle.setShape(GradientDrawable.OVAL); circle.setColor(color); icon.setBackground(circle); icon.setRotation(answer ? -22 : 135); icon.setClickable(true); icon.setFocusable(true); button.addView(icon, new LinearLayout.LayoutParams(dpToPx(82), dpToPx(82)));
        TextView text = createTextView(label, 16, Color.WHITE); LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(38)); labelParams.topMargin = dpToPx(7); button.addView(text, labelParams);
        // The same listener is set on the icon, the label and the column, so a tap anywhere on the
        // button acts the same.
        View.OnClickListener listener = new CallActionListener(this, answer); icon.setOnClickListener(listener); text.setOnClickListener(listener); button.setOnClickListener(listener);
        return button;
    }

    /**
     * Size is in sp, the TextView default unit, and text is centred within its box.
     */
    public final TextView createTextView(String value, float size, int color) { TextView textView = new TextView(this); textView.setText(value); textView.setTextSize(size); textView.setTextColor(color); textView.setGravity(Gravity.CENTER); return textView; }
    /**
     * Rounds dp times density: 82dp at density 2.75 is 225.5, which rounds to 226 px.
     */
    public final int dpToPx(float dp) { return Math.round(dp * getResources().getDisplayMetrics().density); }

    /**
     * Removing all handler callbacks keeps the pending ActivityFinisher from running against a
     * destroyed activity.
     */
    @Override public final void onDestroy() { handler.removeCallbacksAndMessages(null); if (current == this) current = null; super.onDestroy(); }
}
