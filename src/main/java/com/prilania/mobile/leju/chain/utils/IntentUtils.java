/*
 * Routes app links, web links and push payloads to app screens. The push entry points, which take
 * a notification intent, a VIEW intent or a PushMessageEntity, read the "serviceExt" JSON string
 * from the payload and its "serviceUrl" value. They then hand the parsed Uri to
 * uriRedirectOperate(Context, Uri), the one dispatcher. That dispatcher maps lejuchain hosts to
 * activities, opens http and https links in WebViewActivity and logs any other scheme. Most
 * launches add FLAG_ACTIVITY_NEW_TASK, so they also work when the context is not an Activity.
 */
package com.prilania.mobile.leju.chain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.ralratra.chat.EIMProtobuf;
import com.ralratra.chat.bean.PushMessageEntity;
import com.ralratra.chat.bean.RelationBodyEntity;
import com.ralratra.chat.business.MessageObserver;
import com.ralratra.chat.utils.LogUtil;
import com.prilania.mobile.leju.chain.MainActivity;
import com.prilania.mobile.leju.chain.article.ArticleDetailActivity;
import com.prilania.mobile.leju.chain.base.WebViewActivity;
import com.prilania.mobile.leju.chain.home.AppendCompanyInfoActivity;
import com.prilania.mobile.leju.chain.mine.ui.LoginActivity;
import com.prilania.mobile.leju.chain.mine.ui.MyArticleListActivity;
import com.prilania.mobile.leju.chain.mine.ui.MySystemListActivity;

import org.json.JSONObject;

public class IntentUtils {

    /**
     * 测试地址
     */
    private String[] redirectList = new String[]{
            "lejuchain://home",
            "lejuchain://mine",
            "lejuchain://search",
            "lejuchain://article_detail?id=3619&d_id=0",
            "lejuchain://message?message_type=1",
            "lejuchain://append_company_info"
    };

