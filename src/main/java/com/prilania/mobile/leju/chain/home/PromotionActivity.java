/*
 * Lets the user pick promotion resource slots across platforms and submit them. afterInit reads
 * the two intent keys and loads the platform list. Each load rebuilds one row per platform and
 * restarts a once-a-second countdown to the start time through the main-thread handler. Tapping an
 * enabled row's status opens a resource picker; its result fills that row's summary and adds or
 * updates one RequestBean per platform id in selectedList and selectedMap. The confirm button
 * posts selectedList as JSON, and the result screen either finishes this screen with RESULT_OK or
 * triggers a reload.
 */
package com.prilania.mobile.leju.chain.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.home.api.PromotionApi;
import com.prilania.mobile.leju.chain.home.bean.PlatformBean;
import com.prilania.mobile.leju.chain.home.bean.RequestBean;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.ViewUtil;
import com.google.gson.Gson;
import com.widget.AutoColumnsGridView;
import com.widget.ConfirmView;
import com.fenvenix.http.ViewControlUtil;
import com.fenvenix.http.view.OnViewErrorClick;
import com.fenvenix.http.view.ViewControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionActivity extends BaseTitleActivity implements Handler.Callback {
  @BindView(2131297016)
  ScrollView sl_body;

  @BindView(2131296383)
  LinearLayout body;
  /**
   * Request beans in the order they were first chosen; the confirm button serializes this list.
   */
  private List<RequestBean> selectedList = new ArrayList<>();
  /**
   * The same beans keyed by platform id, so choosing a platform again edits its bean instead of
   * adding a second one.
   */
  private Map<String, RequestBean> selectedMap = new HashMap<>();
  private int margin = 16;
  LinearLayout platformContainer;
  /**
   * selectedTextView is the summary text of the row whose picker is open; onActivityResult writes
   * the chosen values into it.
   */
  private TextView selectedTextView, countdownText;
  private LinearLayout.LayoutParams itemLayoutParams;
  ConfirmView confirmView;
  private ViewControl viewControl;
  private Intent instructionIntent;
  private AutoColumnsGridView.Bean timeBean, areaBean, locationBean;
  private PromotionApi api;
  /**
   * selectedId is the platform id of the row whose picker is open, and it is the selectedMap key
   * used when the picker returns.
   */
  private String title, promotionKey, selectedId, secondKey;
  private int remainingSeconds = 10000000;
  private Handler handler;

  /**
   * Puts promotionKey under "key" and secondKey under "key1", the same extras that afterInit reads
   * back.
   */
  public static void start(Activity c, String promotionKey, String secondKey, int requestCode) {
    Intent i = new Intent(c, PromotionActivity.class);
    i.putExtra("key", promotionKey);
    i.putExtra("key1", secondKey);
    c.startActivityForResult(i, requestCode);
  }

  private View createHeaderView() {
    View root = View.inflate(this, 2131493048, null);
    countdownText = root.findViewById(2131296459);
    TextView title = root.findViewById(2131297120);
    title.setText("距离最近场次截止时间");
    countdownText.setText("");
    return root;
  }

  /**
   * Depends on handler, platformContainer and itemLayoutParams from init, and on api, viewControl
   * and promotionKey from afterInit. Loading and error states show through viewControl, whose
   * error click calls this method again.
   */
  private void loadPlatforms() {
    ApiClient.execute(api.getPromotionPlatforms(promotionKey), (bean) -> {
          if (bean != null) {
            // Old rows are removed first, so a reload replaces the list instead of appending to
            // it.
            platformContainer.removeAllViews();
            List<PlatformBean.Platform> list = bean.list;
            if (list != null && list.size() > 0) {
              for (PlatformBean.Platform p : list) {
                View view = createPlatformItem(p.icon, p.name, p.desc, p.surplus_num, p.disabled, p.id);
                // createPlatformItem returns the parent of the summary text. That parent stays
                // hidden until a choice is made, and its own parent is the row added to the
                // container.
                View view1 = (View) view.getParent();
                view.setVisibility(View.GONE);
                platformContainer.addView(view1, itemLayoutParams);
              }
            }
            // start_time is treated as epoch seconds. For example, a start 100 s from now gives
            // 100 here, and the first tick then shows 00:01:39.
            remainingSeconds = (int) (bean.start_time - System.currentTimeMillis() / 1000);
            // Dropping pending ticks stops a reload from running two countdown chains at once.
            handler.removeCallbacksAndMessages(null);
            tickCountdown();
          }
        }
        , viewControl);
  }

  private void tickCountdown() {
    // Ends the chain once the screen is going away, so no further messages are queued.
    if (isDestroyed() || isFinishing()) return;
    remainingSeconds--;
    countdownText.setText(formatCountdown(remainingSeconds));
    // The next tick is scheduled only while time remains; at zero the chain stops and the display
    // reads 00:00:00.
    if (remainingSeconds > 0) {
      handler.sendEmptyMessageDelayed(100, 1000);
    }
  }

  /**
   * Splits seconds into hours, minutes and seconds with two-digit padding. For example, 3725 gives
   * 01:02:05, and a negative value shows all zeros. Hours are not capped, so 360000 prints as
   * 100:00:00.
   */
  private String formatCountdown(long remainingSeconds) {
    if (remainingSeconds < 0) {
      return String.format("%02d:%02d:%02d", 0, 0, 0);
    }
    long hours = remainingSeconds / 3600;
    long minutes = (remainingSeconds % 3600) / 60;
    long secs = remainingSeconds % 60;
    return String.format("%02d:%02d:%02d", hours, minutes, secs);
  }

  @Override
  protected int getContentLayoutId() {
    return 2131492928;
  }

  @Override
  protected void afterInit() {
    api = ApiClient.createApi(PromotionApi.class);
    // The error-view retry reloads the platform list.
    viewControl = ViewControlUtil.create2View(body, (OnViewErrorClick) () -> loadPlatforms());
    promotionKey = getIntent().getStringExtra("key");
    secondKey = getIntent().getStringExtra("key1");
    loadPlatforms();
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Message 100 is the only one sent; each delivery runs one tick, and that tick schedules the
    // next.
    if (msg.what == 100) tickCountdown();
    return false;
  }

  @Override
  protected void init() {
    // Bound to the main looper so that ticks update the countdown text on the UI thread.
    handler = new Handler(Looper.getMainLooper(), this);
    margin = (int) getResources().getDimension(2131165267);
    // The header row is fixed at 44dp high, with half the standard margin above and below.
    LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * LejuApplication.density));
    leftLp.topMargin = margin / 2;
    leftLp.bottomMargin = margin / 2;
    body.addView(createHeaderView(), leftLp);

    // Stored in the field so that loadPlatforms can reuse the same margins for every platform row.
    LinearLayout.LayoutParams itemLayoutParams = this.itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    itemLayoutParams.topMargin = margin;
    itemLayoutParams.bottomMargin = margin / 4;
    itemLayoutParams.leftMargin = margin;
    itemLayoutParams.rightMargin = margin;

    platformContainer = new LinearLayout(this);
    body.addView(platformContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    platformContainer.setOrientation(LinearLayout.VERTICAL);


    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    linearParams1.topMargin = margin;
    linearParams1.rightMargin = margin;
    linearParams1.bottomMargin = margin;
    linearParams1.gravity = Gravity.RIGHT;
    View view1 = ViewUtil.getBlue(this, "了解资源位");

    // The instruction page intent is built on the first tap and reused afterwards.
    view1.setOnClickListener(view -> {
      if (instructionIntent == null) {
        instructionIntent = new Intent(this, WebViewActivity.class);
        instructionIntent.putExtra("url", ApiClient.getBaseUrl() + "intructionapi/resource");
      }
      startActivity(instructionIntent);
    });
    body.addView(view1, linearParams1);

    confirmView = new ConfirmView(this);
    confirmView.setText("申请推广");
    confirmView.setOnClickListener(view -> {
      // An empty selection only shows a toast; nothing is sent.
      if (selectedList.size() == 0) {
        Toast.makeText(this, "请选择资源位", Toast.LENGTH_SHORT).show();
        return;
      }
      // On success, both selection structures are cleared before the result screen opens with
      // request code 1000, which onActivityResult handles. On failure, the server message is shown
      // as a toast.
      ApiClient.execute(ApiClient.createApi(PromotionApi.class).addPromotion(getIntent().getStringExtra("key"), new Gson().toJson(selectedList)), (pid) -> {
        selectedList.clear();
        selectedMap.clear();
        Intent i = new Intent(this, PromotionResultActivity.class);
        i.putParcelableArrayListExtra("key", pid);
        startActivityForResult(i, 1000);
      }, (c, msg) -> {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
      }, ViewControlUtil.createDialogView(this, "正在加载"));
    });    //底部确认按钮

    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    frameLayoutParams.bottomMargin = margin;
    frameLayoutParams.leftMargin = margin;
    frameLayoutParams.rightMargin = margin;
    frameLayoutParams.gravity = Gravity.BOTTOM;    //约束底部确认按钮宽度
    contentContainer.addView(confirmView, frameLayoutParams);
    // Starts disabled; the first newly added selection in onActivityResult enables it.
    confirmView.setEnable(false);

    FrameLayout.LayoutParams scrollLp = (FrameLayout.LayoutParams) sl_body.getLayoutParams();
    // Leaves room for the confirm button pinned at the bottom: two margins plus 45dp. With a 48px
    // margin and density 3 that is 48 + 48 + 135 = 231px.
    scrollLp.bottomMargin = margin + margin + (int) (45 * LejuApplication.density);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1000 is the submission result screen. Success passes RESULT_OK up and closes this
    // screen; any other result reloads the platforms through afterInit.
    if (requestCode == 1000) {
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
        finish();
      } else {
        afterInit();
      }
      return;
    }

    // Any other successful result that carries data is treated as a resource choice for the row
    // recorded in selectedTextView and selectedId.
    if (resultCode == RESULT_OK && data != null) {
      timeBean = data.getParcelableExtra("key");
      areaBean = data.getParcelableExtra("key1");
      locationBean = data.getParcelableExtra("key2");
      title = data.getStringExtra("key3");
      if (selectedTextView != null) {
        View p = (View) selectedTextView.getParent();
        p.setVisibility(View.VISIBLE);
        // The summary format depends on the area choice: no area gives time / location, an area
        // with flag false gives time / area, and otherwise it is time / area / location.
        if (areaBean == null) {
          selectedTextView.setText(timeBean.text + " / " + locationBean.text);
        } else if (!areaBean.flag) {
          selectedTextView.setText(timeBean.text + " / " + areaBean.text);
        } else {
          selectedTextView.setText(timeBean.text + " / " + areaBean.text + " / " + locationBean.text);
        }
      }
      if (title == null) title = "";
      // A platform chosen before keeps its single bean, which is updated in place; the early
      // return skips adding a duplicate and leaves the confirm state unchanged.
      if (selectedMap.size() > 0 && selectedMap.containsKey(selectedId)) {
        RequestBean requestBean = selectedMap.get(selectedId);
        if (requestBean != null) {
          requestBean.location_id = locationBean.key;
          requestBean.name = locationBean.text;
          requestBean.time_id = timeBean.key;
          requestBean.title = title;
          return;
        }
      }
      RequestBean requestBean = new RequestBean();
      requestBean.location_id = locationBean.key;
      requestBean.name = locationBean.text;
      requestBean.time_id = timeBean.key;
      requestBean.title = title;
      selectedList.add(requestBean);
      selectedMap.put(selectedId, requestBean);
      confirmView.setEnable(true);
    }
  }

  /**
   * Builds one platform row and returns the parent of its summary text; the caller adds that
   * view's parent to the list.
   */
  private View createPlatformItem(String icon, String name, String desc, int residue, boolean disabled, final String id) {
    View view = View.inflate(this, 2131493030, null);
    ImageView image = view.findViewById(R.id.image);
    Glide.with(this).load(icon).apply(GlideUtil.getCircleOptions(2131558443)).into(image);

    TextView tv_numtip = view.findViewById(2131296895);
    tv_numtip.setText("剩余可推广资源位" + residue);

    TextView title = view.findViewById(butterknife.R.id.title);
    title.setText(name);

    TextView content = view.findViewById(2131296478);
    content.setText(desc);

    TextView status = view.findViewById(2131296990);
    TextView selected = view.findViewById(com.google.android.material.R.id.selected);
    // A disabled platform only gets a different status color and no click listener, so it cannot
    // be chosen.
    if (disabled) {
      status.setTextColor(getColor(2131099733));
    } else {
      status.setOnClickListener(view1 -> {
        // Recording the row and its id before the picker starts tells onActivityResult which
        // summary and which map entry to update.
        selectedTextView = selected;
        selectedId = id;
        PromotionResourceActivity.start(this, id, promotionKey, secondKey);
      });
    }
    return (View) selected.getParent();
  }

  @Override
  protected String getTitleText() {
    return "推广稿件";
  }
}
