/*
 * Adapts table rows to list items, each shown by one three-column table view. Column widths and
 * color scheme are set only when a row view is first inflated. Recycled views keep that setup and
 * only receive new row data, and bindView stays empty because getView does the binding itself.
 */
package com.prilania.mobile.leju.chain.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.widget.DataTable;

import java.util.List;

public class DataTableAdapter extends LayoutListAdapter<DataTable.Row> {
    /**
     * Set at construction: 1 and 2 each get their own widths and colors, and any other value falls
     * through to the third setup.
     */
    private int tableType;

    public DataTableAdapter(Context context, @NonNull List<DataTable.Row> data, int tableType) {
        super(context, data, R.layout.view_data_three_table);
        this.tableType = tableType;
    }

    @Override
    public void bindView(DataTable.Row item, int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataTable dataTable = null;
        if (convertView == null) {
            currentView = View.inflate(context, layoutRes, null);
            dataTable = (DataTable) findView(R.id.main_table);
            // column widths and color scheme depend on the table type
            if (tableType == 1) {
                dataTable.setWidth(157, 108, 108);
                dataTable.setThreeColorType(0);
            } else if (tableType == 2) {
                dataTable.setWidth(189, 80, 104);
                dataTable.setThreeColorType(1);
            } else {
                dataTable.setWidth(183, 86, 104);
                dataTable.setThreeColorType(1);
            }
        } else {
            // A recycled view already carries the widths and colors it was given when created, so
            // only the table lookup is repeated.
            currentView = convertView;
            dataTable = (DataTable) findView(R.id.main_table);
        }
        final DataTable.Row item = getItem(position);
        dataTable.setData(item);

        return dataTable;
    }
}
