package com.dorrobex.uilistcheck;

import java.util.Comparator;

/**
 * Orders contacts by phonetic, so that contacts with the same first letter stand together, and by
 * name where the phonetics are equal.
 */
public class ContactComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact left, Contact right) {
        // Plain char-code order: capitals sort before lower case, and "#" (35) before "A" (65).
        int byPhonetic = left.getPhonetic().compareTo(right.getPhonetic());
        if (byPhonetic != 0) {
            return byPhonetic;
        }
        return left.getName().compareTo(right.getName());
    }
}
