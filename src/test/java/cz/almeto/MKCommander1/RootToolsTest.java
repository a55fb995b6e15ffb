package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import cz.almeto.SharedLibrary.ListItem;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** Mounts, system info, browsing as root and permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class RootToolsTest {

	private Intent fromOtherMenu(MKCommander m, int item) {
		m.findViewById(R.id.btnOther).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void permissionsDialogChangesTheModeWithChmod() throws Exception {
		File f = tmp.newFile("file1.txt");
		Files.setPosixFilePermissions(f.toPath(), PosixFilePermissions.fromString("rw-r--r--"));
		MKCommander m = launch().get();
		open(m, tmp.getRoot().getPath());
		Browser p = m.getActivePanel();
		int pos = rows(p).indexOf("file1.txt");
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		clickText(menu, m.getString(R.string.Change_file_perm));
		settle();
		Dialog perm = ShadowDialog.getLatestDialog();
		((CheckBox) perm.findViewById(R.id.chgp_execU)).setChecked(true);
		((CheckBox) perm.findViewById(R.id.chgp_readOt)).setChecked(false);
		findButton(perm.getWindow().getDecorView(), m.getString(R.string.Set)).performClick();
		settle();
		assertEquals("rwxr-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
	}

	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v.performClick();
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (clickText(g.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void systemInfoShowsTheDeviceAndCpu() throws Exception {
		MKCommander m = launch().get();
		Intent started = fromOtherMenu(m, R.id.tbSystemInfo);
		SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class, started).setup().get();
		String text = ((TextView) info.findViewById(R.id.si_text)).getText().toString();
		assertTrue(text, text.contains("Model: ") && text.contains("CPU"));
	}

	@Test
	public void mountsListsTheSystemMountsAndOpensOneInThePanel() throws Exception {
		MKCommander m = launch().get();
		Intent started = fromOtherMenu(m, R.id.tbShowMounts);
		MountsActivityMKC mounts = Robolectric.buildActivity(MountsActivityMKC.class, started).setup().get();
		ListView list = mounts.findViewById(R.id.MyList);
		int proc = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if ("/proc".equals(((ListItem) list.getItemAtPosition(i)).path)) proc = i;
		}
		assertTrue("no /proc among " + list.getCount() + " rows", proc >= 0);
		mounts.onContextItemSelected(new RoboMenu(mounts).add(proc, 5005, 0, "open"));
		assertEquals(Activity.RESULT_OK, shadowOf(mounts).getResultCode());
		shadowOf(m).receiveResult(started, Activity.RESULT_OK, shadowOf(mounts).getResultIntent());
		settle();
		assertEquals("/proc", m.getActivePanel().currentPath);
	}
}
