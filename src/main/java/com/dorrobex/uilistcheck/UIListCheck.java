/*
 * Exposes a checkable, letter-indexed contact list to script calls as a view inserted into the
 * current window. open parses the contacts array into Contact objects, sorts them, builds the
 * layout with its adapter, index bar and listeners, and places it from the rect options. Later
 * calls reload, check, read, show or hide that same list and layout. A tap toggles a contact, and
 * in radio mode it also unchecks the previous pick; each tap and each attach of the layout is
 * reported through the context saved by open. The contact list and the radio bookkeeping are
 * shared state that open and reloadData reset.
 */
package com.dorrobex.uilistcheck;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIListCheck extends UZModule {

    private RelativeLayout mContactsLayout;
    private ListView mContactsListView;
    private LetterIndexView mLetterIndexView;
    private ContactsListAdapter mAdapter;

    private TextView mCenterIndexView;

    /**
     * Shared with the adapter by reference; reloadData clears and refills this same object so the
     * adapter sees the new rows.
     */
    private List<Contact> mContactsList;
    private boolean isRadio = false;
    /**
     * True when the current data arrived with any contact preselected; while true, taps skip radio
     * handling even if isRadio is set.
     */
    private boolean mSelected = false;

    private Contact mSelectContact;
    /**
     * Holds at most one entry: the list position of mSelectContact, recorded when it was tapped.
     */
    private Map<Contact, Integer> mSelectMap = new HashMap<Contact, Integer>();

    /**
     * Only the context of the latest open receives show and click events.
     */
    private UZModuleContext mModuleContext;

    public UIListCheck(UZWebView webView) {
        super(webView);
    }

    /**
     * Order matters here. The list must exist before initContactsViews hands it to the adapter,
     * and the views must exist before insertView, whose layout params also size the letter index
     * bar.
     */
    public void jsmethod_open(final UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
        initData(moduleContext);
        isRadio = moduleContext.optBoolean("isRadio", false);

        initContactsViews();
        insertView(moduleContext);
    }

    /**
     * Removes the layout and drops the radio pick but keeps mContactsList, so getSelectedSync
     * still reports checked contacts after close.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        if (mSelectContact != null) {
            mSelectContact = null;
        }

        if (mContactsLayout != null) {
            removeViewFromCurWindow(mContactsLayout);
            mContactsLayout = null;
        }
        mSelectMap.clear();
    }

    @Override
    protected void onClean() {
        super.onClean();
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            mContactsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        if (mContactsLayout != null) {
            mContactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before open. fillData also resets the radio bookkeeping and re-sorts the list.
     */
    public void jsmethod_reloadData(UZModuleContext moduleContext) {
        if (mContactsList != null && mAdapter != null) {
            mContactsList.clear();
            fillData(moduleContext);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the checked state of every contact whose employee_id is in the contacts array; selected
     * defaults to true, and false unchecks. An empty or missing array, or a call before open,
     * changes nothing. The radio pick is left as it was.
     */
    public void jsmethod_setSelected(UZModuleContext moduleContext) {
        JSONArray array = moduleContext.optJSONArray("contacts");
        boolean isSelected = moduleContext.optBoolean("selected", true);
        List<Integer> employeeId = new ArrayList<Integer>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                employeeId.add(array.optInt(i));
            }

            if (mContactsList != null && mAdapter != null) {
                int size = mContactsList.size();
                for (int i = 0; i < size; i++) {
                    Contact mContact = mContactsList.get(i);
                    if (employeeId.contains(mContact.getEmployeeId())) {
                        mContact.setChecked(isSelected);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Collects checked contacts in current list order, e.g. {"contacts":[{..., "selected":true}]}.
     * Each entry is the contact's stored JSON object, which gets the selected key written into it.
     * Before open the array is empty.
     */
    public ModuleResult jsmethod_getSelectedSync_sync(UZModuleContext moduleContext) {
        JSONArray array = new JSONArray();
        if (mContactsList != null) {
            int size = mContactsList.size();
            for (int i = 0; i < size; i++) {
                Contact mContact = mContactsList.get(i);
                if (mContact.isChecked()) {
                    JSONObject contact = mContact.getContact();
                    try {
                        contact.put("selected", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(contact);
                }
            }
        }

        return selectedCallBack(moduleContext, array);
    }

    /**
     * If the put fails, the result is an empty ModuleResult.
     */
    private ModuleResult selectedCallBack(UZModuleContext moduleContext, JSONArray contacts) {
        JSONObject object = new JSONObject();
        try {
            object.put("contacts", contacts);
            return new ModuleResult(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ModuleResult();
    }


    private void initData(UZModuleContext moduleContext) {
        mContactsList = new ArrayList<Contact>();
        fillData(moduleContext);
    }

    /**
     * Appends to mContactsList and then sorts it, so callers must recreate or clear the list
     * first, as initData and reloadData do.
     */
    private void fillData(UZModuleContext moduleContext) {
        JSONArray mContactsArray = moduleContext.optJSONArray("contacts");
        ChineseToPinyinHelper pinyinHelper = new ChineseToPinyinHelper();
        // The radio bookkeeping belongs to the data being replaced.
        mSelected = false;
        mSelectContact = null;
        mSelectMap.clear();
        if (mContactsArray != null) {
            int size = mContactsArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject contact = mContactsArray.optJSONObject(i);
                Contact mContact = new Contact();
                mContact.setEmployeeId(contact.optInt("employee_id"));
                mContact.setName(contact.optString("name", ""));

                String phonetic = contact.optString("phonetic");
                // Without a phonetic, a name starting with a Latin letter is used whole, in upper
                // case, and any other name is converted to pinyin. An empty name goes under "#".
                if (phonetic == null || phonetic.isEmpty()) {

                    // For example, the name "alice" with no phonetic gets the phonetic "ALICE".
                    String name = mContact.getName().toUpperCase();
                    if (name.isEmpty()) {
                        mContact.setPhonetic("#");
                    } else if (name.charAt(0) >= 'A' && name.charAt(0) <= 'Z') {
                        mContact.setPhonetic(name);
                    } else {
                        String pinyinName = pinyinHelper.getPinyin(name).toUpperCase();
                        mContact.setPhonetic(pinyinName);
                    }

                } else {
                    // A supplied phonetic keeps only its first character, upper-cased: "zhang"
                    // becomes "Z".
                    mContact.setPhonetic(String.valueOf(contact.optString("phonetic").charAt(0)).toUpperCase());
                }

                boolean isSelected = contact.optBoolean("selected", false);
                // Once any contact arrives selected, the flag stays true until the next open or
                // reloadData, which turns radio mode off for this data.
                mSelected = mSelected || isSelected;
                mContact.setChecked(isSelected);

                mContact.setPosition(contact.optString("position"));
                mContact.setRemark(contact.optString("remark"));
                // The original JSON object is kept; click events and getSelectedSync return it
                // with selected written into it.
                mContact.setContact(contact);

                mContactsList.add(mContact);
            }
        }

        ContactComparator mComparator = new ContactComparator();
        Collections.sort(mContactsList, mComparator);

    }

    private void initContactsViews() {
        // A second open replaces the layout of the first.
        if (mContactsLayout != null) {
            removeViewFromCurWindow(mContactsLayout);
        }
        int mContactsLayoutId = UZResourcesIDFinder.getResLayoutID("mo_ui_list_check");
        mContactsLayout = (RelativeLayout) View.inflate(context(), mContactsLayoutId, null);
        // The show event fires each time the layout is attached to a window, not only on the first
        // open.
        mContactsLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                callBack("show", false, null);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
        mContactsListView = mContactsLayout.findViewById(UZResourcesIDFinder.getResIdID("list_view"));
        mAdapter = new ContactsListAdapter(mContactsList, context());
        mContactsListView.setAdapter(mAdapter);

        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact mContact = mContactsList.get(position);

                boolean isSelected = !mContact.isChecked();
                // Radio handling needs isRadio and no preselected contact; otherwise each tap just
                // toggles. Two contacts with the same employee_id count as the same pick.
                if (!mSelected && isRadio) {
                    if (mSelectContact == null) {
                        // First pick: remember the contact and its row.
                        mSelectContact = mContact;
                        mSelectMap.put(mSelectContact, position);
                        mContact.setChecked(isSelected);
                    } else if (mSelectContact.getEmployeeId() == mContact.getEmployeeId()) {
                        // Tapping the current pick again unchecks it and leaves nothing picked.
                        mContact.setChecked(isSelected);
                        mSelectContact = null;
                        mSelectMap.clear();
                    } else {
                        // Uses the position saved at tap time. open and reloadData clear it, so it
                        // always belongs to the current list.
                        int pos = mSelectMap.get(mSelectContact);
                        mSelectContact.setChecked(false);
                        mContactsList.set(pos, mSelectContact);
                        mContact.setChecked(isSelected);
                        mSelectContact = mContact;
                        mSelectMap.clear();
                        mSelectMap.put(mContact, position);
                    }

                } else {
                    mContact.setChecked(isSelected);
                }

                // The tapped contact's new state is reported first, and then the list redraws so
                // both the old and the new pick repaint.
                callBack("click", mContact.isChecked(), mContact.getContact());
                mAdapter.notifyDataSetChanged();
            }
        });

        mLetterIndexView = mContactsLayout.findViewById(UZResourcesIDFinder.getResIdID("letter_index"));
        mCenterIndexView = mContactsLayout.findViewById(UZResourcesIDFinder.getResIdID("center_index"));

        mCenterIndexView.setBackgroundDrawable(iconBackground());
        mLetterIndexView.setTextViewDialog(mCenterIndexView);

        mLetterIndexView.setUpdateListView(new LetterIndexView.UpdateListView() {
            @Override
            public void updateListView(String letter) {
                // The letter's character code is the section; the position is -1 when no contact
                // starts with that letter.
                int pos = mAdapter.getPositionForSection(letter.charAt(0));
                mContactsListView.setSelection(pos);
            }
        });

        mContactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The section of the first visible row, a character code or -1 on an empty list,
                // keeps the index bar in step with scrolling.
                int i = mAdapter.getSectionForPosition(firstVisibleItem);
                mLetterIndexView.updateLetterIndexView(i);
            }
        });
    }

    /**
     * Click events carry the contact JSON with selected written into it, plus a top-level
     * selected. Other events carry only eventType, and object is not touched for them, so it may
     * be null.
     */
    private void callBack(String eventType, boolean isClick, JSONObject object) {
        JSONObject result = new JSONObject();
        try {
            if (eventType.equals("click")) {
                if (isClick) {
                    object.put("selected", true);
                } else {
                    object.put("selected", false);
                }
                result.put("contact", object);
                result.put("selected", isClick);
            }
            result.put("eventType", eventType);
            mModuleContext.success(result, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void insertView(UZModuleContext moduleContext) {
        String fixedOn = moduleContext.optString("fixedOn");
        RelativeLayout.LayoutParams params = createLayoutParams(moduleContext);
        insertViewToCurWindow(mContactsLayout, params, fixedOn, true);
    }

    /**
     * The default size is the window width in dp by two thirds of it, e.g. 360dp wide gives 240dp
     * high at 0,0. Any of x, y, w and h in rect overrides its value. mLetterIndexView must already
     * exist, so initContactsViews has to run first.
     */
    private RelativeLayout.LayoutParams createLayoutParams(UZModuleContext moduleContext) {

        JSONObject position = moduleContext.optJSONObject("rect");
        int screenWidth = getWindowWidth((Activity) context());
        int viewWidth = screenWidth;
        double wp = (double) 2 / 3;
        int viewHeight = (int) (wp * viewWidth);
        int x = 0;
        int y = 0;
        if (position != null) {
            x = position.optInt("x", 0);
            y = position.optInt("y", 0);
            viewWidth = position.optInt("w", viewWidth);
            viewHeight = position.optInt("h", viewHeight);
        }
        // The rect is read as dp and converted to pixels, for the index bar and the layout alike.
        mLetterIndexView.setIndexViewHeight(UZUtility.dipToPix(viewHeight));
        RelativeLayout.LayoutParams mContactLayoutParams = new RelativeLayout.LayoutParams(UZUtility.dipToPix(viewWidth), UZUtility.dipToPix(viewHeight));
        mContactLayoutParams.setMargins(UZUtility.dipToPix(x), UZUtility.dipToPix(y), 0, 0);
        return mContactLayoutParams;
    }

    /**
     * Unlike the adapter's helper, this returns dp, because createLayoutParams works in dp until
     * its final conversion to pixels.
     */
    private int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return UZCoreUtil.pixToDip(dm.widthPixels);
    }

    /**
     * A fixed-color 80dp oval shown behind the center index text.
     */
    private Drawable iconBackground() {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setBounds(0, 0, 5, 5);
        OvalShape ovalShape = new OvalShape();
        ovalShape.resize(UZUtility.dipToPix(80), UZUtility.dipToPix(80));
        shapeDrawable.getPaint().setColor(UZUtility.parseCssColor("#cccccccc"));
        shapeDrawable.setShape(ovalShape);
        return shapeDrawable;
    }

}
