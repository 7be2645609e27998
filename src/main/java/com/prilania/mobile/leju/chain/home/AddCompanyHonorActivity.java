/*
 * Shows a form for adding or editing one company honor: a required time chosen through a picker,
 * and a required description of up to 400 characters. init builds the form inside the bound body
 * layout. afterInit then fills the form from a "bean" extra when one is passed, and it keeps that
 * bean's id as serverId. Because afterInit writes to timeText and contentEdit, which only init
 * creates, afterInit must run after init. The save button checks both fields and sends them
 * through saveHonor. On success it returns the updated or newly built HonorBean to the caller as
 * the activity result.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.HonorBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.prilania.mobile.leju.chain.wheel.AreaPicker;
import com.prilania.mobile.leju.chain.wheel.bean.City;
import com.prilania.mobile.leju.chain.wheel.bean.County;
import com.prilania.mobile.leju.chain.wheel.bean.Province;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.log.Logger;

public class AddCompanyHonorActivity extends BaseTitleActivity {
    @BindView(R.id.body)
    LinearLayout body;

    private TextView titleNumView;
    private TextView timeHint;
    private TextView timeText;
    private EditText contentEdit;

    /**
     * The HonorBean being edited, or null for a new entry. In the save callback, null means a new
     * bean is built and the boolean "id" extra is added to the result.
     */
    private HonorBean createTimeView;
    private String honorId;
    /**
     * Starts as an empty string, so a new entry sends "" to saveHonor. afterInit replaces it with
     * the bean's id when editing.
     */
    private String serverId ="";
    /**
     * Together with countyName and provinceName, this holds the year, month and day parts between
     * picker openings. All three are passed to AreaPicker.execute and overwritten in onConfirm.
     */
    private String cityName;
    private String countyName;
    private String provinceName;
    /**
     * Time of the last tap that opened the picker. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;


    private void initContentWatcher(){
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current character count, which the 400-character filter keeps between
                // 0 and 400. The watcher is attached at the end of init, so the setText in
                // afterInit also updates the count.
                titleNumView.setText(s.length()+"");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View createTimeItemView() {
        View v = View.inflate(this, 2131493041, null);
        TextView title = v.findViewById(R.id.title);
        title.setText("荣誉时间");

        timeHint = v.findViewById(R.id.hint);
        timeHint.setText("请选择荣誉时间，必填");

        timeText = v.findViewById(R.id.text);
        // timeText stays hidden, and the hint stays visible, until a time exists. Save reads
        // timeText, so empty text here means no time was chosen.
        timeText.setVisibility(View.GONE);

        v.setOnClickListener(view -> {
            showTimePicker();
        });

        return v;
    }



    /**
     * Reuses AreaPicker as a date picker. The province, city and county fields hold year, month
     * and day, as the "年", "月" and "日" suffixes below show.
     */
    private void showTimePicker() {
        // Ignores taps within 1000 ms of the last accepted tap. For example, taps at 5000 and 5600
        // ms open the picker once. lastClickTime only moves on taps that get through.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 1000)
            return;
        lastClickTime = currentTime;

        // On the first opening, all three parts get placeholder labels. Later, an empty month also
        // clears the day, and an empty day becomes "", so no null is passed to execute.
        if (TextUtils.isEmpty(provinceName)) {
            provinceName = "不限年份";
            cityName = "不限月份";
            countyName = "不限日期";
        }
        if (TextUtils.isEmpty(cityName)) {
            cityName = "";
            countyName = "";
        }

        if (TextUtils.isEmpty(countyName))
            countyName = "";


        AreaPicker loader = new AreaPicker(this, false);
        loader.setCallback(new AreaPicker.Callback() {
            @Override
            public void onLoadFailed() {
                Logger.e("数据初始化失败");
            }

            @Override
            public boolean onConfirm(Province province, City city, County county) {
                loader.cancel(true);
                cityName = city.getAreaName();
                countyName = county.getAreaName();
                provinceName = province.getAreaName();

                // The precision shown depends on which id is empty. An empty year id clears the
                // text and brings back the hint, so save will reject it. Otherwise, with parts A,
                // B and C, the text becomes "A年", "A年B月" or "A年B月C日".
                if(TextUtils.isEmpty(province.getAreaId())){
                    timeText.setText("");
                    timeText.setVisibility(View.GONE);
                    timeHint.setVisibility(View.VISIBLE);
                }else if(TextUtils.isEmpty(city.getAreaId())){
                    timeText.setText(provinceName+"年");
                    timeText.setVisibility(View.VISIBLE);
                    timeHint.setVisibility(View.GONE);
                }else if(TextUtils.isEmpty(county.getAreaId())){
                    timeText.setText(String.format("%s年%s月", provinceName, cityName));
                    timeText.setVisibility(View.VISIBLE);
                    timeHint.setVisibility(View.GONE);
                }else{
                    timeText.setText(String.format("%s年%s月%s日", provinceName, cityName, countyName));
                    timeText.setVisibility(View.VISIBLE);
                    timeHint.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onSelecting(Province province, City city, County county) {
            }
        });
        loader.execute(provinceName, cityName, countyName);
    }


    @Override
    protected int getContentLayoutId() {
        return 2131492899;
    }

    @Override
    protected void afterInit() {
        honorId = getIntent().getStringExtra("id");

        createTimeView = getIntent().getParcelableExtra("bean");
        // Edit mode. Only non-empty fields replace the empty defaults, so a bean without a time
        // keeps the hint showing.
        if(createTimeView!=null){
            if(!TextUtils.isEmpty(createTimeView.time)){
                timeText.setText(createTimeView.time);
                timeText.setVisibility(View.VISIBLE);
                timeHint.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(createTimeView.desc))
                contentEdit.setText(createTimeView.desc);
            serverId=createTimeView.id;
        }

    }

    @Override
    protected void init() {
        // Divider params use LejuApplication.lineHeight as their height. All three param sets
        // share the same side and top margins.
        int margin = (int) getResources().getDimension(2131165267);
        LinearLayout.LayoutParams  line =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) LejuApplication.lineHeight);
        line.leftMargin = margin ;
        line.rightMargin = margin ;
        line.topMargin = margin;

        LinearLayout.LayoutParams  title =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.leftMargin = margin ;
        title.rightMargin = margin ;
        title.topMargin = margin;

        LinearLayout.LayoutParams  content =   new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.leftMargin = margin ;
        content.rightMargin = margin ;
        content.topMargin = margin;

        // The order of the addView calls sets the vertical order: time row, divider, title with
        // count, description box, divider.
        body.addView(createTimeItemView(),content);
        body.addView(ViewUtil.getLine(this),line);

        titleNumView =  ViewUtil.getTitleWithNum(this,"资质荣誉");
        // getTitleWithNum returns the count TextView. Its parent container is added, so the title
        // and the count go in as one row.
        body.addView((View) titleNumView.getParent(),title);

        contentEdit = ViewUtil.getContentMsg(this,"请填写资质荣誉，必填",5 ,true);
        body.addView(contentEdit);

        // setFilters replaces the whole filter array, so this 400-character limit is the only
        // input filter left on contentEdit.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});

        body.addView(ViewUtil.getLine(this),line);

        initContentWatcher();
    }

    @Override
    protected String getTitleText() {
        return "添加公司荣誉";
    }

    @Override
    protected View getCustomTitleView() {
        View save =  ViewUtil.getRightText(this,"保存",buildTitleParams());
        save.setOnClickListener(view -> {
            // The saved time is the displayed text: either the formatted picker result or the
            // bean's original time when editing without picking again.
            String time = timeText.getText().toString().trim();
            String desc = contentEdit.getText().toString().trim();
            // Time is checked before the description, so only one toast appears per tap.
            if(TextUtils.isEmpty(time)){
                Toast.makeText(this, "荣誉时间不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(desc)){
                Toast.makeText(this, "资质荣誉不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            ApiClient.execute(
                    ApiClient.createApi(CompanyApi.class).saveHonor(honorId,serverId,time,desc),
                    bean -> {
                        Intent intent = new Intent();
                        // For a new entry, a bean is built with is_show "1" and the honor_id
                        // returned by the server. For an existing entry, the same bean is reused
                        // and only its time and desc change.
                        if(createTimeView ==null ){
                            createTimeView = new HonorBean();
                            intent.putExtra("id",true);
                            createTimeView.is_show = "1";
                            createTimeView.id = bean.honor_id;
                        }
                        createTimeView.time = time;
                        createTimeView.desc = desc;
                        intent.putExtra("bean", createTimeView);
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    },(error_code, message) -> {
                        // On failure, the server message is shown and the screen stays open, so
                        // the user can tap save again.
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    },
                    ViewControlUtil.createDialogView(this,"正在保存")
            );
        });
        return save;
    }
}
