/*
 * Adapts rows to list items, each shown by one four-column table view. Column widths are set once,
 * when a row view is inflated. Recycled views are reused as they are and only receive new row
 * data, so bindView stays empty.
 */
package com.prilania.mobile.leju.chain.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.LayoutListAdapter;
import com.widget.DataTableFour;

import java.util.List;

public class DataTableFourAdapter extends LayoutListAdapter<DataTableFour.DataRow> {

    public DataTableFourAdapter(Context context, @NonNull List<DataTableFour.DataRow> data) {

        super(context, data, R.layout.view_data_four_table);

    }

    @Override
    public void bindView(DataTableFour.DataRow item, int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataTableFour dataTable = null;
        if (convertView == null) {
            currentView = View.inflate(context, layoutRes, null);
            dataTable = (DataTableFour) findView(R.id.main_table);
            // The widths are the same for every list this adapter builds; unlike the three-column
            // adapter, it takes no table type.
            dataTable.setWidth(158, 76, 88, 50);
        } else {
            currentView = convertView;
            dataTable = (DataTableFour) findView(R.id.main_table);
        }
        final DataTableFour.DataRow item = getItem(position);
        dataTable.setData(item);

        return dataTable;
    }
}
