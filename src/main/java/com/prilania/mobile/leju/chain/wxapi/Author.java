/*
 * Sends shared content to WeChat, Sina Weibo, QQ and Qzone through each platform's SDK, and reads
 * the result page of the QQ binding flow. The constructor registers the app with all three SDKs,
 * so an Author must exist before any share call, and each share method then only fills a platform
 * request from the Share fields (title plus optional suffix, summary, link, bitmap, image path or
 * URLs) and hands it over. QQ and Qzone shares report to the Share's own listener or, lacking one,
 * to a listener that only logs. parserQQAuthor is static and independent: it cuts the JSON result
 * out of the page text and either notifies RegistryObserver's QQ observers with the bound account
 * or toasts the server's message.
 */
package com.prilania.mobile.leju.chain.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.prilania.mobile.leju.chain.mine.bean.BindBean;
import com.prilania.mobile.leju.chain.utils.GsonUtil;
import com.prilania.mobile.leju.chain.utils.RegistryObserver;
import com.prilania.mobile.leju.chain.utils.ToastUtils;
import com.ralratra.chat.utils.LogUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzonePublish;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * 第三方分享与授权: 微信好友/朋友圈, 新浪微博, QQ/QQ空间, 以及 QQ 绑定回调页的结果.
 */
public class Author {

    /** 授权方式; QQ 绑定页以名字 (extra "author") 带回 */
    public enum Authorize {
        AUTHOR
    }

    /**
     * Chooses the WeChat scene in share2Wechat: TO_FRIEND_CIRCLE posts to the timeline, and any
     * other value goes to a chat session.
     */
    public enum ShareWechatType {
        TO_FRIENDS, TO_FRIEND_CIRCLE
    }

    /** 微信缩略图宽度(px) */
    private static final int THUMB_SIZE = 150;

    /**
     * Kept for the QQ SDK calls, which take the activity on every share.
     */
    private Activity mActivity;
    private IWXAPI mWxApi;
    private WbShareHandler mWbShareHandler;
    /**
     * Created once from the application context, and the activity is supplied separately through
     * mActivity on each share call.
     */
    private Tencent mTencent;

    public Author(Activity activity, Authorize authorize) {
        mActivity = activity;
        // The true argument turns on the WeChat SDK's signature check, and registerApp must follow
        // before sendReq is used.
        mWxApi = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        mWxApi.registerApp(Constants.WX_APP_ID);
        // Sets the Weibo SDK up with the app key, redirect URL and scope, which has to come before
        // the WbShareHandler is created and registered.
        WbSdk.install(activity, new AuthInfo(activity, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE));
        mWbShareHandler = new WbShareHandler(activity);
        mWbShareHandler.registerApp();
        mTencent = Tencent.createInstance(Constants.QQ_APP_ID, activity.getApplicationContext());
    }

    /**
     * 分享到微信: PIC 分享图片(文件路径 maxImgUrl 或 mBitmap), 否则分享网页(linkUrl), mBitmap 作缩略图
     */
    public void share2Wechat(Share share, ShareWechatType type) {
        WXMediaMessage msg;
        // A picture share sends the bitmap as image data and also sets imagePath, so the image can
        // travel as bytes or as a file path; any other type sends a webpage with link, title and
        // summary.
        if (share.wType == Share.WXType.PIC) {
            WXImageObject image = new WXImageObject(share.mBitmap);
            image.imagePath = share.maxImgUrl;
            msg = new WXMediaMessage(image);
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(share.linkUrl));
            msg.title = shareTitle(share);
            msg.description = share.summary;
        }
        if (share.mBitmap != null) {
            // The thumbnail is THUMB_SIZE wide with the aspect ratio kept, multiplying before
            // dividing: a 600x900 bitmap gives 150 * 900 / 600 = 225px high. For a very wide
            // bitmap the integer result can reach 0, so max(1, ...) keeps at least one pixel.
            int height = Math.max(1, THUMB_SIZE * share.mBitmap.getHeight() / share.mBitmap.getWidth());
            msg.setThumbImage(Bitmap.createScaledBitmap(share.mBitmap, THUMB_SIZE, height, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any type other than TO_FRIEND_CIRCLE, null included, falls to the chat session scene.
        req.scene = type == ShareWechatType.TO_FRIEND_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }

    /**
     * 分享到新浪微博: 标题、摘要和链接作正文, 有图时带图
     */
    public void share2SinaWeiBo(Share share) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject text = new TextObject();
        StringBuilder sb = new StringBuilder();
        // Title, summary and link are joined with single spaces, skipping empty parts: title "A",
        // null summary and link "L" give "A L".
        for (String part : new String[]{shareTitle(share), share.summary, share.linkUrl}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        text.text = sb.toString();
        message.textObject = text;
        // An image is attached when either a bitmap or a path exists, and imagePath is copied even
        // when only the bitmap is set, so it may then be empty or null.
        if (share.mBitmap != null || !TextUtils.isEmpty(share.maxImgUrl)) {
            ImageObject image = new ImageObject();
            if (share.mBitmap != null) {
                image.setImageObject(share.mBitmap);
            }
            image.imagePath = share.maxImgUrl;
            message.imageObject = image;
        }
        mWbShareHandler.shareMessage(message, false);
    }

    /**
     * 分享链接到QQ空间
     */
    public void share2Qzone(Share share) {
        Bundle params = new Bundle();
        // The image-text type carries title, summary, target link and the image URL list built by
        // imageUrls.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareTitle(share));
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, share.summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, share.linkUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls(share));
        mTencent.shareToQzone(mActivity, params, listener(share));
    }

    /**
     * 发表图片(本地文件 maxImgUrl)到QQ空间
     */
    public void shareImgQzone(Share share) {
        Bundle params = new Bundle();
        // The mood type posts the summary with local images rather than a link, and only maxImgUrl
        // is sent, or an empty list when it is empty.
        params.putInt(QzonePublish.PUBLISH_TO_QZONE_KEY_TYPE, QzonePublish.PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD);
        params.putString(QzonePublish.PUBLISH_TO_QZONE_SUMMARY, share.summary);
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(share.maxImgUrl)) {
            images.add(share.maxImgUrl);
        }
        params.putStringArrayList(QzonePublish.PUBLISH_TO_QZONE_IMAGE_URL, images);
        mTencent.publishToQzone(mActivity, params, listener(share));
    }

