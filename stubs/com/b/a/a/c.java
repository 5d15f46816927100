package com.b.a.a;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the styled toast library that AppHelper calls under its obfuscated names. It hands
 * the message, duration, gravity and offset on to android.widget.Toast; a plain toast takes no
 * style, colour, text size or icon, so those calls are accepted and go no further.
 */
public class c {
	/** Animation styles. */
	public enum a {
		FLYIN, POPUP, SCALE
	}

	/** Icons. */
	public static class b {
		public static class a {
			public static final int c = android.R.drawable.ic_dialog_info;
		}
	}

	/** Icon positions. */
	public enum c_2 {
		LEFT
	}

	private final Context context;
	private String text;
	private int duration;
	private int gravity, xOffset, yOffset;

	public c(Context context, com.b.a.a.a.a style) {
		this.context = context;
	}

	/** Sets the message. */
	public void a(String text) {
		this.text = text;
	}

	/** Sets the background colour. */
	public void b(int color) {
	}

	/** Sets the text size. */
	public void c(int size) {
	}

	/** Sets the duration in milliseconds. */
	public void d(int milliseconds) {
		duration = milliseconds;
	}

	/** Sets gravity and offset. */
	public void a(int gravity, int xOffset, int yOffset) {
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	/** Sets the icon and its position. */
	public void a(int icon, c_2 position) {
	}

	/** Shows the toast. */
	public void a() {
		Toast toast = Toast.makeText(context, text,
				duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}
}
