package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cz.almeto.SharedLibrary.filebrowser.FileItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Folder sizes (tbCalcSize / tbPermaCalcSize), storage analysis and the Properties screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class SizesAndPropertiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File a;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		File big = new File(a, "big");
		big.mkdir();
		new File(big, "deep").mkdir();
		Files.write(new File(big, "deep/x.bin").toPath(), new byte[3000]);
		Files.write(new File(big, "y.txt").toPath(), new byte[1000]);
		new File(a, "small").mkdir();
		Files.write(new File(a, "small/z.jpg").toPath(), new byte[200]);
		Files.write(new File(a, "file1.txt").toPath(), "hello".getBytes());
		ShadowStatFs.registerStats(a, 1000, 600, 500);
	}

	private static FileItem row(Browser p, String name) {
		for (int i = 0; i < p.adapter.getCount(); i++) {
			FileItem f = (FileItem) p.adapter.getItem(i);
			if (f.getName().equals(name)) return f;
		}
		return null;
	}

	private static void viewMenu(MKCommander m, int id) throws InterruptedException {
		m.findViewById(R.id.btnView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		settle();
	}

	@Test
	public void calcSizeFromTheViewMenuCountsTheFolders() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		viewMenu(m, R.id.tbCalcSize);
		settle();
		System.out.println("ROWS " + rows(p) + " big=" + row(p, "big").size + " small=" + row(p, "small").size);
		System.out.println("STATUS " + p.statusLabel.getText());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("DIALOG " + ShadowDialog.getLatestDialog() + " " + (ShadowDialog.getLatestDialog() == null ? "" : ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void storageAnalysis() throws Exception {
		MKCommander m = launch().get();
		cz.almeto.SharedLibrary.ListItem sd = new cz.almeto.SharedLibrary.ListItem();
		sd.path = a.getPath();
		sd.storageType = 2;
		MKCommander.storageRoots.add(sd);
		android.view.ViewGroup bar = m.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++) {
			View b = bar.getChildAt(i);
			if (((cz.almeto.SharedLibrary.ListItem2) b.getTag()).groupIndex == R.id.tbStorage) b.performLongClick();
		}
		settle();
		Browser p = m.getActivePanel();
		System.out.println("STOR " + p.currentPath + " " + rows(p) + " stAnL=" + p.findViewById(R.id.stAnLbtn).getVisibility());
		p.findViewById(R.id.stAnLbtn).performClick();
		System.out.println("STOR2 " + p.permaCalcSize + " stAnL=" + p.findViewById(R.id.stAnLbtn).getVisibility());
	}

	@Test
	public void properties() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		int pos = rows(p).indexOf("big");
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, pos, pos);
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		clickMenuItem(menu, 10018);
		android.content.Intent in = shadowOf(m).getNextStartedActivity();
		System.out.println("INTENT " + in);
		org.robolectric.android.controller.ActivityController<PropertiesActivityMKC> pc = org.robolectric.Robolectric.buildActivity(PropertiesActivityMKC.class, in).setup().visible();
		settle();
		settle();
		PropertiesActivityMKC pa = pc.get();
		System.out.println("PROPS " + pa.getTitle() + " finishing=" + pa.isFinishing());
		System.out.println(StartApp.texts(pa.getWindow().getDecorView()));
	}

	private static boolean clickMenuItem(View v, int id) {
		if (v.getTag() instanceof android.view.MenuItem && ((android.view.MenuItem) v.getTag()).getItemId() == id) {
			v.performClick();
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) if (clickMenuItem(g.getChildAt(i), id)) return true;
		}
		return false;
	}
}
