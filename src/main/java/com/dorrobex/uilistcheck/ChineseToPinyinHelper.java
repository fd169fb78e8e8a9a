/*
 * Converts a name to uppercase, tone-free pinyin one char at a time through pinyin4j. A character
 * with several readings contributes only its first, and a character that yields no reading, such
 * as a Latin letter, digit or symbol, is copied as it is, so Latin letters keep their own case.
 */
package com.dorrobex.uilistcheck;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a name into pinyin in Latin letters, through pinyin4j: each Chinese character becomes its
 * first reading, and any other character stays as it is.
 */
public class ChineseToPinyinHelper {
    /**
     * One format shared by every call, set once in the constructor.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public ChineseToPinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String getPinyin(String name) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = null;
            try {
                // Returns null for characters with no reading; the format exception is only
                // printed and leaves readings null.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Both a null and an empty result fall back to appending the original char.
            if (readings != null && readings.length > 0) {
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
