/*
 * Immutable dropdown entry that pairs a string, an int and an OptionType naming the action the
 * entry triggers. Only the constructor sets the fields.
 */
package com.prilania.mobile.leju.chain.base;

public class DropdownData {

    private String value;
    private int label;
    private OptionType optionType;

    public DropdownData(String value, int label, OptionType optionType) {
        this.value = value;
        this.label = label;
        this.optionType = optionType;
    }

    public int getValue() {
        return label;
    }

    public String getLabel() {
        return value;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public enum OptionType {
        SHARE,//分享
        RELOAD//重新编辑
    }
}
