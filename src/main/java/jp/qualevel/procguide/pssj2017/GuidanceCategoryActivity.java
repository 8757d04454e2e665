/*
 * Builds a submenu screen from parallel resource arrays and shows only the rows whose group id
 * matches the group passed in the launching intent. A tapped row then opens a PDF, a web page, a
 * bundled HTML file or a map screen. onCreate walks the name array and inflates one row view for
 * each matching index. It gives that view an id equal to its position among the shown rows and
 * appends a SubMenuData built from the same index of every array to _submenuList. onClick reads
 * the tapped view's id back as an index into that list, so the list order and the view ids must
 * stay in step.
 */
package jp.qualevel.procguide.pssj2017;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.model.SubMenuData;
import jp.qualevel.procguide.task.ShowPdfTask;

/**
 * 「最新案内」画面クラス。
 */
public final class GuidanceCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    /**
     * Map kinds keyed by the integer stored in the submenu_mapnos array; onClick compares a row's
     * mapNo with getInt() to pick the screen to open.
     */
    private static enum MapType {
        accessMap (0),
        programMap (1),
        hallMap (2),
        posterMap (3);

        private final int id;

        MapType(final int id) {
            this.id = id;
        }

        public int getInt() {
            return id;
        }
    }

    /**
     * Data for the shown rows only, in display order, indexed by the same row number that addItem
     * assigns as the view id.
     */
    private List<SubMenuData> _submenuList;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setActionBar(getString(R.string.dashboard_menu_outline), 0);
        getLayoutInflater().inflate(R.layout.guidance_category, this.frameLayout);

        LinearLayout container = (LinearLayout)findViewById(R.id.sub_guidance_container);
        LayoutInflater inflater = getLayoutInflater();
        // When the extra is missing the group defaults to 0, so rows whose group id is 0 are
        // shown.
        int menuGroupId = getIntent().getIntExtra("intSUB_MENU_GROUPID", 0);
        _submenuList = new ArrayList<SubMenuData>();

        // 対象のメニューだけを表示する
        TypedArray submenu_names = getResources().obtainTypedArray(R.array.submenu_names);

        // Counts only matching rows, so it is both the next index into _submenuList and the id for
        // the row view; e.g. if array indexes 3 and 7 match, they become rows 0 and 1.
        int currentRow = 0;
        for (int i = 0; i < submenu_names.length(); i++) {
            if (getGroupId(i) == menuGroupId) {
                // A divider goes before every row except the first, so dividers sit only between
                // rows; a separate bottom divider follows the loop.
                if (currentRow != 0) {
                    inflater.inflate(R.layout.divider_sub_guidance, container);
                }
                // Each getter below obtains its own TypedArray and reads index i, so every submenu
                // array must list entries in the same order and have at least as many as
                // submenu_names.
                addItem(inflater, container, submenu_names.getResourceId(i, 0), currentRow);
                SubMenuData subMenuData = new SubMenuData();
                subMenuData.setName(getSubmenuName(i));
                subMenuData.setScreenTitle(getScreenTitle(i));
                subMenuData.setUrl(getSubmenuURL(i));
                subMenuData.setHtmlFileName(getSubmenuHtmlFileName(i));
                subMenuData.setMapNo(getMapNo(i));
                _submenuList.add(subMenuData);
                currentRow++;
            }
        }
        inflater.inflate(R.layout.divider_bottom_sub_guidance, container);
    }

    /**
     * メニューアイテムを追加します。
     * @param inflater LayoutInflater
     * @param container LinearLayout
     * @param labelId Integer
     * @param menuNumber Integer
     */
    private void addItem(LayoutInflater inflater, LinearLayout container, int labelId, int menuNumber) {
        LinearLayout subGuidance =
                (LinearLayout)inflater.inflate(R.layout.item_sub_guidance, container, false);
        // The row position becomes the view id, which onClick later uses as the list index.
        subGuidance.setId(menuNumber);
        ((TextView)subGuidance.findViewById(R.id.sub_guidance_label)).setText(labelId);
        container.addView(subGuidance);
    }

    @Override
    public void onClick(View v) {
        int row = v.getId();
        // The view id must be a valid row index; any other id throws IndexOutOfBoundsException
        // here.
        SubMenuData subMenuData = _submenuList.get(row);

        String url = subMenuData.getUrl();
        // Precedence: a non-empty URL wins, then a non-empty HTML file name, and only then does
        // mapNo choose a map screen; a URL ending in ".pdf" goes to ShowPdfTask instead of the web
        // screen.
        if (url.length() > 0) {
            getTracker().sendView(subMenuData.getScreenTitle());

            if (url.endsWith(".pdf")) {
                new ShowPdfTask(this, url).showPdf();
            } else {
                Intent intent = new Intent(this, GuidanceRefineActivity.class);
                // next activity
                intent.putExtra("strSUB_MENU_URL", url);
                // GuidanceRefineActivity loads the URL when it is non-empty and otherwise builds
                // an asset path from the file name, so the unused extra is passed as an empty
                // string.
                intent.putExtra("strSUB_MENU_HTMLFILE", "");
                // The value is the resolved name string, which the next screen uses as its action
                // bar title.
                intent.putExtra("strSUB_MENU_TITLE_ID", subMenuData.getName());
                startActivity(intent);
            }
        } else {
            String htmlFileName = subMenuData.getHtmlFileName();
            if (htmlFileName.length() > 0) {
                Intent intent = new Intent(this, GuidanceRefineActivity.class);
                intent.putExtra("strSUB_MENU_URL", "");
                intent.putExtra("strSUB_MENU_HTMLFILE", htmlFileName);
                intent.putExtra("strSUB_MENU_TITLE_ID", subMenuData.getName());
                getTracker().sendView(subMenuData.getScreenTitle());
                startActivity(intent);
            } else {
                int mapNo = subMenuData.getMapNo();
                if (mapNo == MapType.accessMap.getInt()) {
                    Intent intent = new Intent(this, AccessMapActivity.class);
                    startActivity(intent);
                } else if (mapNo == MapType.programMap.getInt()) {
                    Intent intent = new Intent(this, SessionBoothActivity.class);
                    startActivity(intent);
                } else if (mapNo == MapType.hallMap.getInt()) {
                    Intent intent = new Intent(this, BoothActivity.class);
                    startActivity(intent);
                } else if (mapNo == MapType.posterMap.getInt()) {
                    Intent intent = new Intent(this, PosterMapActivity.class);
                    startActivity(intent);
                }
                else
                {
                    // Any mapNo outside 0 to 3 falls back to the same screen as programMap.
                    Intent intent = new Intent(this, SessionBoothActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * URLを取得します。
     *
     * @param row Integer
     * @return String
     */
    private String getSubmenuURL(int row) {
        Resources res = getResources();
        int resourceId = res.obtainTypedArray(R.array.submenu_urls).getResourceId(row, 0);
        // An entry that is not a resource reference reads as id 0 and yields an empty string,
        // which makes onClick fall through to its next choice.
        return resourceId == 0 ? "" : res.getString(resourceId);
    }

    /**
     * HTMLファイル名を取得します。
     *
     * @param row Integer
     * @return String
     */
    private String getSubmenuHtmlFileName(int row) {
        Resources res = getResources();
        int resourceId = res.obtainTypedArray(R.array.submenu_htmlfilenames).getResourceId(row, 0);
        // Same zero check as the URL getter, so a row without a file name gives an empty string.
        return resourceId == 0 ? "" : res.getString(resourceId);
    }

    /**
     * メニュー名を取得します。
     *
     * @param row Integer
     * @return String
     */
    private String getSubmenuName(int row) {
        Resources res = getResources();
        // Unlike the URL and file getters there is no zero check, so every name entry must be a
        // string resource or getString throws.
        return res.getString(res.obtainTypedArray(R.array.submenu_names).getResourceId(row, 0));
    }


    /**
     * MapNoを取得します。
     *
     * @param row Integer
     * @return Integer
     */
    private int getMapNo(int row) {
        // Entries without an integer read as 0, which matches accessMap.
        return getResources().obtainTypedArray(R.array.submenu_mapnos).getInt(row, 0);
    }

    /**
     * グループIDを取得します。
     *
     * @param row Integer
     * @return Integer
     */
    private int getGroupId(int row) {
        // A missing group id reads as 0, matching the default group from the intent.
        return getResources().obtainTypedArray(R.array.submenu_groupid).getInt(row, 0);
    }

    /**
     * 画面タイトルを取得します。
     *
     * @param row Integer
     * @return String
     */
    private String getScreenTitle(int row) {
        TypedArray s = getResources().obtainTypedArray(R.array.submenu_screentitles);
        // The title is later sent to the tracker as the screen name; TypedArray.getString returns
        // null for an undefined entry.
        return s.getString(row);
    }
}
