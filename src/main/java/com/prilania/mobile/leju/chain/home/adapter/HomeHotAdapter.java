/*
 * Feeds a list of articles into a ListView-style adapter, choosing a row layout for each article
 * and filling it through a holder. getItemViewType maps each article to an ItemType and returns
 * its ordinal. createViewHolder and bindViewHolder turn that ordinal back into the same constant
 * with values(), so the holder built for a type is the one that is later cast and filled for it.
 * Every holder extends BaseHolder: its bindMeta fills the shared media and time views, and its
 * updateDivider hides the divider on the last row. All images load through the RequestManager
 * given to the constructor, and a tap on a row opens NewsDetailActivity for that article.
 */
package com.prilania.mobile.leju.chain.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.RequestManager;
import com.prilania.mobile.leju.chain.LejuApplication;
import com.prilania.mobile.leju.chain.article.NewsDetailActivity;
import com.prilania.mobile.leju.chain.base.HolderListAdapter;
import com.prilania.mobile.leju.chain.home.bean.ArticleBean;
import com.prilania.mobile.leju.chain.home.bean.PhotoManageBean;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.prilania.mobile.leju.chain.utils.StringUtils;

import java.util.List;

public class HomeHotAdapter extends HolderListAdapter<ArticleBean> {

    /**
     * When true, bindViewHolder clears the root view's background on every bind; it is read at
     * bind time, so set it before rows are bound.
     */
    public boolean transparentBackground;
    /**
     * Glide request manager supplied by the caller and passed to each holder's bind for all image
     * loads.
     */
    private RequestManager requestManager;

    public HomeHotAdapter(Context context, RequestManager requestManager, List<ArticleBean> items) {
        super(context, items);
        this.context = context;
        this.requestManager = requestManager;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinal of the article's ItemType; it stays below getViewTypeCount because both come
        // from the same enum.
        ArticleBean articleBean = (ArticleBean) getItems().get(position);
        return getItemType(articleBean).ordinal();
    }

