/*
 * Converts distribute and promotion beans into row objects for the DataTable and DataTableFour
 * widgets, one row per bean in input order. Each static method builds a fresh list and only reads
 * the beans. Callers must pass a non-null list, since the for-each loop dereferences it.
 * Distribute rows carry a formatted date and platform labels; promotion rows carry a location and
 * an extension date.
 */
package com.prilania.mobile.leju.chain.data;

import com.prilania.mobile.leju.chain.data.bean.DistributeBean;
import com.prilania.mobile.leju.chain.data.bean.PromotionBean;
import com.prilania.mobile.leju.chain.utils.CommonUtils;
import com.widget.DataTable;
import com.widget.DataTableFour;

import java.util.ArrayList;
import java.util.List;

public class DataTableMapper {

  /**
   * Fills DataTable rows: first gets the title, second the formatted date, third the raw
   * create_time and values the platform labels.
   */
  public static List<DataTable.Row> distributeToTables(List<DistributeBean> list) {

    List<DataTable.Row> tables = new ArrayList<>();

    for(DistributeBean bean : list) {
      DataTable.Row row = new DataTable.Row();
      row.id = bean.id;
      row.d_id = bean.d_id;
      row.first = bean.title;

      if (bean.create_time != null) {
        try {
          // Long.valueOf runs before either assignment, so a time such as "abc" throws first and
          // neither second nor third gets set.
          row.second = CommonUtils.formatSeconds(Long.valueOf(bean.create_time));
          row.third = bean.create_time;
        } catch (Exception e) {
          // a create_time that is not a number leaves the date empty
        }
      }

      row.values = new ArrayList<>();
      // A null or empty platform list still yields one blank entry, so values is never empty.
      if (bean.platform_view == null || bean.platform_view.size() == 0) {
        row.values.add("");
      } else {
        for (DistributeBean.PlatformViewBean p : bean.platform_view) {
          // A group "A" with platform_num 3 becomes "A(3)"; a count of zero or less shows only the
          // name.
          if (p.platform_num > 0) {
            row.values.add(p.group_name+"("+p.platform_num+")");
          } else {
            row.values.add(p.group_name);
          }
        }
      }

      tables.add(row);
    }

    return tables;
  }

  /**
   * Same mapping as distributeToTables, but the formatted date goes into value and the labels into
   * items, and no field receives the raw create_time.
   */
  public static List<DataTableFour.DataRow> distributeToTableFours(List<DistributeBean> list) {

    List<DataTableFour.DataRow> tables = new ArrayList<>();

    for(DistributeBean bean : list) {
      DataTableFour.DataRow row = new DataTableFour.DataRow();
      row.id = bean.id;
      row.d_id = bean.d_id;
      row.name = bean.title;

      // Only value takes the date in these rows.
      if (bean.create_time != null) {
        try {
          row.value = CommonUtils.formatSeconds(Long.valueOf(bean.create_time));
          String create_time = bean.create_time;
        } catch (Exception e) {
          // a create_time that is not a number leaves the date empty
        }
      }

      row.items = new ArrayList<>();
      if (bean.platform_view == null || bean.platform_view.size() == 0) {
        row.items.add("");
      } else {
        for (DistributeBean.PlatformViewBean p : bean.platform_view) {
          if (p.platform_num > 0) {
            row.items.add(p.group_name+"("+p.platform_num+")");
          } else {
            row.items.add(p.group_name);
          }
        }
      }
      // The distribute rows carry status_msg in last.
      row.last = bean.status_msg;

      tables.add(row);
    }

    return tables;
  }

  public static List<DataTable.Row> promotionToTables(List<PromotionBean> list) {
    List<DataTable.Row> tables = new ArrayList<>();

    for (PromotionBean bean : list) {
      DataTable.Row row = new DataTable.Row();
      row.id = bean.id;
      row.d_id = bean.d_id;
      row.first = bean.title;
      // A backslash followed by n in location_name becomes a real line break, so such a name shows
      // on two lines; a null location_name throws NullPointerException here.
      row.second = bean.location_name.replace("\\n","\n");
      row.values = new ArrayList<>();
      // values always holds exactly one entry, the extension date.
      row.values.add(bean.extension_date);

      tables.add(row);
    }

    return tables;
  }


  public static List<DataTableFour.DataRow> promotionToTableFours(List<PromotionBean> list) {
    List<DataTableFour.DataRow> tables = new ArrayList<>();

    for (PromotionBean bean : list) {
      DataTableFour.DataRow row = new DataTableFour.DataRow();
      row.id = bean.id;
      row.d_id = bean.d_id;
      row.name = bean.title;
      // Same line-break conversion as promotionToTables, written into value instead of second.
      row.value = bean.location_name.replace("\\n","\n");
      row.items = new ArrayList<>();
      row.items.add(bean.extension_date);
      // Here last holds tuiguang_hours, where the distribute rows hold status_msg.
      row.last = bean.tuiguang_hours;

      String create_time = bean.create_time;

      tables.add(row);
    }

    return tables;
  }
}