    /**
     * 分享链接到QQ好友
     */
    public void share2QQ(Share share) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle(share));
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, share.summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share.linkUrl);
        ArrayList<String> images = imageUrls(share);
        // A QQ friend share takes one image URL, so only the first from imageUrls is used; with
        // none, the key is left out.
        if (!images.isEmpty()) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, images.get(0));
        }
        mTencent.shareToQQ(mActivity, params, listener(share));
    }

    /**
     * QQ 绑定回调页: 页面正文是服务端的结果 {code, message, data}, data 的绑定信息交给 RegistryObserver 的观察者
     *
     * @param pageHtml document.body.innerHTML, 由 evaluateJavascript 以 JSON 字符串返回
     */
    public static void parserQQAuthor(Activity activity, String pageHtml, Authorize authorize) {
        try {
            // evaluateJavascript returns the innerHTML as a JSON string literal, so the first JSON
            // value is unquoted to get the raw text; when that value is not a string, the input is
            // scanned as it stands.
            Object value = new JSONTokener(pageHtml).nextValue();
            String body = value instanceof String ? (String) value : pageHtml;
            // The result is taken between the first { and the last }, which drops wrapping tags:
            // "<pre>{...}</pre>" yields "{...}". Without such a pair the method returns quietly.
            int start = body.indexOf('{');
            int end = body.lastIndexOf('}');
            if (start < 0 || end < start) {
                return;
            }
            JSONObject result = new JSONObject(body.substring(start, end + 1));
            BindBean bindBean = GsonUtil.parseDataByGson(GsonUtil.parseDataObject(result), BindBean.class);
            // A null BindBean is treated as a failed bind: the server's message, when present, is
            // toasted and no observer is told.
            if (bindBean == null) {
                String msg = GsonUtil.parseMsgObject(result);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.getInstance().showToast(activity, msg);
                }
                return;
            }
            // Only a parsed BindBean reaches the QQ observers.
            RegistryObserver.getInstance().notifyChanged(RegistryObserver.Type.QQ, bindBean);
        } catch (Exception e) {
            // Any parse error is only logged, so the caller gets no sign of the failure.
            LogUtil.e("parserQQAuthor:" + e.getMessage());
        }
    }

    /**
     * The suffix is appended straight after the title with no separator: title "News" and suffix
     * "-App" give "News-App".
     */
    private static String shareTitle(Share share) {
        if (TextUtils.isEmpty(share.add_share_title_str)) {
            return share.title;
        }
        return share.title + share.add_share_title_str;
    }

    /**
     * A non-null images list is returned as it is, even when empty; otherwise a new list holds
     * picUrl when it is set.
     */
    private static ArrayList<String> imageUrls(Share share) {
        if (share.images != null) {
            return share.images;
        }
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(share.picUrl)) {
            images.add(share.picUrl);
        }
        return images;
    }

    /**
     * The Share's own listener wins, and otherwise a new listener logs the completion, the error
     * code and message, or the cancel.
     */
    private static IUiListener listener(Share share) {
        if (share.mListener != null) {
            return share.mListener;
        }
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                LogUtil.i("qq share complete:" + response);
            }

            @Override
            public void onError(UiError error) {
                LogUtil.e("qq share error:" + error.errorCode + " " + error.errorMessage);
            }

            @Override
            public void onCancel() {
                LogUtil.i("qq share cancel");
            }
        };
    }
}
