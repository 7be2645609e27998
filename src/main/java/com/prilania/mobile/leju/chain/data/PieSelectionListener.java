/*
 * Receives chart selection events: a selection reads the label of the chosen pie slice, and
 * clearing the selection does nothing.
 */
package com.prilania.mobile.leju.chain.data;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

class PieSelectionListener implements OnChartValueSelectedListener {
    PieSelectionListener(HotArticleDetailActivity activity) {}

    @Override public void onValueSelected(Entry e, Highlight h) {
      try {
        // An entry that is not a PieEntry fails this cast; the exception is caught and printed,
        // not passed back to the chart.
        String label = (String) ((PieEntry)e).getLabel();
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

    @Override public void onNothingSelected() {

    }
  }
