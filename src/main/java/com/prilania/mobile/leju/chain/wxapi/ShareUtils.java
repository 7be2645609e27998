/*
 * Builds bottom-sheet share grids and sends each tapped item, identified by the integer tag given
 * to addItem, either to the matching Author share call or to the OnActionListener. Several entry
 * points first load a cover image with Glide and open a grid only once that load succeeds or
 * fails, with a Share built from whatever arrived. The sheet from the most recent grid-building
 * call is kept in build so that setDismiss can close it. Set the listener before the sheet is
 * tapped, or the poster, more-view and dismiss events are lost.
 */
package com.prilania.mobile.leju.chain.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.wxapi.LJBottomSheet.BottomGridSheetBuilder;

import java.util.ArrayList;

/**
 * 新浪 微信 分享
 */
public class ShareUtils {
    /**
     * Used as the context for the sheets, the Glide loads, the toast and the Author instance.
     */
    private Activity mContext;
    /**
     * Last sheet built; null until a grid method has run. Each grid-building call overwrites it,
     * so only the newest sheet stays reachable.
     */
    private LJBottomSheet build;
    /**
     * Created once in the constructor; every share wrapper below forwards to it.
     */
    private Author mAuthor;
    /**
     * Optional. Every callback site checks it for null, so with no listener, poster taps,
     * custom-sheet taps and dismissals have no effect.
     */
    private OnActionListener mListener;

    /**
     * The Author helper is built here with the activity, so the share methods work as soon as the
     * object exists.
     */
    public ShareUtils(Activity activity) {
        mContext = activity;
        //初始化分享类
        mAuthor = new Author(mContext, Author.Authorize.AUTHOR);
    }

    /**
     * Does nothing if no sheet has been built yet. A sheet whose reference was replaced by a later
     * call cannot be closed here.
     */
    public void setDismiss(){
        if( build != null){
            build.dismiss();
        }
    }

    /**
     * Called again, it replaces the earlier listener; only one receives events.
     */
    public void setListener(OnActionListener listener) {
        this.mListener = listener;
    }

    //标识分享到微信好友
    public static final int TAG_SHARE_WECHAT_FRIEND = 0;
    //标识分享到微信朋友圈
    public static final int TAG_SHARE_WECHAT_MOMENT = 1;
    //标识分享到微博
    public static final int TAG_SHARE_WEIBO = 2;
    //标识分享到QQ空间
    public static final int TAG_SHARE_QZONE = 3;
    //标识分享到QQ
    public static final int TAG_SHARE_QQ = 4;
    //海报
    public static final int TAG_POSTER = 5;
    //发送邮箱
    public static final int TAG_MESSAGE = 6;
    /**
     * Used only by the data-report sheet, where tapping it closes the sheet before notifying the
     * listener.
     */
    public static final int TAG_BIG_IMAGE = 7;

    /**
     * 分享到微信
     *
     * @param shareBean share
     * @param type      type
     */
    public void shareToWechat(Share shareBean, Author.ShareWechatType type) {

        // Each of these wrappers passes its Share straight to Author and adds no checks of its
        // own.
        mAuthor.share2Wechat(shareBean, type);
    }

    /**
     * 分享到微博
     *
     * @param shareBean share
     */
    public void shareToSinaWeiBo(Share shareBean) {
        mAuthor.share2SinaWeiBo(shareBean);
    }

    /**
     * 分享到QQ空间
     *
     * @param share share
     */
    public void shareToQzone(Share share) {
        mAuthor.share2Qzone(share);
    }

    /**
     * 分享图片到Qzone
     *
     * @param share share
     */
    public void shareImgToQzone(Share share) {
        mAuthor.shareImgQzone(share);
    }

    /**
     * 分享到QQ
     *
     * @param share share
     */
    public void shareToQQ(Share share) {
        mAuthor.share2QQ(share);
    }

