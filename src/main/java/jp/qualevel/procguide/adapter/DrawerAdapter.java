/*
 * Supplies the navigation drawer's rows from a list of DrawerItem and splits them into section
 * headings and selectable entries by title resource id. getView styles each row by that split, and
 * isEnabled uses the same six ids to block taps on headings, so both checks must list the same
 * ids. Counts and item ids come straight from ArrayAdapter over the same list.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.pssj2017.R;

/**
 * カスタムドロワーリストアダプター
 *
 */
public final class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    private LayoutInflater _inflater;
    /**
     * The same list handed to the superclass, so getView and isEnabled index the items that
     * ArrayAdapter counts.
     */
    private ArrayList<DrawerItem> _items;
    /**
     * Kept for the color resource lookups in getView.
     */
    private Context _context;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param resourceId リソースID
     * @param objects オブジェクト
     */
    public DrawerAdapter(Context context, int resourceId, ArrayList<DrawerItem> objects) {
        super(context, resourceId, objects);
        _context = context;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _items = objects;
    }

    /**
     *1行分データの取得
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is; a new one is inflated only when none is offered, and
        // it is not attached to a parent.
        if (v == null) {
            v = _inflater.inflate(R.layout.custom_drawer_list_item, null);
        }

        DrawerItem item = _items.get(position);
        TextView name = (TextView) v.findViewById(R.id.drawer_item_name);
        name.setText(item.getSubmenuTitle());

        ImageView image = (ImageView) v.findViewById(R.id.drawer_item_icon);
        ImageView arrow = (ImageView) v.findViewById(R.id.drawer_item_arrow);

        // Heading rows are items whose title id is one of these six. Both branches set visibility
        // and colors, because a recycled view may come from the other kind of row. Without the
        // else branch an entry could keep a gray background and hidden icon.
        if (item.getTitleId() == R.string.dashboard_sec_eventinfo
                || item.getTitleId() == R.string.dashboard_sec_program
                || item.getTitleId() == R.string.dashboard_sec_exhibitor
                || item.getTitleId() == R.string.dashboard_menu_info
                || item.getTitleId() == R.string.dashboard_sec_mymenu
                || item.getTitleId() == R.string.dashboard_sec_others) {

            image.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            name.setBackgroundColor(_context.getResources().getColor(R.color.lightgray));
            name.setTextColor(_context.getResources().getColor(R.color.separator_text));

        } else {
            image.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            name.setBackgroundColor(_context.getResources().getColor(R.color.white));
            name.setTextColor(_context.getResources().getColor(R.color.black));
            image.setImageResource(item.getIconId());
            // Tints the icon with the base color: SRC_IN keeps the icon's shape from its alpha and
            // replaces its colors.
            image.setColorFilter(_context.getResources().getColor(R.color.base_color),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }

        return v;
    }

    /**
     * drawerの無効指定
     */
    @Override
    public boolean isEnabled(int position) {
        // Uses the same six ids as getView; ListView does not deliver clicks on rows for which
        // this returns false.
        DrawerItem item = _items.get(position);
        // コーナー見出しの押下を無効にする
        if (item.getTitleId() == R.string.dashboard_sec_eventinfo
            || item.getTitleId() == R.string.dashboard_sec_program
            || item.getTitleId() == R.string.dashboard_sec_exhibitor
            || item.getTitleId() == R.string.dashboard_menu_info
            || item.getTitleId() == R.string.dashboard_sec_mymenu
            || item.getTitleId() == R.string.dashboard_sec_others) {
            return false;
        }
        return true;
    }

    /**
     * アイテム数取得
     */
    @Override
    public int getCount() {
        // Plain delegation to ArrayAdapter; the override adds no behavior.
        return super.getCount();
    }

    /**
     * アイテムID取得
     */
    @Override
    public long getItemId(int pos) {
        // Plain delegation to ArrayAdapter, which returns the position as the id.
        return super.getItemId(pos);
    }
}
