/*
 * Tests the image viewer, thumbnails, wallpaper, EXIF display and the audio player, working on
 * files that tree() creates in folder a. Those files are a red 40x30 JPEG p1.jpg, a blue 20x50 PNG
 * p2.png and note.txt. viewer() opens an image through the row menu and builds ImageViewActivity
 * from the started intent. exifSegment builds an APP1 block that the EXIF tests insert right after
 * a JPEG's first two bytes. longPress, pick, row, layOut and longPressToolbar drive the panel the
 * way a user would.
 */
package cz.almeto.MKCommander1;

import static cz.almeto.MKCommander1.Starts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.almeto.MKCommander1.Core.FileEntry;
import cz.almeto.SharedLibrary.ListItem2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Image viewer, thumbnails, app background and audio player. The host has no EGL, so
 * the viewer's window is drawn in software (CalcThread then samples by memory, not by texture size).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-hdpi")
public class ImagesAudioTest {
	/**
	 * Each test writes its images, archive and audio files into a fresh temporary root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Folder holding the test images and note.txt; tests open it in the active panel.
	 */
	private File a;

	@Before
	public void tree() throws Exception {
		a = tmp.newFolder("a");
		image(new File(a, "p1.jpg"), Color.RED, 40, 30);
		image(new File(a, "p2.png"), Color.BLUE, 20, 50);
		java.nio.file.Files.write(new File(a, "note.txt").toPath(), "hello".getBytes());
	}

