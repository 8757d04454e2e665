/*
 * Builds the exhibitor search form and launches the result screen with the entered criteria.
 * AppSetting.exhibitorSearchList decides which fields appear and in what order. The section and
 * zone dropdowns are filled from the database, each with an unspecified entry at index 0, and are
 * hidden when there is nothing to choose. The search button refuses to proceed when every field is
 * empty or unspecified; otherwise it packs the values into a SearchExhibitorCondition. The clear
 * button resets all fields to that same blank state.
 */
package jp.qualevel.procguide.pssj2017;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;

public final class SearchExhibitorActivity extends CommonLeftMenuActivity implements View.OnFocusChangeListener, View.OnClickListener {

	private EditText _searchBooth;
	private Button _clearButton;
	private ImageButton _searchButton;
	private Spinner _searchExhibitorZone;
	private EditText _searchExhibitorContent;
	private EditText _searchExhibitorBoothNumber;
	private Spinner _searchSection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // to NOT pop up soft keyboard at the beginning

		// Action bar
		setActionBar(getString(R.string.dashboard_menu_boothsearch), R.layout.search_exhibitor);

		// Inflate the layout into the parent's container
		getLayoutInflater().inflate(R.layout.search_exhibitor, frameLayout);

		// ----- Config search item list -----

		final LinearLayout itemList = (LinearLayout)findViewById(R.id.item_list);
		// Each recognized label in the setting list makes its field visible and moves it to the
		// end, so the fields end in the setting's order. Unrecognized labels are skipped, and
		// unlisted fields keep the visibility and position the layout gives them.
		for(final String item : AppSetting.exhibitorSearchList()){
			if("出展者名".equals(item)){
				addItem(itemList, R.id.search_booth_label, R.id.search_booth);
			}
			else if("分類".equals(item)){
				addItem(itemList, R.id.search_exhibitor_section_label, R.id.search_exhibitor_section);
			}
			else if("ゾーン".equals(item)){
				addItem(itemList, R.id.search_exhibitor_zone_label, R.id.search_exhibitor_zone);
			}
			else if("出展内容".equals(item)){
				addItem(itemList, R.id.search_exhibitor_content_label, R.id.search_exhibitor_content);
			}
			else if("ブース番号".equals(item)){
				addItem(itemList, R.id.search_exhibitor_booth_number_label, R.id.search_exhibitor_booth_number);
			}
		}

		_searchBooth = (EditText)findViewById(R.id.search_booth);
		_searchExhibitorContent = (EditText)findViewById(R.id.search_exhibitor_content);
		_searchExhibitorBoothNumber = (EditText)findViewById(R.id.search_exhibitor_booth_number);
		_searchExhibitorZone = (Spinner)findViewById(R.id.search_exhibitor_zone);
		_clearButton = (Button)findViewById(R.id.clear_btn);
		_searchButton = (ImageButton)findViewById(R.id.search_btn);
		_searchSection = (Spinner)findViewById(R.id.search_exhibitor_section);

