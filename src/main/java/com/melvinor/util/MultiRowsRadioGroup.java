/*
 * A RadioGroup that keeps one-checked-at-a-time behaviour for radio buttons nested inside child
 * layouts such as rows. Both constructors install a hierarchy listener. When a container is added
 * directly to the group, the listener gives any button without an id a new id and attaches a
 * listener that sends each check to the group's check(id), so RadioGroup unchecks the rest. When
 * the container is removed, those listeners are detached.
 */
package com.melvinor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Provides a container for an arbitrary layout of radio buttons like RadioGroup but with support for multiple rows.
 */
public class MultiRowsRadioGroup extends RadioGroup {
	private boolean inCheck = false;

	public MultiRowsRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		installHierarchyListener();
	}

	public MultiRowsRadioGroup(Context context) {
		super(context);
		installHierarchyListener();
	}

	private void installHierarchyListener() {
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewRemoved(View parent, View child) {
				if (parent != MultiRowsRadioGroup.this)
					return;
				// Only container children are walked here; a RadioButton added directly is skipped
				// by this listener.
				if (!(child instanceof ViewGroup))
					return;
				for (RadioButton radioButton : collectRadioButtons((ViewGroup) child)) {
					radioButton.setOnCheckedChangeListener(null);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (parent != MultiRowsRadioGroup.this)
					return;
				if (!(child instanceof ViewGroup))
					return;
				for (final RadioButton radioButton : collectRadioButtons((ViewGroup) child)) {
					int id = radioButton.getId();
					// -1 means the button has no id; one is assigned so check(id) can target it,
					// using hashCode on platforms older than generateViewId.
					if (id == -1) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
							id = View.generateViewId();
						else
							id = radioButton.hashCode();
						radioButton.setId(id);
					}
					// A button that is already checked in the layout becomes the group's checked
					// id when it is added.
					if (radioButton.isChecked())
						check(id);
					radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							if (checked) {
								// The listener is removed while the group changes check states and
								// restored afterwards, so those changes cannot call back into it;
								// unchecked events are ignored.
								radioButton.setOnCheckedChangeListener(null);
								check(button.getId());
								radioButton.setOnCheckedChangeListener(this);
							}
						}
					});
				}
			}
		});
	}
	
	@Override
	public void check(int id) {
		// super.check changes button states, which can trigger listeners that call back into this
		// method; the flag turns those nested calls into no-ops.
		if (!inCheck) {
			inCheck = true;
			super.check(id);
			inCheck = false;
		}
	}
	
	/**
	 * A null container gives an empty list; otherwise the recursion gathers buttons at any depth,
	 * in child order.
	 */
	private ArrayList<RadioButton> collectRadioButtons(ViewGroup vg) {
		if (vg == null)
			return new ArrayList<RadioButton>();
		ArrayList<RadioButton> out = new ArrayList<RadioButton>();
		collectRadioButtonsInto(vg, out);
		return out;
	}
	
	private void collectRadioButtonsInto(ViewGroup vg, ArrayList<RadioButton> out) {
		int n = vg.getChildCount();
		for (int i=0; i<n; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof RadioButton)
				out.add((RadioButton)v);
			else if (v instanceof ViewGroup)
				collectRadioButtonsInto((ViewGroup)v, out);
		}
	}
}