    /**
     * Returns true only for a non-empty url whose scheme equals "http" or "https" exactly as Uri
     * reports it.
     */
    public static boolean isHttpScheme(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void pushIntent(Context context, String messageExt) throws Exception {
        if (messageExt == null) return;
        JSONObject body = new JSONObject(messageExt);
        String serviceExt = body.optString("serviceExt");
        if (!TextUtils.isEmpty(serviceExt)) {
            JSONObject serviceExtJson = new JSONObject(serviceExt);
            String serviceUrl = serviceExtJson.optString("serviceUrl");
            if (!TextUtils.isEmpty(serviceUrl)) {
                Uri uri = Uri.parse(serviceUrl);
                // A home link stops here and never reaches the dispatcher's MainActivity launch.
                if ("home".equals(uri.getHost())) {
                    return;
                }
                // Chat-detail links carrying an imid are not dispatched from this path.
                if (!serviceUrl.startsWith("lejuchain://chat_detail?imid")) {
                    uriRedirectOperate(context, uri);
                }
            }
        }
    }

    /**
     * Convenience overload: a null or empty url returns quietly before any parsing.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static void uriRedirectOperate(Context context, String url) {
        if (TextUtils.isEmpty(url)){
            return ;
        }
        Uri uri = Uri.parse(url);
        uriRedirectOperate(context, uri);
    }

    /**
     * Dispatches the URI an activity was started with, for example from a tapped web link.
     */
    public static void uriWebLinkRedirectOperate(Context context, Intent intent) {
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        uriRedirectOperate(context, uri);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static void uriRedirectOperate(Context context, Uri uri) {
        if (uri == null) return;
        String scheme = uri.getScheme();
        String host = uri.getHost();
        uri.getPath();
        if ("lejuchain".equals(scheme)) {
            if ("activityshare".equals(host)) {
            } else if ("home".equals(host)) {
                // Home is handled only when called from an Activity, and does nothing when already
                // inside MainActivity. CLEAR_TOP removes the activities above an existing
                // MainActivity, and any exception from the launch is swallowed.
                if (context instanceof Activity) {
                    if (context instanceof MainActivity) return;
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            } else if ("mine".equals(host)) {
            } else if ("article_detail".equals(host)) {
                String id = "";
                if (uri.getBooleanQueryParameter("id", false)) {
                    id = uri.getQueryParameter("id");
                }
                String d_id = "";
                if (uri.getBooleanQueryParameter("d_id", false)) {
                    d_id = uri.getQueryParameter("d_id");
                }
                Intent intent1 = new Intent(context, ArticleDetailActivity.class);
                intent1.putExtra("article_id", id);
                intent1.putExtra("article_did", d_id);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if ("append_company_info".equals(host)) {
                Intent intent1 = new Intent(context, AppendCompanyInfoActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if ("message".equals(host)) {
                // While the caller is MyArticleListActivity, every message link is ignored,
                // including type 4, which targets a different screen.
                if ((context instanceof Activity) && (context instanceof MyArticleListActivity)){
                    return;
                }
                Intent inte = null;
                String type = "";
                if (uri.getBooleanQueryParameter("message_type", false)) {
                    type = uri.getQueryParameter("message_type");
                }
                // Types 1 to 3 open the article list with that articleType and type 4 opens the
                // system list; any other value or a missing type starts nothing.
                if ("1".equals(type)) {
                    inte = new Intent(context, MyArticleListActivity.class);
                    inte.putExtra("articleType", 1);
                } else if ("2".equals(type)) {
                    inte = new Intent(context, MyArticleListActivity.class);
                    inte.putExtra("articleType", 2);
                } else if ("3".equals(type)) {
                    inte = new Intent(context, MyArticleListActivity.class);
                    inte.putExtra("articleType", 3);
                } else if ("4".equals(type)) {
                    inte = new Intent(context, MySystemListActivity.class);
                    inte.putExtra("articleType", 4);
                }
                if (inte != null) {
                    inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(inte);
                }
            } else if ("login".equals(host)) {
                // Login is handled only when called from WebViewActivity. It starts LoginActivity
                // for a result with request code 0, and the flags reuse an existing LoginActivity
                // instead of stacking a new one.
                if (context instanceof Activity) {
                    if (context instanceof WebViewActivity) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ((Activity) context).startActivityForResult(intent, 0);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            // Web links open in the in-app browser with sharing turned off.
            Intent intent1 = new Intent();
            intent1.setClass(context, WebViewActivity.class);
            intent1.putExtra("url", uri.toString());
            intent1.putExtra("share", false);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if ("tel".equals(scheme)) {

        } else {
            // Any other scheme, including a null scheme from a relative string, is only logged
            // together with its host.
            LogUtil.i("不支持链接 :" + host);
        }
    }

    /**
     * The payload comes from one of two places: for ACTION_VIEW it is the "data" query parameter
     * of the intent's URI, otherwise it is the "NotificationEntity" string extra. Parse failures
     * are caught and printed here rather than thrown.
     */
    public static void
    uriRedirectOperate(Context context, Intent intent) {
        if (intent == null) return;

        try {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data == null) return;

                String pushData = data.getQueryParameter("data");
                LogUtil.e("push start app data:" + pushData);
                pushIntent(context, pushData);
            } else {
                String notification = intent.getStringExtra("NotificationEntity");
                LogUtil.e("notifcation:" + notification);
                if (notification != null) {
                    pushIntent(context, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For chat pushes with passThrough "3", this reads the sender fields and looks up the stored
     * relation when the avatar or nickname is empty, but starts no screen. Every other push
     * follows serviceExt and serviceUrl into the string dispatcher.
     */
    public static void
    uriRedirectOperate(Context context, PushMessageEntity msgEntity) {
        if (msgEntity == null) return;

        try {
            String messageExt = msgEntity.getExt();
            JSONObject body = new JSONObject(messageExt);

            if (msgEntity.pushMsgType == EIMProtobuf.PushMsgType.chatPush.getNumber() && "3".equals(msgEntity.passThrough)) {
                String fromId = body.optString("fromId");
                String fromNickName = body.optString("fromNickName");
                String fromHeadImg = body.optString("fromHeadImg");
                if (TextUtils.isEmpty(fromHeadImg) || TextUtils.isEmpty(fromNickName)) {
                    RelationBodyEntity relation = MessageObserver.getInstance().findItemByArgs(fromId);
                    if (relation != null) {
                        relation.getHeadImg();
                        relation.getNickName();
                    }
                }

            } else {
                String serviceExt = body.optString("serviceExt");
                if (!TextUtils.isEmpty(serviceExt)) {
                    LogUtil.e("push intent :" + serviceExt);
                    JSONObject serviceExtJson = new JSONObject(serviceExt);
                    String serviceUrl = serviceExtJson.optString("serviceUrl");
                    uriRedirectOperate(context, serviceUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
