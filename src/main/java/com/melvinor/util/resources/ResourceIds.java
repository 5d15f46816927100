/*
 * Re-exports ids of the com.melvinor.util R class under one nested class per resource kind:
 * drawables, layouts, strings and views.
 */
package com.melvinor.util.resources;

import com.melvinor.util.R;

/**
 * The resource ids that AppHelper looks up, by kind.
 */
public class ResourceIds {
	public static class ContentIds {
		public static final int ic_ex = R.drawable.ic_ex;
	}

	public static class LayoutIds {
		public static final int color_picker_24_dialog_layout = R.layout.color_picker_24_dialog_layout;
	}

	public static class StringIds {
		public static final int app_name = R.string.app_name;
	}

	public static class ViewIds {
		/**
		 * The ids that the snackbar tests look up for the shown text and its action.
		 */
		public static final int snackbar_text = R.id.snackbar_text;
		public static final int snackbar_action = R.id.snackbar_action;
	}
}
