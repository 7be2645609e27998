/*
 * Orders CollectItems so that AdapterView items come after all the others.
 */
package com.prilania.cysdk.circle;

import android.widget.AdapterView;

import com.prilania.cysdk.collection.CollectItem;

import java.util.Comparator;

class TipViewComparator implements Comparator<CollectItem> {

    TipViewComparator(CircleTipWindow controller) {
    }

    @Override
    public int compare(CollectItem lh, CollectItem rh) {
        int lv = lh.view instanceof AdapterView ? -1 : 1;// AdapterView 排在队尾
        int rv = rh.view instanceof AdapterView ? -1 : 1;
        // With an AdapterView on the left and any other view on the right, the result is 1 - (-1)
        // = 2, which places the AdapterView later; two items of the same kind give 0.
        return rv - lv;
    }
}