        //Section select form
        _searchSection.setPrompt(getString(R.string.exhibitor_category));
        final ArrayList<String> SectionList = new ArrayList<String>();
        final ArrayList<Section> sections = (new SectionDao(this)).list();
        for (final Section section : sections) {
            SectionList.add(section.getName());
        }
        // Inserted at index 0 after loading, so spinner position n maps to sections.get(n - 1) and
        // position 0 means no section filter.
        SectionList.add(0, getString(R.string.label_unspecified));
        final ArrayAdapter<String> SecAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SectionList);
        SecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _searchSection.setAdapter(SecAdapter);
        // This runs after the setting-list loop, so a listed section field is still hidden when no
        // sections exist.
        if(sections.size() == 0){
            _searchSection.setVisibility(View.GONE);
            findViewById(R.id.search_exhibitor_section_label).setVisibility(View.GONE);
        }

        // Event
		_searchBooth.setOnFocusChangeListener(this);
		// Only the exhibitor-name and content fields get the focus listener; the booth-number
		// field is not registered.
		_searchExhibitorContent.setOnFocusChangeListener(this);

		// ドロップダウンの設定
		final ExhibitorDao exhibitorDao = new ExhibitorDao(this);
		final ArrayList<String> zones = exhibitorDao.uniqueZones();
		// Same scheme as sections: the unspecified entry sits at index 0 ahead of the database
		// zones.
		zones.add(0, getString(R.string.label_unspecified));
		final ArrayAdapter<String> zonesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zones);
		zonesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_searchExhibitorZone.setPrompt(getString(R.string.exhibitor_zone));
		_searchExhibitorZone.setAdapter(zonesAdapter);
		if(zones.size() == 1){  // Contains only the "unspecified" entry
			// Runs after the setting-list loop, so it overrides a zone field that the setting made
			// visible.
			_searchExhibitorZone.setVisibility(View.GONE);
			findViewById(R.id.search_exhibitor_zone_label).setVisibility(View.GONE);
		}

		// Button
		_clearButton.setOnClickListener(this);
		_searchButton.setOnClickListener(this);
	}

	/**
	 * Both ids must belong to direct children of itemList, because removeView only detaches direct
	 * children and addView of a view that still has a parent throws IllegalStateException.
	 */
	private void addItem(LinearLayout itemList, int labelId, int contentId){
		View label = itemList.findViewById(labelId);
		View content = itemList.findViewById(contentId);

		// VISIBLE にしてから末尾へ移動する
		label.setVisibility(View.VISIBLE);
		content.setVisibility(View.VISIBLE);

		// Removing and re-adding moves the pair to the end. Example: a setting list of zone then
		// exhibitor name moves the zone pair first, and the name pair then lands below it.
		itemList.removeView(label);
		itemList.removeView(content);
		itemList.addView(label);
		itemList.addView(content);
	}

	//-------------------- OnFocusChangeListener --------------------
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard is hidden only when focus leaves a field; gaining focus does nothing here.
		if (!hasFocus) {
			final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Resets every field to the exact state that isBlankKeyword treats as blank.
			case R.id.clear_btn:
				_searchBooth.setText("");
				_searchExhibitorContent.setText("");
				_searchExhibitorBoothNumber.setText("");
				_searchSection.setSelection(0);
				_searchExhibitorZone.setSelection(0);
				break;
			case R.id.search_btn:
				if (this.isBlankKeyword()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// The OK listener is empty; the button only dismisses the dialog.
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.setMessage(R.string.msg_keyword_blank);
					builder.show();
				} else {
					// Start on the new activity
					Intent intent = new Intent(this, SearchExhibitorResultActivity.class);

					SearchExhibitorCondition condition = new SearchExhibitorCondition();
					// The three text fields are passed as typed, even when empty, while zone and
					// section are set only when a real choice is made.
					condition.setBooth(_searchBooth.getText().toString());

					final String zone = (String)_searchExhibitorZone.getSelectedItem();
					// Decided by label text: any selection other than the unspecified label
					// becomes the zone filter.
					if(!getString(R.string.label_unspecified).equals(zone))
						condition.setZone(zone);

					condition.setExhibitorContent(_searchExhibitorContent.getText().toString());
					condition.setExhibitorBoothNumber(_searchExhibitorBoothNumber.getText().toString());

					final String section = (String)_searchSection.getSelectedItem();
					// The spinner holds names, so the chosen name is looked up again to get the
					// section code the condition needs.
					if(!getString(R.string.label_unspecified).equals(section))
						condition.setSectionCode((new SectionDao(this).findByName(section).getCode()));

					intent.putExtra("SEARCH_CONDITION", condition);

					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * True only when all three text fields are empty and both spinners sit at index 0, so a single
	 * non-default value allows a search. Spinners are checked by position here, whereas onClick
	 * checks the label text.
	 */
	private boolean isBlankKeyword() {
		// NOTE: Called by onClick(View v)
		return TextUtils.isEmpty(_searchBooth.getText().toString()) &&
				TextUtils.isEmpty(_searchExhibitorContent.getText().toString()) &&
				TextUtils.isEmpty(_searchExhibitorBoothNumber.getText().toString()) &&
				_searchExhibitorZone.getSelectedItemPosition() == 0 &&
				_searchSection.getSelectedItemPosition() == 0;
	}
}
