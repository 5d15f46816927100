package com.b.a.a.a;

import com.b.a.a.c;

/**
 * Stand-in for the toast library's style presets: a(preset, animation) returns the style that a
 * toast is made with.
 */
public class a {
	public static a a(int preset, c.a animation) {
		return new a();
	}
}
