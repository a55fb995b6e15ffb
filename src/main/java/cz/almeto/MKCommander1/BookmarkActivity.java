package cz.almeto.MKCommander1;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortListView;

import cz.almeto.SharedLibrary.AppLogger;
import cz.almeto.SharedLibrary.MyActivity;

import java.util.ArrayList;

/**
 * Activity začínající dialog bookmarks.
 */
public class BookmarkActivity extends MyActivity

{
	Intent callerIntent;
	BookmarkAdapter adapter;
	private AdView adView;

	/** ID pro kontext menu změny položky */
	private final int changeItemId = 1;
	/** ID pro kontext menu odstranìní položky */
	private final int deleteItemId = 2;

	/** Odkaz na bookmarks v hlavní tøídì */
	ArrayList bookmarks = null;

	/** Informace, zda došlo ke zmìnì položek */
	boolean changed = false;

	/**
	 * @see android.app.Activity#onBackPressed()
	 * 
	 */
	@Override
	public void onBackPressed()
	{
		setResult(Activity.RESULT_CANCELED, callerIntent);
		super.onBackPressed();

	}

	/**
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 * 
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Kontext menu položka změnit
			case changeItemId:
			{
				adapter.notifyDataSetChanged();
				break;
			}
			// Kontext menu položka odstranit
			case deleteItemId:
			{
				bookmarks.remove(item.getGroupId());

				changed = true;

				adapter.notifyDataSetChanged();
				break;
			}

		}
		return super.onContextItemSelected(item);
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * 
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.initActivity(savedInstanceState, MKCommander.activityTheme, "MKK");

		if (Build.VERSION.SDK_INT < 11)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.bookmark);

		setTitle(R.string.bookmarks);
		setHeaderIcon(R.drawable.bookmark);

		// Získání odkazu na caller activity
		callerIntent = getIntent();

		// Získání bookmarks z Komanderu
		bookmarks = MKCommander.bookmarks;

		// Inicializace custom adaptéru pro naplnìní listView
		adapter = new BookmarkAdapter(this, getApplicationContext(), bookmarks);

		// Zjištìní odkazu na ListView
		DragSortListView lv = (DragSortListView) findViewById(R.id.dlgBmark_listview);

		com.mobeta.android.dslv.DragSortController controller = new com.mobeta.android.dslv.DragSortController(lv);
		controller.setBackgroundColor(getResources().getColor(R.color.high_trans_orange));

		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);

		lv.setFloatViewManager(controller);
		lv.setOnTouchListener(controller);

		lv.setDragEnabled(true);
		// Nastavení datového adaptéru
		lv.setAdapter(adapter);

		// vytvoøení kontext menu
		lv.setOnCreateContextMenuListener(this);

		// Kliknutí na položku spustí podle okolností
		lv.setOnItemClickListener(new BookmarkItemClickListener2(this));

		// zavri dialog (tlaèítko Close)
		setPositiveButton(getString(R.string.Close), new BookmarkBackListener(this));
		
		adView = MKCommander.createAdView(this,this);
		

	}

	/**
	 * Metoda volaná v okamžiku, kdy se sestavuje kontextové menu pro položku.
	 * 
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 *      android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 * 
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		menu.add(info.position, changeItemId, 1, R.string.change);
		menu.add(info.position, deleteItemId, 1, R.string.delete);
	}

	protected void onStart()
	{
		super.onStart();
		if(MKCApplication.adsEnabled)
		{
			adView.resume();
		}
	}

	

	protected void onStop()
	{
		try
		{

			if (changed)
			{
				MKCommander.getInstance().saveBookmarks();
			}
		}
		catch (Exception e)
		{

			AppLogger.fatal("MKK", "BookmarkActivity::onStop()::Error: " + e.getMessage());
		}
		
		if(MKCApplication.adsEnabled)
		{
			adView.pause();
		}
		
		super.onStop();
	}

}