    /**
     * Chooses the row type from photo_manage alone. A non-null, non-empty list looks up "2", which
     * getItemFromType resolves to SINGLEIMG; a null or empty list gives DEFAULT. bindMeta also
     * calls this to decide whether a long media name may stretch.
     */
    private static ItemType getItemType(ArticleBean articleBean) {
        List<PhotoManageBean> photo_manage = articleBean.photo_manage;
        if (photo_manage != null && photo_manage.size() != 0) {
            return ItemType.getItemFromType("2");
        } else {
            return ItemType.DEFAULT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Six constants, so valid view types are ordinals 0 to 5; adding a constant raises the
        // count without further changes.
        return ItemType.values().length;
    }

    @Override
    public ArticleBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        // The int is the ordinal returned by getItemViewType, so values()[type] recovers the same
        // constant; for example, 2 is SINGLEIMG.
        ItemType itemType = ItemType.values()[type];
        switch (itemType) {
            case SINGLEMAXIMG:
                holder = new SingleMaxImgHolder(inflater, 2131492999, parent);
                break;
            case MULTIIMG:
                holder = new MultiImgHolder(inflater, 2131493000, parent);
                break;
            case SINGLEIMG:
                holder = new SingleImgHolder(inflater, 2131493001, parent);
                break;
            case IMGSET:
                holder = new ImgSetHolder(inflater, 2131492998, parent);
                break;
            // NONE and DEFAULT both land here and get a DefaultHolder, which keeps the cast in
            // bindViewHolder's DEFAULT case valid.
            default:
                holder = new DefaultHolder(inflater, 2131493002, parent);
                break;
        }
        return holder;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void bindViewHolder(ViewHolder holder, ArticleBean data, ViewGroup parent, int position, int viewType) {
        ItemType itemType = ItemType.values()[viewType];
        if (transparentBackground)
            holder.getRootView().setBackground(null);
        // The listener is set again on each bind so the lambda captures the article now shown in a
        // recycled row, not the one it showed earlier.
        holder.getRootView().setOnClickListener(v -> {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            // The article id travels under the "article_did" extra, the key the detail screen
            // reads.
            intent.putExtra("article_did", data.id);
            context.startActivity(intent);
            // The click is recorded through CyioUtils after the activity start is requested.
            CyioUtils.getInstance().clickEventData("首页", "2", "关注资讯");
        });

        // Each cast holds only because createViewHolder built this holder class for the same
        // ordinal; changing one switch without the other causes a ClassCastException.
        switch (itemType) {// 根据不同的 holder 对应不同的数据填充
            case SINGLEMAXIMG:
                SingleMaxImgHolder singleMaxImgHolder = ((SingleMaxImgHolder) holder);
                singleMaxImgHolder.bind(data, requestManager);
                // The divider is reset on every bind, because a recycled holder may have been the
                // last row before.
                singleMaxImgHolder.updateDivider(position, getCount());
                break;
            case MULTIIMG:
                MultiImgHolder multiImgHolder = ((MultiImgHolder) holder);
                multiImgHolder.bind(data, requestManager);
                multiImgHolder.updateDivider(position, getCount());
                break;
            case SINGLEIMG:
                SingleImgHolder singleImgHolder = ((SingleImgHolder) holder);
                singleImgHolder.bind(data, requestManager);
                singleImgHolder.updateDivider(position, getCount());
                break;
            case IMGSET:
                ImgSetHolder imgSetHolder = ((ImgSetHolder) holder);
                imgSetHolder.bind(data, requestManager);
                imgSetHolder.updateDivider(position, getCount());
                break;
            case DEFAULT:
                DefaultHolder defaultHolder = ((DefaultHolder) holder);
                defaultHolder.bind(data, requestManager);
                defaultHolder.updateDivider(position, getCount());
                break;
        }
    }

    /**
     * Each constant carries a type string that differs from its ordinal; for example, SINGLEMAXIMG
     * has type "10" but ordinal 5. View types use the ordinal, and string lookups go through
     * getItemFromType.
     */
    public enum ItemType {
        NONE("0"),          // 无
        DEFAULT("1"),       // 默认类型
        SINGLEIMG("2"),     // 左一标题+容器组+右一图片
        MULTIIMG("3"),      // 标题+容器组+底部图片组
        IMGSET("4"),        // 标题+容器组+底部图片组+右侧图集数量提示框
        SINGLEMAXIMG("10");    // 标题+容器组+左侧外挂大图

        public String type;

        ItemType(String type) {
            this.type = type;
        }

        /**
         * Scans values() linearly, comparing each stored type string. "4" gives IMGSET; an unknown
         * string, or null (equals(null) is false), matches nothing and returns NONE.
         */
        public static ItemType getItemFromType(String type) {
            ItemType item = NONE;
            for (ItemType itemType : values()) {
                if (itemType.type.equals(type))
                    return itemType;
            }
            return item;
        }
    }

    /**
     * Shows only the first photo, loaded with the options' extra centerCrop() call, which the other
     * holders don't make.
     */
    public static class SingleMaxImgHolder extends BaseHolder {
        public TextView title;
        public ImageView image;

        public SingleMaxImgHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
            super(inflater, layoutId, parent);
            title = (TextView) findView(getRootView(), 2131296679);
            image = (ImageView) findView(getRootView(), 2131296656);
        }

        /**
         * Fills the shared media and time views through bindMeta before the title; the image
         * request is made only for a non-empty photo list.
         */
        public void bind(ArticleBean data, RequestManager requestManager) {
            bindMeta(data);
            title.setText(data.title);
            List<PhotoManageBean> photos = data.photo_manage;
            // 有图则展示第一张
            if (photos != null && photos.size() > 0) {
                requestManager.load(data.photo_manage.get(0).src)
                        .apply(GlideUtil.getOptions(2131230854).centerCrop())
                        .into(image);
            }
        }
    }

    /**
     * Three-image row: up to the first three photos fill image1 to image3, and extraImage is
     * hidden on every bind.
     */
    public static class MultiImgHolder extends BaseHolder {
        public TextView title;
        public ImageView image1, image2, image3;
        public ImageView extraImage;

        public MultiImgHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
            super(inflater, layoutId, parent);
            title = (TextView) findView(getRootView(), 2131296675);
            image1 = (ImageView) findView(getRootView(), 2131296672);
            image2 = (ImageView) findView(getRootView(), 2131296673);
            image3 = (ImageView) findView(getRootView(), 2131296674);
            extraImage = (ImageView) findView(getRootView(), 2131296790);
        }

