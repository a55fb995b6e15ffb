/*
 * Robolectric shadow of Activity that keeps one dialog per id in a SparseArray and follows the
 * device's managed-dialog flow. showDialog creates a dialog once through onCreateDialog(int,
 * Bundle), then runs onPrepareDialog with the arguments before every show. dismissDialog and
 * removeDialog act on the cached dialog, and getDialogById reads the cache.
 */
package cz.almeto.MKCommander1;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's managed dialogs as a device has them: Robolectric's own showDialog(int, Bundle) calls
 * onCreateDialog(int) and drops the arguments, while Android calls onCreateDialog(int, Bundle) and
 * onPrepareDialog(int, Dialog, Bundle). Registered for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogsShadow extends ShadowActivity {
	@RealObject
	private Activity activity;
	private final SparseArray<Dialog> dialogs = new SparseArray<>();

	@Implementation
	protected void showDialog(int id) {
		// The one-argument form forwards null arguments.
		showDialog(id, null);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			// Called by reflection because the methods are protected, so the activity's own
			// override runs.
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			// A null result is not cached, so a later showDialog tries to create it again.
			if (dialog == null) return false;
			dialogs.put(id, dialog);
		}
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		dialog.show();
		return true;
	}

	@Implementation
	protected void dismissDialog(int id) {
		Dialog dialog = dialogs.get(id);
		// Dismissing an id that was never shown throws, while removeDialog ignores it.
		if (dialog == null) throw new IllegalArgumentException("no dialog with id " + id + " was ever shown");
		dialog.dismiss();
	}

	@Implementation
	protected void removeDialog(int id) {
		Dialog dialog = dialogs.get(id);
		if (dialog != null) {
			dialog.dismiss();
			// Dropping the cached dialog makes the next showDialog create a new one.
			dialogs.remove(id);
		}
	}

	@Override
	public Dialog getDialogById(int id) {
		return dialogs.get(id);
	}
}