    /**
     * 分享
     *
     * @param share share
     */
    public void showShareGrid(final Share share) {
        // Offers four platforms: WeChat friend, Moments, Weibo and Qzone. No poster item and no
        // dismiss listener are set here.
        build = new LJBottomSheet.BottomGridSheetBuilder(mContext)
                .addItem(R.drawable.ic_wechat, "微信好友", TAG_SHARE_WECHAT_FRIEND)
                .addItem(R.drawable.ic_wechatmonemts, "朋友圈", TAG_SHARE_WECHAT_MOMENT)
                .addItem(R.drawable.ic_weibo, "新浪微博", TAG_SHARE_WEIBO)
                .addItem(R.drawable.ic_qzone, "QQ空间", TAG_SHARE_QZONE)
                .setOnSheetItemClickListener(new BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(LJBottomSheet dialog, View itemView) {
                        // The sheet closes on every tap, before the switch runs and even for a tag
                        // the switch does not handle.
                        dialog.dismiss();
                        // The view's tag is unboxed to an int and matched against the TAG_
                        // constants passed to addItem.
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                shareToWechat(share, Author.ShareWechatType.TO_FRIENDS);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                shareToWechat(share, Author.ShareWechatType.TO_FRIEND_CIRCLE);
                                break;
                            case TAG_SHARE_QZONE:
                                // This grid always sends a link share to Qzone and never checks
                                // isShareImage.
                                shareToQzone(share);
                                break;
                            case TAG_SHARE_WEIBO:
                                shareToSinaWeiBo(share);
                                break;
                        }
                    }
                })
                .build();
        // Shown right after build(), so a caller's later setDismiss closes this sheet.
        build.show();
    }

    /**
     * 加载封面图后分享,加载失败时不带图片
     *
     * @param bean     share
     * @param imageUrl 封面图地址
     */
    public void showShareGrid(final Share bean, String imageUrl) {
        // Glide is tied to the activity, so the load follows that activity's lifecycle.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                .asBitmap();
        // The result of load() is not kept; this relies on load setting the model on the same
        // builder that into() is then called on.
        requestBuilder.load(imageUrl);

        requestBuilder.into(new CustomTarget<Bitmap>() {
            // 引用图片加载失败的时候调用
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The bitmap is cleared so that a cover left from an earlier share is not sent
                // along. The grid opens whether or not the image loaded.
                bean.mBitmap = null;
                showShareGrid(bean);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Bitmap.Config config = resource.getConfig();
                // getConfig can return null, and copy needs a concrete config, so ARGB_8888 is
                // used in that case. The copy is immutable because its second argument is false.
                bean.mBitmap = resource.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
                showShareGrid(bean);
            }

            // The share keeps its own copy of the cover, so clearing needs no cleanup.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }


    /**
     * 带自定义首项的分享弹窗,首项点击回调 onMoreViewClick
     */
    public void showShareGrid2(final Share share, final String tip, final String url) {
        // The first item shows the caller's tip text under TAG_POSTER. Tapping it hands the url
        // argument to the listener and opens no platform share.
        build = new LJBottomSheet.BottomGridSheetBuilder(mContext)
                .addItem(R.drawable.ic_goodcomment, tip, TAG_POSTER)
                .addItem(R.drawable.ic_wechat, "微信好友", TAG_SHARE_WECHAT_FRIEND)
                .addItem(R.drawable.ic_wechatmonemts, "朋友圈", TAG_SHARE_WECHAT_MOMENT)
                .addItem(R.drawable.ic_weibo, "新浪微博", TAG_SHARE_WEIBO)
                .addItem(R.drawable.ic_qzone, "QQ空间", TAG_SHARE_QZONE)
                .setOnSheetItemClickListener(new BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(LJBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                shareToWechat(share, Author.ShareWechatType.TO_FRIENDS);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                shareToWechat(share, Author.ShareWechatType.TO_FRIEND_CIRCLE);
                                break;
                            case TAG_SHARE_QZONE:
                                // For Qzone, a Share flagged as an image goes through the image
                                // path and anything else goes out as a link.
                                if(share.isShareImage()){
                                    shareImgToQzone(share);
                                } else {
                                    shareToQzone(share);
                                }
                                break;
                            case TAG_SHARE_WEIBO:
                                shareToSinaWeiBo(share);
                                break;
                            case TAG_SHARE_QQ:
                                shareToQQ(share);
                                break;
                            case TAG_POSTER:
                                if (mListener != null) {
                                    // The value sent is the url argument itself, not the tag.
                                    mListener.onMoreViewClick(url);
                                }
                                break;
                        }
                    }
                })
                .build();
        // Tells the listener whenever this sheet closes. showShareGrid(Share) sets no such
        // listener, so its sheets never call onDismiss.
        build.setOnDismissListener(dialog -> {
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }

        );
        build.show();
    }

    /**
     * 更多弹窗,自定义图标,标题 分享不同的平台
     */
    public void showShareGridCustom(final Share share, final String title, final String url, Bitmap iconRes) {
        // The builder is kept in a local because setBitmap is called on it after build().
        BottomGridSheetBuilder bottomGridSheetBuilder = new BottomGridSheetBuilder(mContext);
        build = bottomGridSheetBuilder
                .addItem(R.drawable.ic_goodcomment, title, TAG_POSTER)
                .addItem(R.drawable.ic_wechat, "微信好友", TAG_SHARE_WECHAT_FRIEND)
                .addItem(R.drawable.ic_wechatmonemts, "朋友圈", TAG_SHARE_WECHAT_MOMENT)
                .addItem(R.drawable.ic_weibo, "新浪微博", TAG_SHARE_WEIBO)
                .addItem(R.drawable.ic_qzone, "QQ空间", TAG_SHARE_QZONE)
                .setOnSheetItemClickListener((dialog, itemView) -> {
                    dialog.dismiss();
                    int tag = (int) itemView.getTag();
                    if (mListener != null) {
                        // Every item, platform ones included, goes only to the listener as its tag
                        // in decimal: tapping 朋友圈 sends "1" and tapping the title item sends "5".
                        // No Author share call is made.
                        mListener.onMoreViewClick(tag + "");
                    }
                })
                .build();
        // The bitmap is given to the builder after build() but before show().
        bottomGridSheetBuilder.setBitmap(iconRes);
        build.setOnDismissListener(dialog -> {
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }

        );
        build.show();
    }


    /**
     * 生成数据报告更多弹窗
     */
    public void showShareGridData(Bitmap iconRes) {
        final BottomGridSheetBuilder builder2 = new BottomGridSheetBuilder(mContext);
        // Three items: preview (tag 5), send to WeChat (tag 7) and send by email (tag 6).
        build = builder2.addItem(R.drawable.ic_preview_more, "预览", TAG_POSTER)
                .addItem(R.drawable.ic_wxsend_more, "发送微信", TAG_BIG_IMAGE)
                .addItem(R.drawable.ic_email_more, "发送邮箱", TAG_MESSAGE)
                .setOnSheetItemClickListener((dialog, itemView) -> {
                    int tag = (int) itemView.getTag();
                    switch (tag) {
                        // Preview and email taps leave the sheet open and send "5" or "6" to the
                        // listener.
                        case TAG_MESSAGE:
                        case TAG_POSTER:
                            if (mListener != null) {
                                mListener.onMoreViewClick("" + tag);
                            }
                            break;
                        case TAG_BIG_IMAGE:
                            // Only send-to-WeChat closes the sheet first, and then sends "7".
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.onMoreViewClick("" + tag);
                            }
                            break;
                    }
                })
                .build();
        build.setOnDismissListener(dialog -> {
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }

        );
        // The title and bitmap go to the builder after build() and before show().
        builder2.setShareDialogTitle("生成数据报告");
        builder2.setBitmap(iconRes);
        build.show();

    }

    /**
     * 分享
     *
     * @param bean share
     * @param tip  首项标题
     * @param url  首项点击时回调的值
     */
    public void showShareGrid(final Sharebean bean, final String tip, String url) {
        // A null bean or an empty share_url shows a toast and stops here, so no image load starts
        // and no sheet opens.
        if (bean == null || TextUtils.isEmpty(bean.share_url)) {
            Toast.makeText(mContext, "暂时没有分享数据, 请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                .asBitmap();
        requestBuilder.load(bean.share_cover);

        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                // The cover URL also becomes the single entry of the QQ image list, in both the
                // success and the failure branch.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(bean.share_cover);
                // The Share is built from the bean's fields, with the loaded cover as its bitmap.
                Share share = new Share.Builder()
                        .setTitle(bean.title)
                        .setBitmap(resource)
                        .setQQShareImages(arrayList)
                        .setSummary(bean.desc)
                        .setUrl(bean.share_url)
                        .setAddTitleStr(bean.add_share_title_str)
                        .build();
                // The result goes to the tip/url grid, so the first item reports url to the
                // listener.
                showShareGrid2(share, tip, url);
            }

            // 引用图片加载失败的时候调用
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(bean.share_cover);
                // If the load failed, the Share has no bitmap and no added-title string. Title,
                // summary, URL and the QQ image list stay the same.
                Share share = new Share.Builder()
                        .setTitle(bean.title)
                        .setQQShareImages(arrayList)
                        .setSummary(bean.desc)
                        .setUrl(bean.share_url)
                        .build();
                // The same grid opens after a failure, so the caller still gets a sheet with no
                // cover.
                showShareGrid2(share, tip, url);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

        });


    }

    /**
     * 产品海报大图 分享
     */
    public void showShareGrid2(final Share share, final String tip, final String url, final Bitmap bitmap) {
        // Same items and click routing as the three-argument showShareGrid2. In addition, it hands
        // a bitmap to the builder.
        BottomGridSheetBuilder bottomGridSheetBuilder = new BottomGridSheetBuilder(mContext);
        build = bottomGridSheetBuilder
                .addItem(R.drawable.ic_goodcomment, tip, TAG_POSTER)
                .addItem(R.drawable.ic_wechat, "微信好友", TAG_SHARE_WECHAT_FRIEND)
                .addItem(R.drawable.ic_wechatmonemts, "朋友圈", TAG_SHARE_WECHAT_MOMENT)
                .addItem(R.drawable.ic_weibo, "新浪微博", TAG_SHARE_WEIBO)
                .addItem(R.drawable.ic_qzone, "QQ空间", TAG_SHARE_QZONE)
                .setOnSheetItemClickListener(new BottomGridSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(LJBottomSheet dialog, View itemView) {
                        dialog.dismiss();
                        int tag = (int) itemView.getTag();
                        switch (tag) {
                            case TAG_SHARE_WECHAT_FRIEND:
                                shareToWechat(share, Author.ShareWechatType.TO_FRIENDS);
                                break;
                            case TAG_SHARE_WECHAT_MOMENT:
                                shareToWechat(share, Author.ShareWechatType.TO_FRIEND_CIRCLE);
                                break;
                            case TAG_SHARE_QZONE:
                                shareToQzone(share);
                                break;
                            case TAG_SHARE_WEIBO:
                                shareToSinaWeiBo(share);
                                break;
                            case TAG_SHARE_QQ:
                                shareToQQ(share);
                                break;
                            case TAG_POSTER:
                                if (mListener != null) {
                                    mListener.onMoreViewClick(url);
                                }
                                break;
                        }
                    }
                })
                .build();

        // Tells the listener when this sheet closes, in the same way as the other poster grids.
        build.setOnDismissListener(dialog -> {
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }

        );

        build.show();
        // Unlike showShareGridCustom, the bitmap is applied after show() has been called.
        bottomGridSheetBuilder.setBitmap(bitmap);
    }


    /**
     * 产品海报大图 分享
     */
    public void showShareGrid(final Sharebean bean, final String tip, String url, final Bitmap bitmap) {
        // The same guard as the three-argument Sharebean variant: nothing opens without a bean and
        // a share_url.
        if (bean == null || TextUtils.isEmpty(bean.share_url)) {
            Toast.makeText(mContext, "暂时没有分享数据, 请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }


        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                .asBitmap();
        // A missing or broken cover does not stop the sheet. It decides which bitmap the grid
        // receives.
        requestBuilder.load(bean.share_cover);

        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(bean.share_cover);
                Share share = new Share.Builder()
                        .setTitle(bean.title)
                        .setBitmap(resource)
                        .setQQShareImages(arrayList)
                        .setSummary(bean.desc)
                        .setUrl(bean.share_url)
                        .setAddTitleStr(bean.add_share_title_str)
                        .build();

                // When the load succeeds, the loaded cover is both the Share's bitmap and the
                // sheet's bitmap, and the caller's bitmap argument is ignored.
                showShareGrid2(share, tip, url, resource);
            }

            // 引用图片加载失败的时候调用
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(bean.share_cover);
                Share share = new Share.Builder()
                        .setTitle(bean.title)
                        .setQQShareImages(arrayList)
                        .setSummary(bean.desc)
                        .setUrl(bean.share_url)
                        .build();

                // When the load fails, the caller's bitmap is the one passed to the sheet.
                showShareGrid2(share, tip, url, bitmap);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

        });


    }

    /**
     * 分享
     *
     * @param share_cover share_cover
     * @param title       title
     * @param desc        desc
     * @param share_url   share_url
     */
    public void showShareGrid(final String share_cover, final String title, final String desc, final String share_url) {
        //没有封面图时直接进行分享
        if (TextUtils.isEmpty(share_cover)) {
            // With no cover, the Share has no bitmap and no QQ image list, and the four-platform
            // grid opens at once with no image load.
            Share share1 = new Share.Builder()
                    .setTitle(title)
                    .setSummary(desc)
                    .setUrl(share_url).build();
            showShareGrid(share1);
        }else{

            // A cover is present, so the grid opens only after Glide reports success or failure.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                    .asBitmap();
            requestBuilder.load(share_cover);

            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(share_cover);
                    Share share = new Share.Builder()
                            .setTitle(title)
                            .setBitmap(bitmap)
                            .setQQShareImages(arrayList)
                            .setSummary(desc)
                            .setUrl(share_url)
                            .build();
                    // The Share built here has no added-title string, unlike the Sharebean
                    // variants.
                    showShareGrid(share);
                }

                // 引用图片加载失败的时候调用
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(share_cover);
                    Share share = new Share.Builder()
                            .setTitle(title)
                            .setQQShareImages(arrayList)
                            .setSummary(desc)
                            .setUrl(share_url)
                            .build();

                    // When the load fails, this falls back to the same Share minus its bitmap.
                    showShareGrid(share);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

            });

        }
    }


    /**
     * Only onMoreViewClick has to be overridden; onDismiss does nothing by default.
     */
    public static abstract class OnActionListener {
        /**
         * Receives the caller's url from the poster grids, and the tag as a decimal string from
         * the custom and data-report sheets.
         */
        public abstract void onMoreViewClick(String type);

        public void onDismiss() {

        }
    }

}
