/*
 * Shows a search form whose visible fields and their order come from
 * AppSetting.searchAdvancedList(). When the search button is pressed, it collects the inputs into
 * a SearchCondition and starts SearchResultActivity with it. Every spinner puts an "unspecified"
 * label at index 0. A spinner left at that entry adds no condition, and the blank check treats
 * position 0 as unset. Choosing a large section refills the small-section spinner's adapter in
 * place. The date spinner shows formatted dates, while _dateList keeps the raw strings at the same
 * positions for the search.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.CategorySpinnerAdapter;
import jp.qualevel.procguide.adapter.PlaceSpinnerAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

/**
 * プログラム検索画面
 *
 */
public final class SearchActivity extends CommonLeftMenuActivity
    implements View.OnFocusChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {
  /** カテゴリSpinner */
  private Spinner _categorySpinner;
  /** 日付Spinner */
  private Spinner _dateSpinner;
  /** 会場Spinner */
  private Spinner _placeSpinner;
  /** 大分類Spinner */
  private Spinner _largeSecSpinner;
  /** 小分類Spinner */
  private Spinner _smallSecSpinner;
  /** 座長 */
  private EditText _searchPresenter;
  /** 講演ID */
  private EditText _searchSeminarDetailId;
  /** 講演タイトル */
  private EditText _searchSeminarDetailTitle;
  /** 発表者 */
  private EditText _searchAuthor;
  /** 所属 */
  private EditText _searchAffiliation;
  /** 抄録内容 */
  private EditText _searchSummary;
  /** クリアボタン */
  private Button _clearButton;
  /** 検索ボタン */
  private ImageButton _searchButton;
  /** キーワード */
  private EditText _searchKeyword;
  /** セッション日付リスト */
  private ArrayList<String> _dateList;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // キーボードの自動表示を抑制
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // アクションバーのタイトルを設定
    setActionBar(getString(R.string.dashboard_menu_programsearch), R.layout.common_window_title);
    getLayoutInflater().inflate(R.layout.search, frameLayout);

    // 表示項目
    LinearLayout itemList = (LinearLayout) findViewById(R.id.item_list);
    // Each recognised name makes its label and input visible and appends them to the end of
    // itemList, so the configured order becomes the screen order. Unrecognised names are ignored,
    // and fields not in the list keep their layout visibility but still take part in search and
    // clear.
    for (String item : AppSetting.searchAdvancedList()) {
      if ("講演id".equals(item)) {
        addItem(itemList, R.id.search_seminardetail_id_label, R.id.search_seminardetail_id);

      } else if ("講演タイトル".equals(item)) {
        addItem(itemList, R.id.search_seminardetail_title_label, R.id.search_seminardetail_title);

      } else if ("発表者".equals(item)) {
        addItem(itemList, R.id.search_author_label, R.id.search_author);

      } else if ("座長".equals(item)) {
        addItem(itemList, R.id.search_presenter_label, R.id.search_presenter);

      } else if ("所属".equals(item)) {
        addItem(itemList, R.id.search_affiliation_label, R.id.search_affiliation);

      } else if ("日付".equals(item)) {
        addItem(itemList, R.id.search_date_label, R.id.search_date);

      } else if ("大分類".equals(item)) {
        addItem(itemList, R.id.search_largesec_label, R.id.search_largesec);

      } else if ("小分類".equals(item)) {
        addItem(itemList, R.id.search_smallsec_label, R.id.search_smallsec);

      } else if ("プログラム区分".equals(item)) {
        addItem(itemList, R.id.search_category_label, R.id.search_category);

      } else if ("抄録内容".equals(item)) {
        addItem(itemList, R.id.search_summary_label, R.id.search_summary);

      } else if ("キーワード".equals(item)) {
        addItem(itemList, R.id.search_keyword_label, R.id.search_keyword);

      } else if ("会場".equals(item)) {
        addItem(itemList, R.id.search_place_label, R.id.search_place);
      }
    }

    _categorySpinner = (Spinner) findViewById(R.id.search_category);
    _dateSpinner = (Spinner) findViewById(R.id.search_date);
    _placeSpinner = (Spinner) findViewById(R.id.search_place);
    _largeSecSpinner = (Spinner) findViewById(R.id.search_largesec);
    _smallSecSpinner = (Spinner) findViewById(R.id.search_smallsec);

    _searchPresenter = (EditText) findViewById(R.id.search_presenter);
    _searchSeminarDetailId = (EditText) findViewById(R.id.search_seminardetail_id);
    _searchSeminarDetailTitle = (EditText) findViewById(R.id.search_seminardetail_title);
    _searchAuthor = (EditText) findViewById(R.id.search_author);
    _searchAffiliation = (EditText) findViewById(R.id.search_affiliation);
    _searchSummary = (EditText) findViewById(R.id.search_summary);
    _clearButton = (Button) findViewById(R.id.clear_btn);
    _searchButton = (ImageButton) findViewById(R.id.search_btn);
    _searchKeyword = (EditText) findViewById(R.id.search_keyword);

    // Every text field hides the soft keyboard when it loses focus.
    _searchPresenter.setOnFocusChangeListener(this);
    _searchSeminarDetailId.setOnFocusChangeListener(this);
    _searchSeminarDetailTitle.setOnFocusChangeListener(this);
    _searchAuthor.setOnFocusChangeListener(this);
    _searchAffiliation.setOnFocusChangeListener(this);
    _searchSummary.setOnFocusChangeListener(this);
    _clearButton.setOnClickListener(this);
    _searchButton.setOnClickListener(this);
    _searchKeyword.setOnFocusChangeListener(this);

    // プログラム区分の一覧設定
    SessionDao seminarDao = new SessionDao(this);
    ArrayList<SessionCategory> categoryList = seminarDao.uniqueCategories();
    SessionCategory noCategory = new SessionCategory();
    noCategory.setCode("0");
    noCategory.setName(getString(R.string.label_unspecified));
    // The placeholder sits at position 0, which isBlankKeyword and the clear button rely on; the
    // search step recognises it by its name.
    categoryList.add(0, noCategory);

    ArrayAdapter<SessionCategory> categoryAdapter = new CategorySpinnerAdapter(this, categoryList);

    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    _categorySpinner.setPrompt(getString(R.string.program_session_section));
    _categorySpinner.setAdapter(categoryAdapter);

    /** 分類の一覧設定 */
    @SuppressWarnings("unused")
    ArrayList<String> bigSectionList = new ArrayList<>();
    ArrayList<String> largeSectionList = seminarDao.uniqueLargeDeps();
    // The large-section list stores plain strings, so the selected item itself is passed as the
    // condition.
    largeSectionList.add(0, getString(R.string.label_unspecified));

    ArrayAdapter<String> largeSecAdapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, largeSectionList);
    largeSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    _largeSecSpinner.setPrompt(getString(R.string.program_session_largesec));
    _largeSecSpinner.setAdapter(largeSecAdapter);
    // Only this spinner gets the selection listener, so onItemSelected reacts only to
    // large-section changes.
    _largeSecSpinner.setOnItemSelectedListener(this);

    // 小分類の一覧設定
    ArrayList<String> smallSectionList = new ArrayList<>();
    for (SessionDao.LocalizableString string : seminarDao.uniqueStringSmallDeps()) {
      smallSectionList.add(string.get());
    }

    // The placeholder is inserted after the list is filled so it lands at index 0.
    smallSectionList.add(0, getString(R.string.label_unspecified));

    ArrayAdapter<String> smallSecAdapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, smallSectionList);
    smallSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    _smallSecSpinner.setPrompt(getString(R.string.program_session_smallsec));
    // onItemSelected later clears and refills this adapter through the adapter's own methods.
    _smallSecSpinner.setAdapter(smallSecAdapter);

    // 日付の一覧設定
    _dateList = seminarDao.uniqueDates();
    ArrayList<String> screenDateList = new ArrayList<>();
    for (String date : _dateList) {
      screenDateList.add(DateUtils.getScreenDate(DateUtils.string2Date(date, "yyyy/MM/dd")));
    }
    // The placeholder goes into both lists so positions stay aligned; with two dates, _dateList is
    // [unspecified, d1, d2], and spinner position 2 yields d2 in its raw form.
    _dateList.add(0, getString(R.string.label_unspecified));
    screenDateList.add(0, getString(R.string.label_unspecified));

    ArrayAdapter<String> dateAdapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, screenDateList);
    dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    _dateSpinner.setPrompt(getString(R.string.program_session_date));
    _dateSpinner.setAdapter(dateAdapter);

    // 会場の一覧設定
    ArrayList<Place> placeList = new PlaceDao(this).list();
    Place noPlace = new Place();
    noPlace.setPlaceCode("0");
    noPlace.setHallJa(getString(R.string.label_unspecified));
    // The placeholder's name goes into hallJa; the search compares getScreenPlace() with the same
    // label to skip it.
    placeList.add(0, noPlace);
    ArrayAdapter<Place> placeAdapter = new PlaceSpinnerAdapter(this, placeList);
    _placeSpinner.setPrompt(getString(R.string.program_session_place));
    _placeSpinner.setAdapter(placeAdapter);
  }

  /**
   * 入力項目を表示させる
   */
  private void addItem(LinearLayout itemList, int labelId, int contentId) {
    // Both views are searched inside itemList, and removeView then addView only works if they are
    // direct children of it, since addView rejects a view that still has a parent.
    View label = itemList.findViewById(labelId);
    View content = itemList.findViewById(contentId);
    label.setVisibility(View.VISIBLE);
    content.setVisibility(View.VISIBLE);

    // Removing and re-adding moves the pair to the end of the container, so each call appends
    // after the previously added items.
    itemList.removeView(label);
    itemList.removeView(content);
    itemList.addView(label);
    itemList.addView(content);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {

    if (!hasFocus) {
      InputMethodManager inputMethodManager =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.clear_btn:
        // 入力情報クリア
        _categorySpinner.setSelection(0);
        _dateSpinner.setSelection(0);
        _placeSpinner.setSelection(0);
        _largeSecSpinner.setSelection(0);
        _smallSecSpinner.setSelection(0);
        _searchPresenter.setText("");
        _searchSeminarDetailTitle.setText("");
        _searchSeminarDetailId.setText("");
        _searchAuthor.setText("");
        _searchAffiliation.setText("");
        _searchSummary.setText("");
        _searchKeyword.setText("");
        break;
      case R.id.search_btn:

        // 入力内容が空の場合はエラー
        if (isBlankKeyword()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // 何もしない
            }
          });
          builder.setMessage(R.string.msg_keyword_blank);
          builder.show();
          // 終了
          return;
        }

        Intent intent = new Intent(this, SearchResultActivity.class);
        SearchCondition condition = new SearchCondition();
        SessionCategory category = (SessionCategory) _categorySpinner.getSelectedItem();
        // The placeholder is found by comparing display names rather than positions, so a real
        // category whose name equals the label would also be ignored.
        if (!getString(R.string.label_unspecified).equals(category.getName())) {
          condition.setCategory(category.getCode());
        }
        // 大分類
        String largeSection = (String) _largeSecSpinner.getSelectedItem();
        if (!getString(R.string.label_unspecified).equals(largeSection)) {
          condition.setLargeSection(largeSection);
        }
        // 小分類
        String smallSection = (String) _smallSecSpinner.getSelectedItem();
        if (!getString(R.string.label_unspecified).equals(smallSection)) {
          condition.setSmallSection(smallSection);
        }
        // 日付
        String selectedDate = _dateList.get(_dateSpinner.getSelectedItemPosition());
        if (!getString(R.string.label_unspecified).equals(selectedDate)) {
          condition.setDate(selectedDate);
        }
        Place place = (Place) _placeSpinner.getSelectedItem();
        if (!getString(R.string.label_unspecified).equals(place.getScreenPlace())) {
          condition.setPlaceId(place.getId());
        }
        // Text fields are always set, as empty strings when left blank; only spinner values are
        // left out when unspecified.
        condition.setPresenter(_searchPresenter.getText().toString());
        condition.setSemiarDetailTitle(_searchSeminarDetailTitle.getText().toString());
        condition.setSeminarDetailId(_searchSeminarDetailId.getText().toString());
        condition.setAuthor(_searchAuthor.getText().toString());
        condition.setAffiliation(_searchAffiliation.getText().toString());
        condition.setSummary(_searchSummary.getText().toString());
        condition.setKeyword(_searchKeyword.getText().toString());
        // The condition is put into the intent as an extra under the key SEARCH_CONDITION.
        intent.putExtra("SEARCH_CONDITION", condition);
        startActivity(intent);
        break;
      default:
        break;
    }

  }

  /**
   * 全ての検索条件が未指定かどうか
   */
  private boolean isBlankKeyword() {
    // True only when all five spinners sit on their placeholder and all seven text fields are
    // empty; any single entry makes a search possible.
    return _categorySpinner.getSelectedItemPosition() == 0
        && _dateSpinner.getSelectedItemPosition() == 0
        && _placeSpinner.getSelectedItemPosition() == 0
        && _largeSecSpinner.getSelectedItemPosition() == 0
        && _smallSecSpinner.getSelectedItemPosition() == 0
        && TextUtils.isEmpty(_searchPresenter.getText().toString())
        && TextUtils.isEmpty(_searchSeminarDetailId.getText().toString())
        && TextUtils.isEmpty(_searchSeminarDetailTitle.getText().toString())
        && TextUtils.isEmpty(_searchAuthor.getText().toString())
        && TextUtils.isEmpty(_searchSummary.getText().toString())
        && TextUtils.isEmpty(_searchKeyword.getText().toString())
        && TextUtils.isEmpty(_searchAffiliation.getText().toString());
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    switch (parent.getId()) {
      /** 大分類選択時は小分類をフィルタする */
      case R.id.search_largesec:
        // The value is read from the spinner rather than from position, so a selected placeholder
        // is detected by its label text.
        String largeSection = (String) _largeSecSpinner.getSelectedItem();
        SessionDao dao = new SessionDao(this);
        ArrayList<SessionDao.LocalizableString> smallSections;
        // The placeholder brings back every small section; a real large section narrows the list
        // to its own small sections.
        if (largeSection.equals(getString(R.string.label_unspecified))) {
          smallSections = dao.uniqueStringSmallDeps();
        } else {
          smallSections = dao.uniqueStringSmallDeps(largeSection);
        }
        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) _smallSecSpinner.getAdapter();
        // Clearing and adding through the adapter updates the list it was built on, and the
        // spinner refreshes; the placeholder is re-added first to keep it at index 0.
        adapter.clear();
        adapter.add(getString(R.string.label_unspecified));
        for (SessionDao.LocalizableString smallSection : smallSections) {
          adapter.add(smallSection.get());
        }
        // The small-section choice always drops back to unspecified, because the old position may
        // point to a different entry or beyond the new list.
        _smallSecSpinner.setSelection(0);
        break;
      default:
        break;
    }

  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
