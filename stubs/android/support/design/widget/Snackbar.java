package android.support.design.widget;

import android.graphics.Color;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's Snackbar under the obfuscated member names that AppHelper
 * calls: a bar at the bottom of the screen with a message and an optional action. Duration -1
 * dismisses it after a short time, -2 keeps it until c() dismisses it.
 */
public class Snackbar {
	private final FrameLayout parent;
	private final LinearLayout bar;
	private final TextView action;
	private int duration;

	private Snackbar(View view, CharSequence text, int duration) {
		while (!(view instanceof FrameLayout)) {
			view = (View) view.getParent();
		}
		parent = (FrameLayout) view;
		this.duration = duration;
		bar = new LinearLayout(view.getContext());
		bar.setBackgroundColor(0xFF323232);
		bar.setPadding(24, 24, 24, 24);
		TextView message = new TextView(view.getContext());
		message.setId(R.id.snackbar_text);
		message.setText(text);
		message.setTextColor(Color.WHITE);
		bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		action = new TextView(view.getContext());
		action.setId(R.id.snackbar_action);
		action.setVisibility(View.GONE);
		bar.addView(action);
	}

	public static Snackbar make(View view, CharSequence text, int duration) {
		return new Snackbar(view, text, duration);
	}

	/** The bar's view. */
	public View a() {
		return bar;
	}

	/** Sets the duration. */
	public Snackbar b(int duration) {
		this.duration = duration;
		return this;
	}

	/** Sets the action's text colour. */
	public Snackbar a(int color) {
		action.setTextColor(color);
		return this;
	}

	public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
		action.setText(text);
		action.setOnClickListener(listener);
		action.setVisibility(View.VISIBLE);
		return this;
	}

	/** Shows the bar. */
	public void b() {
		parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		if (duration != -2) {
			bar.postDelayed(new Runnable() {
				@Override
				public void run() {
					c();
				}
			}, duration == -1 ? 1500 : 2750);
		}
	}

	/** Dismisses the bar. */
	public void c() {
		parent.removeView(bar);
	}
}
