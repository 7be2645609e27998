/*
 * Holds value and name string lists plus a type tag; isShowRight starts false.
 */
package com.prilania.mobile.leju.chain.data.bean;

import java.util.List;

public class LineBeanInfo {
    public List<String> valueNum;
    public List<String> valueName;
    public boolean isShowRight = false;
    public String typeTag;
}
