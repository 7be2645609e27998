/*
 * Shows a company detail screen: it fetches one preview record and fills a scrolling page with an
 * overview, honors, rankings, executives and two structure images, each section appearing only
 * when it has data. Every section that is shown is registered under a tab index, and a tab strip
 * above the page stays in sync with it in both directions: tapping a tab scrolls the page, and
 * scrolling the page selects a tab and shifts the strip. Intent extras named type, key and key1 to
 * key3 decide what is fetched, which fields override the fetched ones and which section the page
 * opens on. Tapping a structure image opens a one-image preview.
 */
package com.prilania.mobile.leju.chain.home;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseActivity;
import com.prilania.mobile.leju.chain.base.PicPreviewActivity;
import com.prilania.mobile.leju.chain.home.api.CompanyApi;
import com.prilania.mobile.leju.chain.home.bean.HonorBean;
import com.prilania.mobile.leju.chain.home.bean.PreviewBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.StringUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.widget.stretchy.StretchyLinearLayout;
import com.widget.stretchy.StretchyTextView;
import com.widget.tab.TabIndicatorTitleLayout;
import com.widget.tab.TabItem;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its views are injected through the binding class, so the annotated fields are non-null only
 * between bind and unbind.
 */
public class MoreCompanyInfoActivity extends BaseActivity {
    @BindView(R.id.body)
    View body;
    @BindView(R.id.iv_detail_icon)
    ImageView iv_detail_icon;

    @BindView(R.id.tv_detail_name)
    TextView tv_detail_name;

    @BindView(R.id.h_scroll_view)
    HorizontalScrollView h_scroll_view;
    @BindView(R.id.mTabLayout)
    TabIndicatorTitleLayout mTabLayout;
    @BindView(R.id.mSlContainer)
    NestedScrollView mSlContainer;

    /**
     * Tab titles in section order. The same list object is handed to mTabLayout in init and again
     * after every load, and it is cleared and refilled in between.
     */
    List<TabItem> sections = new ArrayList<>();
    /**
     * Set in init to 9dp in pixels. It is added to section positions when scrolling to them and
     * when testing section bottoms.
     */
    int scrollOffset = 0;

    @BindView(R.id.stretchyTextView)
    StretchyTextView stretchyTextView;

    @BindView(R.id.company_honor_layout)
    LinearLayout company_honor_layout;
    @BindView(R.id.stretchy_ll_honor)
    StretchyLinearLayout stretchy_ll_honor;
    @BindView(R.id.company_rank_layout)
    LinearLayout company_rank_layout;
    @BindView(R.id.stretchy_ll_honor_rank)
    StretchyLinearLayout stretchy_ll_honor_rank;
    @BindView(R.id.person_relation)
    LinearLayout person_relation;
    @BindView(R.id.stretchy_person_relation)
    StretchyLinearLayout stretchy_person_relation;
    @BindView(R.id.company_zuzhi)
    LinearLayout company_zuzhi;
    @BindView(R.id.iv_zuzhi)
    ImageView iv_zuzhi;
    @BindView(R.id.company_yewu)
    LinearLayout company_yewu;
    @BindView(R.id.iv_yewu)
    ImageView iv_yewu;

    private ViewControl viewControl;

    private CompanyApi viewModel;
    private String key;
    private int type;

    /**
     * Set by a tab tap just before its programmatic scroll, so that the scroll listener skips
     * exactly one callback and does not reselect a tab while the jump is happening.
     */
    private boolean ignoreScroll = false;

    /**
     * Maps a tab index to the view that section starts at. The scroll listener walks keys 0 to
     * size-1 and the tab listener looks up the tapped index, so addSection has to be called with
     * consecutive indices starting at 0.
     */
    private Map<Integer, View> sectionViews = new HashMap<>();

    /**
     * Reused for every preview: it is cleared before each launch so that it only ever carries the
     * one tapped image.
     */
    ArrayList<ImageItem> previewItems = new ArrayList<>();