	/**
	 * Writes a single-colour bitmap, as PNG when the name ends in ".png" and as JPEG otherwise, so
	 * tests can check known sizes.
	 */
	private static void image(File f, int color, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	private static void pick(Dialog d, String text) throws Exception {
		findButton(d.getWindow().getDecorView(), text).performClick();
		settle();
	}

	/**
	 * Fires the row's long-click listener at the named row's position, with a null view and id 0,
	 * and returns the row dialog it opened.
	 */
	private static Dialog longPress(Browser p, String name) throws Exception {
		p.listView.getOnItemLongClickListener().onItemLongClick(p.listView, null, rows(p).indexOf(name), 0);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void viewerShowsTheImageBehindTheExpiryDialogAndStepsThroughThePanel() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		ImageViewActivity v = viewer(m, p, "p1.jpg");
		Dialog expiry = null;
		// The last AlertDialog among the shown dialogs is taken as the expiry dialog; the viewer
		// must have loaded the image beneath it, and the dialog cannot be cancelled.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) expiry = d;
		assertTrue(expiry.isShowing());
		assertFalse(shadowOf(expiry).isCancelable());
		assertEquals(40, v.bitmap.getWidth());
		assertEquals(30, v.bitmap.getHeight());
		// Gallery thumbnails are scaled to MKCommander.thumbnailSize wide.
		assertEquals(MKCommander.thumbnailSize, ((FileEntry) v.galleryAdapter.getItem(0)).thumbnail.getWidth());
		assertTrue(v.infoView.getText().toString(), v.infoView.getText().toString().startsWith("p1.jpg: 40x30"));
		// Only the two images enter the gallery; note.txt is left out.
		assertEquals(2, v.galleryAdapter.getCount());
		v.findViewById(R.id.iw_arrowright).performClick();
		settle();
		assertTrue(v.infoView.getText().toString(), v.infoView.getText().toString().startsWith("p2.png: 20x50"));
		v.findViewById(R.id.iw_arrowright).performClick();
		settle();
		// A step past the last image shows the "no more pictures" toast instead of wrapping
		// around.
		assertEquals(v.getString(R.string.no_more_pic_s), ShadowToast.getTextOfLatestToast());
		v.findViewById(R.id.iw_check).performClick();
		// The check button selects the image now shown, p2.png, in the panel.
		assertEquals(1, row(p, "p2.png").selected);
		v.findViewById(R.id.iw_slide).performLongClick();
		Dialog interval = ShadowDialog.getLatestDialog();
		ViewGroup intervals = interval.findViewById(R.id.dialog_empty_MainLayout);
		// The interval list is the last child of the dialog layout, and item 1 starts the
		// slideshow with a 3-second delay.
		shadowOf((ListView) intervals.getChildAt(intervals.getChildCount() - 1)).performItemClick(1);
		assertTrue(v.slideshowRunning);
		assertEquals(3, v.slideshowDelaySec);
		v.findViewById(R.id.iw_slide).performClick();
		assertFalse(v.slideshowRunning);
		// Menu item 5000 makes the image on screen, p2.png, the wallpaper, and its path is saved
		// under "wallpaperKey".
		shadowOf(v).clickMenuItem(5000);
		settle();
		assertTrue(m.getSharedPreferences(MKCommander.PREFS_NAME, 0).getString("wallpaperKey", "").endsWith("p2.png"));
	}

	@Test
	public void viewerOpensAFileFromAnotherAppAndReportsAMissingOne() throws Exception {
		ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(a, "p2.png")))).setup().get();
		settle();
		// Opened by an outside ACTION_VIEW intent, the viewer shows a single file and no gallery.
		assertFalse(v.inGallery);
		assertTrue(v.infoView.getText().toString(), v.infoView.getText().toString().startsWith("p2.png: 20x50"));
		v = Robolectric.buildActivity(ImageViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(a, "gone.jpg")))).setup().get();
		settle();
		// A missing file leaves bitmap null and shows the generic error toast.
		assertNull(v.bitmap);
		assertEquals(v.getString(R.string.error_occured_see_logviewer_for_details), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewerShowsTheExifOfAnImageInAZip() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap b = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		byte[] plain = jpeg.toByteArray();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(a, "photos.zip")))) {
			z.putNextEntry(new ZipEntry("shot.jpg"));
			// The JPEG's first two bytes are its start-of-image marker; the APP1 segment goes
			// right after them, ahead of the rest of the file.
			z.write(plain, 0, 2);
			z.write(exifSegment("2020:01:02 03:04:05"));
			z.write(plain, 2, plain.length - 2);
			z.closeEntry();
		}
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		// "Open as archive" lists the zip's entries in the panel, so shot.jpg can then be opened
		// like a plain row.
		pick(longPress(p, "photos.zip"), m.getString(R.string.open_as_archive));
		settle();
		ImageViewActivity v = viewer(m, p, "shot.jpg");
		assertNotNull(v.bitmap);
		// The EXIF text is read after the drawer is opened.
		v.drawer.open();
		String exif = v.exifView.getText().toString();
		assertTrue(exif, exif.startsWith("EXIF:") && exif.contains("Created: ") && exif.contains("2020"));
	}

	@Test
	public void viewerShowsTheExifOfALocalJpeg() throws Exception {
		byte[] plain = java.nio.file.Files.readAllBytes(new File(a, "p1.jpg").toPath());
		try (FileOutputStream o = new FileOutputStream(new File(a, "p1.jpg"))) {
			o.write(plain, 0, 2);
			o.write(exifSegment("2021:05:06 07:08:09"));
			o.write(plain, 2, plain.length - 2);
		}
		MKCommander m = launch().get();
		open(m, a.getPath());
		ImageViewActivity v = viewer(m, m.getActivePanel(), "p1.jpg");
		v.drawer.open();
		String exif = v.exifView.getText().toString();
		assertTrue(exif, exif.startsWith("EXIF:") && exif.contains("Created: ") && exif.contains("2021"));
	}

	/** An APP1 segment whose EXIF sub-directory holds one tag, the original date (36867). */
	private static byte[] exifSegment(String date) {
		// Builds a little-endian TIFF block of 8+18+18+20 = 64 bytes. It holds an 8-byte header,
		// IFD0 at offset 8 with one 12-byte entry (18 bytes with its count and next pointer), the
		// EXIF IFD at 26 laid out the same way, and a 20-byte date at 44. The date must be 19
		// characters, so that its bytes plus the NUL fill exactly 20; a longer one overflows the
		// buffer.
		ByteBuffer t = ByteBuffer.allocate(8 + 18 + 18 + 20).order(ByteOrder.LITTLE_ENDIAN);
		// "II" and 42 mark a little-endian TIFF header, and the int 8 points to IFD0 right after
		// it.
		t.put(new byte[] {'I', 'I', 42, 0}).putInt(8);
		// One entry, tag 0x8769 (the EXIF IFD pointer), type LONG, count 1, value 26 = 8 + 18,
		// followed by a next-IFD offset of 0.
		t.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(0);
		// One entry, tag 36867, type ASCII, count 20, data at 44 = 26 + 18.
		t.putShort((short) 1).putShort((short) 36867).putShort((short) 2).putInt(20).putInt(44).putInt(0);
		t.put((date + "\0").getBytes());
		byte[] tiff = t.array();
		ByteBuffer s = ByteBuffer.allocate(4 + 6 + tiff.length);
		// The segment starts with the APP1 marker FF E1; its length 2+6+64 = 72 covers the length
		// field, "Exif\0\0" and the TIFF block, but not the marker.
		s.put((byte) 0xFF).put((byte) 0xE1).putShort((short) (2 + 6 + tiff.length));
		s.put(new byte[] {'E', 'x', 'i', 'f', 0, 0}).put(tiff);
		return s.array();
	}

	@Test
	public void wallpaperSetsTheMainBackgroundAndSavesIt() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		pick(longPress(m.getActivePanel(), "p2.png"), m.getString(R.string.Wallpaper));
		settle();
		// The wallpaper becomes a BitmapDrawable on the root layout, and the saved path must name
		// a file that still exists.
		assertTrue(m.findViewById(R.id.rootLay).getBackground() instanceof BitmapDrawable);
		String saved = m.getSharedPreferences(MKCommander.PREFS_NAME, 0).getString("wallpaperKey", "");
		assertTrue(saved, saved.endsWith("p2.png") && new File(saved).exists());
	}

	@Test
	public void thumbnailsShowForImageRowsAndAreRecreated() throws Exception {
		MKCommander m = launch().get();
		open(m, a.getPath());
		Browser p = m.getActivePanel();
		// Long-pressing the thumbnail toolbar button turns thumbnails on (showThumbnails = 1).
		longPressToolbar(m, R.id.tbThumb);
		assertEquals(1, MKCommander.showThumbnails);
		layOut(p);
		assertNotNull(row(p, "p1.jpg").thumbnail);
		assertNotNull(row(p, "p2.png").thumbnail);
		// Only image rows get thumbnails; note.txt stays without one.
		assertNull(row(p, "note.txt").thumbnail);
		Bitmap before = row(p, "p1.jpg").thumbnail;
		pick(longPress(p, "p1.jpg"), m.getString(R.string.Recreate_thumbs_for_this_folder));
		layOut(p);
		assertNotNull(row(p, "p1.jpg").thumbnail);
		// Recreating the folder's thumbnails replaces the bitmap object, not only its pixels.
		assertNotSame(before, row(p, "p1.jpg").thumbnail);
	}

	@Test
	public void playerPlaysAndNextReportsAnUnplayableFile() throws Exception {
		File song = new File(a, "a.mp3"), bad = new File(a, "b.mp3"), last = new File(a, "c.mp3");
		byte[] tagged = new byte[2000];
		// Writes an ID3v1 tag into the last 128 bytes, 93 of which are used: "TAG" plus
		// 30-character title, artist and album fields padded with spaces.
		System.arraycopy(String.format("TAG%-30s%-30s%-30s", "Song", "Band", "Record").getBytes(), 0, tagged, 2000 - 128, 93);
		java.nio.file.Files.write(song.toPath(), tagged);
		// b.mp3 gets no media info below, so the player cannot play it; a.mp3 and c.mp3 are
		// registered.
		java.nio.file.Files.write(bad.toPath(), new byte[10]);
		java.nio.file.Files.write(last.toPath(), new byte[2000]);
		// ShadowMediaPlayer plays only sources given MediaInfo; here the length is 3000 ms and the
		// preparation delay is 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		MKCommander m = launch().get();
		open(m, a.getPath());
		pick(longPress(m.getActivePanel(), "a.mp3"), "Audio");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(AudioPlayerActivity.class.getName(), i.getComponent().getClassName());
		AudioPlayerActivity ap = Robolectric.buildActivity(AudioPlayerActivity.class, i).setup().get();
		settle();
		assertTrue(ap.mediaPlayer.isPlaying());
		assertEquals(song.getPath(), ap.fileNameText.getText().toString());
		// The first broadcast with a "track" extra carries the artist and album read from the
		// ID3v1 tag.
		Intent meta = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(x -> x.hasExtra("track")).findFirst().get();
		assertEquals("Band Record", meta.getStringExtra("artist") + " " + meta.getStringExtra("album"));
		// Robolectric's Equalizer answers 5 bands but no band level, so no band bar shows; the switches still work
		((android.widget.ToggleButton) ap.findViewById(R.id.dlgEQ_btnEQonOff)).setChecked(true);
		((android.widget.ToggleButton) ap.findViewById(R.id.dlgEQ_btnBassonOff)).setChecked(true);
		assertTrue(ap.equalizer.getEnabled() && ap.bassBoost.getEnabled());
		ap.findViewById(R.id.dlgEQ_btnPresets).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The player posts its notification with id 1000.
		assertNotNull(shadowOf((NotificationManager) ap.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000));
		// A ringing phone-state broadcast pauses playback, and the neutral footer button starts it
		// again.
		ap.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		settle();
		assertFalse(ap.mediaPlayer.isPlaying());
		ap.findViewById(R.id.dialog_footer_neutral_button).performClick();
		assertTrue(ap.mediaPlayer.isPlaying());
		// The negative button moves to the next file, b.mp3, which fails with a toast while its
		// path stays shown.
		ap.findViewById(R.id.dialog_footer_negative_button).performClick();
		settle();
		assertEquals(ap.getString(R.string.unable_to_open_play_file), ShadowToast.getTextOfLatestToast());
		assertEquals(bad.getPath(), ap.fileNameText.getText().toString());
		((android.widget.ToggleButton) ap.findViewById(R.id.dlgEQ_btnEQonOff)).setChecked(false);
		((android.widget.ToggleButton) ap.findViewById(R.id.dlgEQ_btnBassonOff)).setChecked(false);
		// Moving on again plays c.mp3; bass boost is off as its switch was cleared, and the
		// equalizer object is still there.
		ap.findViewById(R.id.dialog_footer_negative_button).performClick();
		settle();
		assertTrue(ap.mediaPlayer.isPlaying());
		assertEquals(last.getPath(), ap.fileNameText.getText().toString());
		assertFalse(ap.bassBoost.getEnabled());
		assertNotNull(ap.equalizer);
	}

	/** Long-presses the bottom-toolbar button whose long press runs `viewId`. */
	private static void longPressToolbar(MKCommander m, int viewId) throws Exception {
		// Matches toolbar buttons by the groupIndex of their ListItem2 tag, long-presses the first
		// match and fails the test if none matches.
		ViewGroup bar = m.findViewById(R.id.toolBarLay);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i).getTag() instanceof ListItem2 && ((ListItem2) bar.getChildAt(i).getTag()).groupIndex == viewId) {
				bar.getChildAt(i).performLongClick();
				settle();
				return;
			}
		throw new AssertionError("no toolbar long press " + viewId);
	}

	/** Lays the list out, so its rows ask the loader for their thumbnails, and waits for them. */
	private static void layOut(Browser p) throws Exception {
		// A 2000-pixel-high layout makes every row of the small folder get a view, and so request
		// its thumbnail.
		p.listView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		p.listView.layout(0, 0, 400, 2000);
		settle();
		settle();
	}

	private static FileEntry row(Browser p, String name) {
		// Looks up the adapter's FileEntry at the named row's index in rows(p).
		return (FileEntry) p.adapter.getFileItem(rows(p).indexOf(name));
	}

	private static ImageViewActivity viewer(MKCommander m, Browser p, String name) throws Exception {
		pick(longPress(p, name), m.getString(R.string.open));
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
		ImageViewActivity v = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
		settle();
		// After setup the decor view's attach info is marked as not hardware accelerated, so
		// drawing in later steps takes the software path.
		Object attachInfo = ReflectionHelpers.getField(v.getWindow().getDecorView(), "mAttachInfo");
		ReflectionHelpers.setField(attachInfo, "mHardwareAccelerated", false);
		return v;
	}
}
