package android.support.v7.a;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the obfuscated name under which the screens extend the support library's
 * AppCompatActivity: a(Toolbar) sets the support action bar, g() returns it.
 */
public class f extends AppCompatActivity {

	public void a(Toolbar toolbar) {
		setSupportActionBar(toolbar);
	}

	public Bar g() {
		return new Bar(getSupportActionBar());
	}

	/** The support action bar, where a(boolean) shows the home arrow. */
	public static class Bar {
		private final ActionBar actionBar;

		Bar(ActionBar actionBar) {
			this.actionBar = actionBar;
		}

		public void a(boolean showHomeAsUp) {
			actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}
}
