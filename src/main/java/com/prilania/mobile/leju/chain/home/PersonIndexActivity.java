/*
 * Shows one person's profile, which arrives in the intent extra "key". init reads the person,
 * measures the title and status bars, installs the scroll listener, sizes the status-bar
 * placeholder and then fills the views through bindPerson. While the page scrolls, the listener
 * switches between two looks: a transparent status bar with the header shadow, or a white status
 * bar with the title bar. Which one shows depends on how far the picture background has scrolled
 * away. Both back controls close the screen.
 */
package com.prilania.mobile.leju.chain.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseActivity;
import com.prilania.mobile.leju.chain.home.bean.PreviewBean;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;
import com.prilania.mobile.leju.chain.utils.StringUtils;
import com.widget.stretchy.StretchyTextView;

public class PersonIndexActivity extends BaseActivity {


    @BindView(2131296612)
    View header_top_shadow;

    @BindView(2131297109)
    View title_bar;

    @BindView(2131297041)
    View status_bar;

    @BindView(2131297017)
    ScrollView mSlContainer;

    @BindView(2131296870)
    ImageView person_pic_iv;

    @BindView(2131296684)
    ImageView iv_detail_icon;

    @BindView(2131297139)
    TextView tv_detail_name;

    @BindView(2131297150)
    View tv_motto_title;

    @BindView(2131296865)
    View person_motto_iv;

    @BindView(2131296866)
    View person_motto_line;

    @BindView(2131296864)
    TextView person_motto;

    @BindView(2131296869)
    View person_pic_bg;

    @BindView(2131296868)
    TextView person_name_tv;

    @BindView(2131296871)
    TextView person_postion_tv;

    @BindView(2131297049)
    StretchyTextView stretchyTextView;

    /**
     * Pixel height of the status bar, read in init. The scroll threshold uses it, and
     * adjustStatusBar copies it into the status_bar placeholder.
     */
    private int statusBarHeight;


    /**
     * Pixel height of the title bar, taken from a dimension resource. It is subtracted in the
     * scroll threshold so the title bar appears just as the picture background slides under it.
     */
    private int titleBarHeight;


    /**
     * Must run after both heights are set in init, because the listener reads them on every scroll
     * event.
     */
    protected void setupScrollListener() {
        mSlContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            // true while the header is shown instead of the title bar
            private boolean headerShown = true;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The threshold is the picture background height minus both bar heights minus
                // 10dp. For example, a 600px background, 132px title bar, 72px status bar and
                // density 3 give 600-132-72-30 = 366, so scrolling past 366px reveals the title
                // bar.
                if (scrollY > (int) (person_pic_bg.getHeight() - titleBarHeight - statusBarHeight - 10 * LejuApplication.density)) {
                    if (headerShown) {
                        header_top_shadow.setVisibility(View.GONE);
                        status_bar.setBackgroundColor(Color.WHITE);
                        title_bar.setVisibility(View.VISIBLE);
                        StatusBarUtils.setStatusBarLightMode(PersonIndexActivity.this, true);
                        // The flag flips only when the threshold is crossed, so the visibility and
                        // status-bar calls run once per crossing rather than on every scroll
                        // event.
                        headerShown = !headerShown;
                    }
                } else {
                    if (!headerShown) {
                        status_bar.setBackgroundColor(Color.TRANSPARENT);
                        header_top_shadow.setVisibility(View.VISIBLE);
                        title_bar.setVisibility(View.GONE);
                        StatusBarUtils.setStatusBarLightMode(PersonIndexActivity.this, false);
                        headerShown = !headerShown;
                    }
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return 2131492926;
    }



    @Override
    protected void init() {

        // May be null when the extra is absent; bindPerson then leaves every view as the layout
        // defines it.
        PreviewBean.PersonBean person = getIntent().getParcelableExtra("key");
        titleBarHeight = (int) getResources().getDimension(2131165503);
        statusBarHeight = StatusBarUtils.getStatusBarHeightByReflect(this);
        // Tapping the description's more control scrolls back to the top, which also falls below
        // the threshold and brings the header look back.
        stretchyTextView.setOnMoreClickListener(() -> mSlContainer.scrollTo(0, 0));
        // These three calls match the listener's starting state of headerShown = true. Changing
        // one side without the other leaves them out of step until the next crossing.
        header_top_shadow.setVisibility(View.VISIBLE);
        title_bar.setVisibility(View.GONE);
        status_bar.setBackgroundColor(Color.TRANSPARENT);
        setupScrollListener();
        // Called after statusBarHeight is assigned, since it copies that value into the
        // placeholder height.
        adjustStatusBar();

        bindPerson(person);

    }

    /**
     * Both bound back controls share this handler, and either one simply finishes the activity.
     */
    @OnClick({2131296588, 2131296683})
    public void onClicked(View view) {
        int id = view.getId();
        if (id == 2131296588 || id == 2131296683) {
            finish();
        }
    }


    private void bindPerson(PreviewBean.PersonBean person) {
        RequestManager g = Glide.with(PersonIndexActivity.this);
        if (person != null) {
            // The same avatar URL is loaded twice. Here it is center-cropped into the large
            // picture, with one fallback image for loading and errors; below, it is cropped to a
            // circle for the small title-bar icon.
            g.load(person.avatar).placeholder(2131558444).error(2131558444).centerCrop().into(person_pic_iv);

            g.load(person.avatar).apply(GlideUtil.getCircleOptions(2131558514)).into(iv_detail_icon);
            // Empty or null text is written as an empty string so that no text from the layout
            // shows through.
            if (TextUtils.isEmpty(person.title)) {
                person_name_tv.setText("");
                tv_detail_name.setText("");
            } else {
                person_name_tv.setText(person.title);
                tv_detail_name.setText(person.title);
            }
            if (TextUtils.isEmpty(person.position)) {
                person_postion_tv.setText("");
            } else {
                person_postion_tv.setText(person.position);
            }
            // The motto row (icon, text and divider) is hidden as a unit when catname is empty.
            if (TextUtils.isEmpty(person.catname)) {
                person_motto_iv.setVisibility(View.GONE);
                person_motto.setVisibility(View.GONE);
                person_motto_line.setVisibility(View.GONE);
            } else {
                person_motto_iv.setVisibility(View.VISIBLE);
                person_motto.setVisibility(View.VISIBLE);
                person_motto_line.setVisibility(View.VISIBLE);
                person_motto.setText(person.catname);
            }

            if (TextUtils.isEmpty(person.desc)) {
                stretchyTextView.setVisibility(View.GONE);
            } else {
                stretchyTextView.setVisibility(View.VISIBLE);
                // The description is trimmed twice, first with String.trim and then with
                // StringUtils.trim, before it goes into the expandable text view.
                stretchyTextView.setContent(StringUtils.trim(person.desc.trim()));
            }

            // The section title gets the drawable background when either the description or the
            // motto is present, and a plain white background otherwise.
            if (!TextUtils.isEmpty(person.desc)
                    || !TextUtils.isEmpty(person.catname)) {
                tv_motto_title.setBackgroundResource(2131231026);
            } else {
                tv_motto_title.setBackgroundColor(Color.WHITE);
            }
        }
    }
    /**
     * The placeholder takes the status-bar height only when the status bar was made transparent,
     * so the content below it is not drawn under the system bar. The cast requires the placeholder
     * to sit in a RelativeLayout.
     */
    private void adjustStatusBar() {
        if (StatusBarUtils.setStatusBarTransparent(PersonIndexActivity.this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status_bar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            status_bar.setLayoutParams(layoutParams);
        }
    }
}
