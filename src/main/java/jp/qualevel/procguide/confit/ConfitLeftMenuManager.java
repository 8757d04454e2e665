package jp.qualevel.procguide.confit;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.pssj2017.TopMenuActivity;

/**
 * left menu item drawer.
 *
 */
public class ConfitLeftMenuManager {

	/** list of parents menu. */
	private ArrayList<ArrayList<TopMenuListItem>> _subItems = new ArrayList<ArrayList<TopMenuListItem>>();
	/** context. */
	private static Context _context;
	/** ListView. */
	private ListView mDrawerList;
	/** string array of menu title. */
	private String[] _menuTitleArray;
	/** list of menu title. */
	private ArrayList<String> _menuTitleList = new ArrayList<String>();
	/** hasmap to store menu item. */
	private HashMap<String, TopMenuListItem> _itemMap = new HashMap<String, TopMenuListItem>();

	/**
	 * constructure.
	 * @param context context
	 */
	public ConfitLeftMenuManager(final Context context) {
		// _context is static, so every instance uses the context most recently passed to any
		// constructor.
		_context = context;
	}

	/**
	 * set intent for the left menu.
	 * @param menuItems menu items
	 */
	public void setMenuIntent(final ArrayList<ArrayList<TopMenuListItem>> menuItems) {
		// Appends to the existing lists, so calling this twice repeats every title. Home is always
		// the first entry.
		_subItems = menuItems;
		_menuTitleList.add(_context.getString(R.string.label_home));
		_itemMap.put(_context.getString(R.string.label_home), new TopMenuListItem(false, R.drawable.ic_menu_largetiles, R.string.label_home, new Intent(_context, TopMenuActivity.class)));
		for (int i = 0; i < _subItems.size(); i++) {
			ArrayList<TopMenuListItem> subList = _subItems.get(i);
			for (int j = 0; j < subList.size(); j++) {
				_menuTitleList.add(_context.getString(subList.get(j).getMenuName()));
				// Titles are map keys: two items with the same label text leave one map entry, the
				// later one, while the array lists both.
				_itemMap.put(_context.getString(subList.get(j).getMenuName()), subList.get(j));
			}
		}
		// Array snapshot taken here; getSubMenuName returns null until this method has run.
		_menuTitleArray = _menuTitleList.toArray(new String[0]);
	}

	/**
	 * get the left menu array.
	 * @return menu array
	 */
	public String[] getSubMenuName() {
		return _menuTitleArray;
	}

	/**
	 * get the left menu hasmap.
	 * @return menu hasmap
	 */
	public HashMap<String, TopMenuListItem> getSubMenuIntent() {
		return _itemMap;
	}
}