    /**
     * Also passed to viewControl as both of its callbacks, so a retry from the error or empty
     * state repeats the same request for the same key.
     */
    private void loadCompanyData() {
        ApiClient.execute(viewModel.getCompanyPreview(key), this::showCompanyInfo, viewControl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_company_info;
    }

    /**
     * Reads the extras before the first request, because showCompanyInfo branches on type and
     * reads further extras when the response arrives.
     */
    @Override
    public void afterInit() {
        Intent intent = getIntent();
        // -1 when the extra is absent, and that value matches none of the branches in
        // showCompanyInfo, so the fetched data is used as it is and the page opens at the top.
        type = intent.getIntExtra("type", -1);
        key = intent.getStringExtra("key");
        viewModel = ApiClient.createApi(CompanyApi.class);
        viewControl = ViewControlUtil.create2View(body, this::loadCompanyData, this::loadCompanyData);
        loadCompanyData();
    }

    /**
     * Registers two listeners that have to exist before any content arrives: a one-time image
     * sizing pass and the scroll-to-tab sync.
     */
    protected void setupListeners() {
        iv_zuzhi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = iv_zuzhi.getWidth();
                // Gives both structure images a 343:160 aspect with integer division: a width of
                // 686 px gives 686 * 160 / 343 = 320 px. Only iv_zuzhi's width is measured, and
                // iv_yewu gets the same height.
                int height = width * 160 / 343;

                ViewGroup.LayoutParams imgParams = iv_zuzhi.getLayoutParams();
                imgParams.height = height;
                ViewGroup.LayoutParams layoutParams1 = iv_yewu.getLayoutParams();
                layoutParams1.height = height;

                // Removed after the first pass so that later layouts don't keep resetting the
                // heights.
                iv_zuzhi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        //滚动时联动顶部标签
        mSlContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (ignoreScroll) {
                //点击标签触发的滚动不联动标签
                ignoreScroll = false;
                return;
            }
            // Picks the first section, in tab order, whose bottom plus scrollOffset is still below
            // scrollY. For example, with bottoms of 500 and 1200, a scrollOffset of 27 and scrollY
            // 600, index 0 fails (600 < 527 is false) and index 1 is chosen.
            for (int i = 0; i < sectionViews.size(); i++) {
                View view = sectionViews.get(i);
                if (scrollY < view.getBottom() + scrollOffset) {
                    View tabView = mTabLayout.getTabView(i);
                    // Scrolls the tab strip just far enough that the selected tab's right edge,
                    // plus a dp_30 margin, fits on screen. If the tab's right edge is 1200, the
                    // screen is 1080 wide and the margin is 90 px, the strip scrolls to 210. A
                    // result of 0 or less resets the strip to its start.
                    int finalOffset = (int) (tabView.getRight() - LejuApplication.screenWidthPixels + getResources().getDimension(R.dimen.dp_30));
                    if (finalOffset > 0) {
                        h_scroll_view.scrollTo(finalOffset, 0);
                    } else {
                        h_scroll_view.scrollTo(0, 0);
                    }
                    mTabLayout.selectTab(i);
                    return;
                }
            }
            // Reached only when the page is scrolled past every section's bottom, or when there
            // are no sections at all.
            mTabLayout.selectTab(0);
        });
    }

    @Override
    public void init() {
        stretchyTextView.setMoreText("查看全部简介", "收起");
        // 9dp converted to pixels for the current density; at a density of 3 this is 27 px.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());

        // Stays hidden with an empty list until showCompanyInfo has built the sections and made it
        // visible.
        mTabLayout.setVisibility(View.GONE);
        mTabLayout.setupWithViewData(sections);

        setupListeners();
    }

    @OnClick({
            R.id.iv_back,
            R.id.iv_zuzhi,
            R.id.iv_yewu
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_zuzhi:
            case R.id.iv_yewu:
                // The tag holds the image URL set in showCompanyInfo. When that image was never
                // loaded the tag is not a String, and the tap does nothing.
                Object object = view.getTag();
                if (object instanceof String) {
                    previewImage((String) object);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The index is stored separately from the list position, so callers have to pass indices in
     * the same order as they add sections, or the tabs will point at the wrong views.
     */
    private void addSection(int index, String tab, View view) {
        sectionViews.put(index, view);
        TabItem tabItem = new TabItem();
        tabItem.title = tab;
        sections.add(tabItem);
    }

    /**
     * Runs on each successful load and rebuilds the whole section list. When company_data is null
     * it fills only the header: the tabs stay as they were and no initial scroll happens.
     */
    public void showCompanyInfo(PreviewBean companyPreviewBean) {
         if (companyPreviewBean == null){
            return;
        }
        PreviewBean.CompanyInfoBean company_info = companyPreviewBean.company_info;
        //企业基本信息
        if (type == 0) {
            // With type 0, the extras key1 and key2 take priority over the fetched logo and name,
            // and the fetched values are used only when an extra is empty.
            String iconUrl = getIntent().getStringExtra("key1");
            String name = getIntent().getStringExtra("key2");
            if (TextUtils.isEmpty(iconUrl)) {
                if (company_info != null) {
                    Glide.with(this).load(company_info.logo).apply(GlideUtil.getCircleOptions(R.mipmap.head_default)).into(iv_detail_icon);
                }
            } else {
                Glide.with(this).load(iconUrl).apply(GlideUtil.getCircleOptions(R.mipmap.head_default)).into(iv_detail_icon);
            }
            if (TextUtils.isEmpty(name)) {
                if (company_info != null) {
                    tv_detail_name.setText(company_info.stname);
                }
            } else {
                tv_detail_name.setText(name);
            }
        } else {
            //头像 和 名字
            if (company_info != null) {
                Glide.with(this).load(company_info.logo).apply(GlideUtil.getCircleOptions(R.mipmap.head_default)).into(iv_detail_icon);
                tv_detail_name.setText(company_info.stname);
            }
        }

        PreviewBean.CompanyDataBean companyDataBean = companyPreviewBean.company_data;
        // Cleared on each load so that a retry does not add duplicate tabs.
        sections.clear();
        sectionViews.clear();
        if (companyDataBean != null) {
            //公司概况
            String content = getIntent().getStringExtra("key3");
            // With type 0, a non-empty key3 extra replaces the fetched HTML overview, which is
            // then not parsed at all.
            if (type == 0 && !TextUtils.isEmpty(content)) {
                addSection(0, "公司概况", stretchyTextView);

                stretchyTextView.setVisibility(View.VISIBLE);
                stretchyTextView.setContent(content.trim());
            } else {
                if (TextUtils.isEmpty(companyDataBean.content_android)) {
                    stretchyTextView.setVisibility(View.GONE);
                } else {
                    stretchyTextView.setVisibility(View.VISIBLE);

                    // The overview counts as empty when the HTML yields no text once parsed, so
                    // markup with no text hides the view and adds no tab.
                    CharSequence charSequenceDes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            Html.fromHtml(companyDataBean.content_android, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(companyDataBean.content_android);

                    if (TextUtils.isEmpty(charSequenceDes)) {
                        stretchyTextView.setVisibility(View.GONE);
                    } else {
                        addSection(0, "公司概况", stretchyTextView);
                        stretchyTextView.setContent(StringUtils.trim(charSequenceDes.toString().trim()));
                    }
                }
            }

            //公司荣誉
            int count = sections.size() - 1;
            // count is the tab index of the last section added so far: 0 after an overview, -1
            // without one, so the first optional section gets the next free index.
            List<HonorBean> honor = companyPreviewBean.honor;
            // A null or empty list hides the section and leaves count unchanged, so the following
            // sections still get consecutive tab indices.
            if (honor == null || honor.size() == 0) {
                company_honor_layout.setVisibility(View.GONE);
            } else {
                count += 1;
                company_honor_layout.setVisibility(View.VISIBLE);

                addSection(count, "公司荣誉", company_honor_layout);

                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < honor.size(); i++) {
                    HonorBean honorBean = honor.get(i);
                    View view = View.inflate(this, R.layout.item_preview_honor, null);
                    TextView id_desc = view.findViewById(R.id.id_desc);
                    id_desc.setText(honorBean.desc);
                    if (!TextUtils.isEmpty(honorBean.time)) {
                        TextView id_time = view.findViewById(R.id.time);
                        id_time.setText(honorBean.time);
                    }
                    viewList.add(view);
                }
                stretchy_ll_honor.setContentWithLine(viewList, 3, "查看更多", "收起");
            }

            //公司榜单
            List<PreviewBean.RankingData> rankingDataList = companyPreviewBean.rank_list;
            if (rankingDataList == null || rankingDataList.size() == 0) {
                company_rank_layout.setVisibility(View.GONE);
            } else {
                company_rank_layout.setVisibility(View.VISIBLE);

                count += 1;
                addSection(count, "公司榜单", company_rank_layout);

                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < rankingDataList.size(); i++) {
                    PreviewBean.RankingData rankingData = rankingDataList.get(i);
                    View view = View.inflate(this, R.layout.item_rank, null);
                    TextView id_content = view.findViewById(R.id.id_content);
                    id_content.setText(rankingData.title);
                    viewList.add(view);
                }
                stretchy_ll_honor_rank.setContentWithLine(viewList, 3, "查看更多", "收起");
            }

            //企业高管
            List<PreviewBean.PersonBean> personBeanList = companyPreviewBean.person;
            if (personBeanList == null || personBeanList.size() == 0) {
                person_relation.setVisibility(View.GONE);
            } else {
                person_relation.setVisibility(View.VISIBLE);

                count += 1;
                addSection(count, "企业高管", person_relation);

                List<View> viewList = new ArrayList<>();
                // The id of the person passed in through key1. Non-top entries with this id are
                // skipped, so that the person does not appear twice.
                String lastId = "";
                for (int i = 0; i < personBeanList.size(); i++) {
                    PreviewBean.PersonBean personBean = personBeanList.get(i);

                    // Entries whose is_top is "1" are always shown in list order. The special
                    // handling applies only from the first entry that is not marked this way.
                    if (!TextUtils.equals(personBean.is_top, "1")) {
                        if (type == 1) {
                            //处理点击高管进入时,高管不再第一条了
                            type = -3;
                            // With type 1, the person from key1 takes the place of the first entry
                            // that is not top. The type is changed to -3 so that this happens only
                            // once.
                            personBean = getIntent().getParcelableExtra("key1");
                            lastId = personBean.id;
                            // Decrementing i makes the loop visit the same list entry again, now
                            // under type -3, where it is shown unless it is the injected person.
                            // If all entries are top, nothing is injected and type stays 1.
                            i--;
                        } else {
                            boolean equals = TextUtils.equals(personBean.id, lastId);
                            if (equals) {
                                continue;
                            }
                        }
                    }

                    View view = View.inflate(this, R.layout.item_person, null);
                    ImageView iv_icon = view.findViewById(R.id.iv_icon);
                    Glide.with(this).load(personBean.avatar).apply(GlideUtil.getCircleOptions(R.mipmap.head_default1)).into(iv_icon);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    tv_name.setText(personBean.title);

                    TextView tv_desc = view.findViewById(R.id.tv_desc);
                    TextView tv_position = view.findViewById(R.id.tv_position);
                    if (TextUtils.isEmpty(personBean.position)) {
                        tv_position.setVisibility(View.GONE);
                        tv_desc.setMaxLines(2);
                    } else {
                        tv_desc.setMaxLines(1);
                        tv_position.setVisibility(View.VISIBLE);
                        tv_position.setText(personBean.position);
                    }
                    tv_desc.setText(personBean.desc);

                    viewList.add(view);
                }
                stretchy_person_relation.setContentWithLine(viewList, 3, "查看更多", "收起");
            }

            //组织&业务构架
            PreviewBean.StructureImageBean structure_image = companyPreviewBean.structure_image;
            // With type 2, the extras key1 and key2 are URLs for the two structure images and take
            // priority over the fetched ones. With any other type, only the fetched images are
            // used.
            if (type == 2) {
                String stringExtraZuzhi = getIntent().getStringExtra("key1");
                if (TextUtils.isEmpty(stringExtraZuzhi)) {
                    if (structure_image == null || TextUtils.isEmpty(structure_image.zuzhi)) {
                        company_zuzhi.setVisibility(View.GONE);
                    } else {
                        count += 1;
                        addSection(count, "组织构架", company_zuzhi);

                        Glide.with(this).load(structure_image.zuzhi).into(iv_zuzhi);
                        iv_zuzhi.setTag(structure_image.zuzhi);
                    }
                } else {
                    count += 1;
                    addSection(count, "组织构架", company_zuzhi);

                    Glide.with(this).load(stringExtraZuzhi).into(iv_zuzhi);
                    iv_zuzhi.setTag(stringExtraZuzhi);
                }
                String stringExtraYewu = getIntent().getStringExtra("key2");
                if (TextUtils.isEmpty(stringExtraYewu)) {
                    if (structure_image == null || TextUtils.isEmpty(structure_image.yewu)) {
                        company_yewu.setVisibility(View.GONE);
                    } else {
                        // Uses count+1 without storing it, because this is the last section. If
                        // the first structure image was skipped, count+1 is still the next free
                        // index.
                        addSection(count+1, "业务构架", company_yewu);

                        Glide.with(this).load(structure_image.yewu).into(iv_yewu);
                        iv_yewu.setTag(structure_image.yewu);
                    }
                } else {
                    addSection(count+1, "业务构架", company_yewu);

                    Glide.with(this).load(stringExtraYewu).into(iv_yewu);
                    iv_yewu.setTag(stringExtraYewu);
                }
            } else {
                if (structure_image == null) {
                    company_zuzhi.setVisibility(View.GONE);
                    company_yewu.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(structure_image.zuzhi)) {
                        company_zuzhi.setVisibility(View.GONE);
                    } else {
                        count += 1;
                        addSection(count, "组织构架", company_zuzhi);

                        Glide.with(this).load(structure_image.zuzhi).into(iv_zuzhi);
                        iv_zuzhi.setTag(structure_image.zuzhi);
                    }

                    if (TextUtils.isEmpty(structure_image.yewu)) {
                        company_yewu.setVisibility(View.GONE);
                    } else {
                        addSection(count+1, "业务构架", company_yewu);

                        Glide.with(this).load(structure_image.yewu).into(iv_yewu);
                        iv_yewu.setTag(structure_image.yewu);
                    }
                }
            }

            //处理锚点定位
            mTabLayout.setupWithViewData(sections);
            // The strip is shown even when no section was added, in which case it has no tabs.
            mTabLayout.setVisibility(View.VISIBLE);
            // A tap on index 0 scrolls to the very top. Any other index scrolls to the section's
            // top plus scrollOffset.
            mTabLayout.setOnItemSelectedListener(index -> {
                ignoreScroll = true;
                int finalOffset = index == 0 ? 0 : scrollOffset;
                mSlContainer.scrollTo(0, (int) sectionViews.get(index).getY() + finalOffset);
            });

            // Runs after a 200 ms delay instead of right away, so the views just filled are laid
            // out before their getY is read. Type 2 opens on the structure section, types 1 and -3
            // on the executives, and -2 on the honors.
            LejuApplication.mainHandler.postDelayed(() -> {
                if (type == 2) {
                    mSlContainer.scrollTo(0, (int) company_zuzhi.getY() + scrollOffset);
                } else if (type == 1 || type == -3) {
                    mSlContainer.scrollTo(0, (int) person_relation.getY() + scrollOffset);
                } else if (type == -2) {
                    mSlContainer.scrollTo(0, (int) company_honor_layout.getY() + scrollOffset);
                } else {
                    mSlContainer.scrollTo(0, 0);
                }
            }, 200);
        }
    }

    private void previewImage(String imagePath) {
        // An empty path means there is nothing to preview, so no activity is started.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        previewItems.clear();

        ImageItem imageItem = new ImageItem();
        imageItem.path = imagePath;

        previewItems.add(imageItem);

        // Opens the preview on the first item of the single-item list.
        Intent intentPreview = new Intent(this, PicPreviewActivity.class);
        intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, previewItems);
        intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        startActivity(intentPreview);
    }
}
