/*
 * Binds a list of Contact objects to list rows and also serves as the list's section indexer. A
 * section is the character code of the first character of a contact's phonetic.
 * getPositionForSection finds the first row with that code, and getSectionForPosition reads the
 * code from a row. getView uses both to show a letter header on the first row of each section and
 * to hide the divider before the next section. It also writes key, section and index back onto
 * each Contact it draws. The list is held by reference, so callers change it in place and then
 * notify the adapter.
 */
package com.dorrobex.uilistcheck;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter implements SectionIndexer {
    private List<Contact> mContactsList;
    private LayoutInflater mInflater;
    /**
     * Name width in pixels, fixed when the adapter is built: 37% of the window width less 90dp. At
     * 1080px wide, at a density where 90dp is 270px, (1080 - 270) * 0.37 = 299.7, truncated to
     * 299.
     */
    private int mNameWidth;

    public ContactsListAdapter(List<Contact> list, Context context) {
        this.mContactsList = list;
        this.mInflater = LayoutInflater.from(context);
        // The context must be an Activity, since the width comes from its window manager; any
        // other context fails this cast.
        mNameWidth = (int)(getWindowWidth((Activity)context) * 0.37);
    }

    @Override
    public int getCount()
    {
        return this.mContactsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.mContactsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they change when the list is reloaded or re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder in the tag, and its name width is already set.
        if (convertView == null)
        {
            convertView = mInflater.inflate(UZResourcesIDFinder.getResLayoutID("mo_ui_list_check_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.indexLayout = convertView.findViewById(UZResourcesIDFinder.getResIdID("index_layout"));
            viewHolder.index = convertView.findViewById(UZResourcesIDFinder.getResIdID("index"));
            viewHolder.icon = convertView.findViewById(UZResourcesIDFinder.getResIdID("icon"));
            viewHolder.name = convertView.findViewById(UZResourcesIDFinder.getResIdID("name"));
            viewHolder.position = convertView.findViewById(UZResourcesIDFinder.getResIdID("position"));
            viewHolder.remark = convertView.findViewById(UZResourcesIDFinder.getResIdID("remark"));
            viewHolder.divider = convertView.findViewById(UZResourcesIDFinder.getResIdID("divider"));
            viewHolder.checkBox = convertView.findViewById(UZResourcesIDFinder.getResIdID("check_box"));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.name.getLayoutParams();
            params.width = mNameWidth;
            viewHolder.name.setLayoutParams(params);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Contact mContact = mContactsList.get(position);
        //显示联系人
        String name = mContact.getName();
        viewHolder.name.setText(name);
        // With an empty name the icon text is cleared, so a recycled row shows no other initial.
        if (!TextUtils.isEmpty(name)) {
            // The icon shows the name's last character, e.g. "Li" shows "i".
            viewHolder.icon.setText(String.valueOf(name.charAt(name.length() - 1)));
        } else {
            viewHolder.icon.setText("");
        }

        // A new oval drawable is built on every bind, colored from that same last character.
        viewHolder.icon.setBackgroundDrawable(iconBackground(getIconColor(name)));

        //显示联系人职位
        String mPosition = mContact.getPosition();
        if (mPosition != null && !mPosition.isEmpty()) {
            viewHolder.position.setText("(" + mContact.getPosition() + ")");
        }else{
            viewHolder.position.setText("");
        }

        //显示联系人备注
        viewHolder.remark.setText(mContact.getRemark());

        // The section is the code of the phonetic's first character, e.g. 'Z' gives 90.
        int section = getSectionForPosition(position);
        //显示联系人分类
        mContact.setKey(String.valueOf(mContact.getPhonetic().charAt(0)));//联系人索引key

        int position2section = getPositionForSection(section);
        mContact.setSection(position2section);//分类的序号
        mContact.setIndex(position);//条目的序号

        //每个分类的第一个条目显示分类字母
        if (position == getPositionForSection(section)) {
            viewHolder.index.setVisibility(View.VISIBLE);
            viewHolder.index.setText(String.valueOf(mContact.getPhonetic().charAt(0)));

        } else {
            viewHolder.index.setVisibility(View.GONE);
        }

        // The divider shows only between two rows of the same section: for rows A1, A2, B1, only
        // A1 shows it.
        if(position == mContactsList.size()-1){
            viewHolder.divider.setVisibility(View.GONE);//最后一个条目不显示分割线
        }else{
            if(position+1 == getPositionForSection(getSectionForPosition(position+1))){
                viewHolder.divider.setVisibility(View.GONE);//每个分类中的最后一个条目不显示分割线
            }else{
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        if(mContact.isChecked()){
            viewHolder.checkBox.setImageResource(UZResourcesIDFinder.getResDrawableID("bt_box_selected"));
        }else{
            viewHolder.checkBox.setImageResource(UZResourcesIDFinder.getResDrawableID("bt_box_normal"));
        }

        return convertView;
    }



    class ViewHolder {
        TextView index;
        TextView icon;
        TextView name;
        TextView position;
        TextView remark;
        View divider;
        ImageView checkBox;
        LinearLayout indexLayout;
    }

    private Drawable iconBackground(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setBounds(0, 0, 5, 5);
        OvalShape ovalShape = new OvalShape();
        ovalShape.resize(UZUtility.dipToPix(60), UZUtility.dipToPix(60));
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.setShape(ovalShape);
        return shapeDrawable;
    }

    /**
     * Picks one of eight colors by the last character's code modulo 8, so names ending in the same
     * character always get the same color. For example, 'i' is 105 and 105 % 8 = 1, giving the
     * second color; an empty or null name takes the first.
     */
    private int getIconColor(String name) {
        String[] colors = new String[]{"#EE82EE", "#4169E1", "#40E0D0", "#32CD32", "#FFD700", "#FFA500", "#D2691E", "#FF4500"};
        if (TextUtils.isEmpty(name)) {
            return UZUtility.parseCssColor(colors[0]);
        } else {
            int index = name.charAt(name.length() - 1);
            return UZUtility.parseCssColor(colors[(index % 8)]);
        }
    }


    /**
     * Linear scan for the first row whose phonetic starts with the given code, returning -1 when
     * none does. Because getView compares against this, only the earliest such row gets a header.
     */
    @Override
    public int getPositionForSection(int section)
    {
        for (int i = 0; i < this.mContactsList.size(); i++) {
            if (this.mContactsList.get(i).getPhonetic().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Returns -1 for a null or empty list; otherwise the position must lie within the list.
     */
    @Override
    public int getSectionForPosition(int position)
    {
        if ((this.mContactsList != null) && (this.mContactsList.size() > 0)) {
            return this.mContactsList.get(position).getPhonetic().charAt(0);
        }
        return -1;
    }


    @Override
    public Object[] getSections()
    {
        // No section labels are supplied; sections exist only as character codes.
        return new Object[0];
    }

    private int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels - UZUtility.dipToPix(90);
    }


}
