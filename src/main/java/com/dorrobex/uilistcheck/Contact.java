/*
 * Holds one row of the contact list: values read from the script's contact object, that object
 * itself, the checked flag of the row, the phonetic used for sorting, and the key, section and
 * index the list assigns. key, section and index have setters only, so nothing shown reads them
 * back from a Contact.
 */
package com.dorrobex.uilistcheck;

import org.json.JSONObject;

/**
 * One row of the contact list: the script's contact object and what the list derives from it.
 */
public class Contact {
    private int employeeId;
    private String name;
    /**
     * ContactComparator calls compareTo on this, and on name when phonetics are equal, so both
     * must be non-null before a list is sorted.
     */
    private String phonetic;
    /**
     * Selection state of the row; false until set.
     */
    private boolean checked;
    private String position;
    private String remark;
    /**
     * The whole object as the script sent it, kept next to the values read from it.
     */
    private JSONObject contact;
    private String key;//联系人索引key
    private int section;//分类的序号
    private int index;//条目的序号

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public JSONObject getContact() {
        return contact;
    }

    public void setContact(JSONObject contact) {
        this.contact = contact;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
