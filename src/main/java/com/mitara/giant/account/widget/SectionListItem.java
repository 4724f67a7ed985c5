/*
 * Holds one row of the country list: its name, code, index letter and a checkbox flag.
 */
package com.mitara.giant.account.widget;

import android.text.TextUtils;

import com.mitara.giant.account.utils.PinyinUtil;

import java.io.Serializable;

/**
 * One area of the country list. Built from an "name,+code" entry of account_countries_name_code.
 */
public class SectionListItem implements Serializable {
    public String mCountryName;
    public String mHeaderLetter;
    public String mStateCode;
    public boolean mIsNeedShowCheckBox;

    public SectionListItem() {
    }

    /**
     * Splits at the last comma, so "Name, Extra,+1" gives the name "Name, Extra" and the code
     * "+1". With no comma, the trimmed whole string is the name and the code is empty. The index
     * letter is the uppercased first pinyin head character, or "#" when there is none.
     */
    public SectionListItem(String nameCode) {
        int split = nameCode.lastIndexOf(',');
        mCountryName = split < 0 ? nameCode.trim() : nameCode.substring(0, split).trim();
        mStateCode = split < 0 ? "" : nameCode.substring(split + 1).trim();
        String head = PinyinUtil.getPinYinHeadChar(mCountryName);
        mHeaderLetter = TextUtils.isEmpty(head) ? "#" : head.substring(0, 1).toUpperCase();
    }
}