        public void bind(ArticleBean data, RequestManager requestManager) {
            bindMeta(data);
            title.setText(data.title);
            List<PhotoManageBean> photos = data.photo_manage;

            // 多图展示情况，有则展示，无则填空白
            if (photos != null) {
                int imgSize = photos.size();
                // Clamps the photo count to the range 0 to 3; for example, 5 photos give 3, 2 give
                // 2 and 0 gives 0.
                imgSize = imgSize > 3 ? 3 : imgSize > 0 ? imgSize : 0;

                // 根据数量填充图片
                switch (imgSize) {
                    // Case 3 loads photos 0 to 2. Cases 2 and 1 load the photos that exist and
                    // still issue an empty-source request for each remaining slot, so every slot
                    // gets a new Glide request on this bind.
                    case 3:
                        requestManager.load(data.photo_manage.get(0).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image1);
                        requestManager.load(data.photo_manage.get(1).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image2);
                        requestManager.load(data.photo_manage.get(2).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image3);
                        break;
                    case 2:
                        requestManager.load(data.photo_manage.get(0).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image1);
                        requestManager.load(data.photo_manage.get(1).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image2);
                        requestManager.load("")
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image3);
                        break;
                    case 1:
                        requestManager.load(data.photo_manage.get(0).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image1);
                        requestManager.load("")
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image2);
                        requestManager.load("")
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image3);
                        break;
                }
            } else {
                // With no photo list at all, all three slots get an empty-source request under the
                // same options.
                requestManager.load("")
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image1);
                requestManager.load("")
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image2);
                requestManager.load("")
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image3);
            }
            // Hidden unconditionally, whatever the photo count.
            extraImage.setVisibility(View.GONE);
        }
    }

    /**
     * Image-set row: fills three slots the same way as MultiImgHolder and adds a text count of the
     * set's images.
     */
    public static class ImgSetHolder extends BaseHolder {
        public TextView title;
        public ImageView image1, image2, image3;
        public TextView imageCount;

        public ImgSetHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
            super(inflater, layoutId, parent);
            title = (TextView) findView(getRootView(), 2131296675);
            image1 = (ImageView) findView(getRootView(), 2131296672);
            image2 = (ImageView) findView(getRootView(), 2131296673);
            image3 = (ImageView) findView(getRootView(), 2131296674);
            findView(getRootView(), 2131296644);
            imageCount = (TextView) findView(getRootView(), 2131296645);

        }

        public void bind(ArticleBean data, RequestManager requestManager) {
            bindMeta(data);
            title.setText(data.title);

            List<PhotoManageBean> photos = data.photo_manage;

            // 多图展示情况，有则展示，无则填空白
            if (photos != null) {
                int imgSize = photos.size();
                // The same clamp to the range 0 to 3 as in MultiImgHolder; 7 photos give 3.
                imgSize = imgSize > 3 ? 3 : imgSize > 0 ? imgSize : 0;

                // 根据数量填充图片
                switch (imgSize) {
                    case 3:
                        requestManager.load(data.photo_manage.get(0).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image1);
                        requestManager.load(data.photo_manage.get(1).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image2);
                        requestManager.load(data.photo_manage.get(2).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image3);
                        break;
                    case 2:
                        requestManager.load(data.photo_manage.get(0).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image1);
                        requestManager.load(data.photo_manage.get(1).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image2);
                        requestManager.load("")
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image3);
                        break;
                    case 1:
                        requestManager.load(data.photo_manage.get(0).src)
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image1);
                        requestManager.load("")
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image2);
                        requestManager.load("")
                                .apply(GlideUtil.getOptions(2131230854))
                                .into(image3);
                        break;
                }
            } else {
                requestManager.load("")
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image1);
                requestManager.load("")
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image2);
                requestManager.load("")
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image3);
            }
            // The count is shown with the suffix "图", so an img_count of "12" becomes "12图"; the
            // text is set only when img_count is non-empty.
            if (!TextUtils.isEmpty(data.img_count)) {
                imageCount.setText(data.img_count + "图");
            }
        }
    }

    /**
     * Title with one side image, the first photo, loaded without the centerCrop used by
     * SingleMaxImgHolder.
     */
    public static class SingleImgHolder extends BaseHolder {
        public TextView title;
        public ImageView image;

        public SingleImgHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
            super(inflater, layoutId, parent);
            title = (TextView) findView(getRootView(), 2131296677);
            image = (ImageView) findView(getRootView(), 2131296666);
        }

        public void bind(ArticleBean data, RequestManager requestManager) {
            bindMeta(data);
            title.setText(data.title);
            List<PhotoManageBean> photos = data.photo_manage;
            // 有图则展示第一张
            if (photos != null && photos.size() > 0) {
                requestManager.load(data.photo_manage.get(0).src)
                        .apply(GlideUtil.getOptions(2131230854))
                        .into(image);
            }
        }
    }

    /**
     * Text-only row: the title plus the shared media and time views from bindMeta.
     */
    public static class DefaultHolder extends BaseHolder {
        public TextView title;


        public DefaultHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
            super(inflater, layoutId, parent);
            title = (TextView) findView(getRootView(), 2131296677);

        }

        public void bind(ArticleBean data, RequestManager requestManager) {
            bindMeta(data);
            title.setText(data.title);
        }
    }

    /**
     * Looks up the divider, media and time views once per holder, using the same ids in every row
     * layout, for use by updateDivider and bindMeta.
     */
    public static abstract class BaseHolder extends ViewHolder {
        public TextView showTime, media;
        public View divider;

        public BaseHolder(LayoutInflater inflater, int layoutId, ViewGroup parent) {
            super(inflater, layoutId, parent);
            divider = findView(getRootView(), 2131296654);
            media = (TextView) findView(getRootView(), 2131296660);
            showTime = (TextView) findView(getRootView(), 2131296676);
        }


        /**
         * 最后一项隐藏分割线
         *
         * @param position
         * @param count
         */
        public void updateDivider(int position, int count) {
            // Only the row at count - 1 hides its divider; with count 5, position 4 is INVISIBLE
            // and positions 0 to 3 are VISIBLE. INVISIBLE keeps the divider's space, so the last
            // row's height matches the others.
            if (count - 1 == position) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        /**
         * @param data
         * @desc 填充媒体信息与时间，媒体名称过长时占满剩余宽度
         */
        public void bindMeta(ArticleBean data) {

            // Empty or null media hides the view entirely, and the layout-param work below is
            // skipped.
            if (TextUtils.isEmpty(data.media)) {
                media.setVisibility(View.GONE);
            } else {
                media.setVisibility(View.VISIBLE);
                try {
                    // Params are reset to wrap-content with zero weight before deciding, so a
                    // recycled row that stretched for a long name starts from the default.
                    LinearLayout.LayoutParams lpMedia = (LinearLayout.LayoutParams) media.getLayoutParams();
                    lpMedia.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lpMedia.weight = 0;

                    // mediaEdge is 50 scaled by LejuApplication.density. desp is the measured width of
                    // eight characters at size 12, and it is the length threshold for stretching.
                    int mediaEdge = (int) (50 * LejuApplication.density);
                    int desp = StringUtils.measureTextWidth("一二三四五六七八", 12);

                    // getWidth returns 0 before the parent has been laid out, which sends a first
                    // bind into the narrow branch.
                    int mediaWidth = ((View) media.getParent()).getWidth(); // 获取父容器宽度
                    // In this branch only SINGLEIMG rows may stretch. For example, at density 3
                    // mediaEdge is 150 px, so a parent width of 0 or 120 counts as narrow.
                    if (mediaWidth < mediaEdge) {
                        if (getItemType(data) == ItemType.SINGLEIMG) { // 单图时
                            if (StringUtils.measureTextWidth(data.media, 12) > desp) {
                                // Width 0 with weight 1 makes the name take whatever space the
                                // LinearLayout has left after its other children.
                                lpMedia.width = 0;
                                lpMedia.weight = 1;
                            }
                        }
                    } else {
                        // Once measured, a parent narrower than LejuApplication.screenWidthPixels minus mediaEdge
                        // lets any name wider than desp fill the remaining width.
                        if (mediaWidth < LejuApplication.screenWidthPixels - mediaEdge) {
                            // For example, a screenWidthPixels of 1080 and a mediaEdge of 150 give
                            // 930, so a 600 px parent lets a long name stretch while a 1000 px
                            // parent keeps it wrap-content.
                            if (StringUtils.measureTextWidth(data.media, 12) > desp) {
                                lpMedia.width = 0;
                                lpMedia.weight = 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as params that are not LinearLayout params (a
                    // ClassCastException), is printed, and the text is still set below.
                    e.printStackTrace();
                }
                media.setText(data.media);
            }

            if (TextUtils.isEmpty(data.show_time)) {
                showTime.setVisibility(View.GONE);
            } else {
                showTime.setVisibility(View.VISIBLE);
            }
            // The text is set even when empty, so a recycled row never keeps an older time.
            showTime.setText(data.show_time);

        }

    }

}
