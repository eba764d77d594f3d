/*
 * Binds each SquareItem of the square feed to a square_item row: author name, avatar, date, text,
 * praise and comment counts, a grid of thumbnails and a delete action. The constructor reads the
 * stored user record and current user id once, so the ownership and administrator checks stay
 * fixed for the adapter's lifetime. ViewHolder.initViews looks up the views and wires the shared
 * click listener, then updateData refills them for each bound item. Tapping a loaded thumbnail
 * opens PreviewPictureActivity with the row's big-image URL list. A successful delete through
 * SquareService removes the item from the adapter data and redraws.
 */
package com.bravanor.homeplus.square.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.activity.PreviewPictureActivity;
import com.bravanor.homeplus.square.model.SquareItem;
import com.bravanor.homeplus.square.service.SquareService;
import com.bravanor.homeplus.user.response.UserResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广场适配器
 */
public class SquareAdapter extends AbstractBaseAdapter<SquareItem> {

    /**
     * This one listener receives clicks on every row, praise box and comment box. initViews copies
     * the current value into each view, so it must be set before rows are created; rows
     * initialized earlier keep the old value, or null.
     */
    private View.OnClickListener onClickListener;

    /**
     * Pixel side length of each grid thumbnail, computed in the constructor.
     */
    private int imageWith = 0;
    private int screenWidth = ScreenUtil.getScreenWidth() - 20;

    /**
     * Shared by every grid thumbnail: an imageWith square with a 5px margin on each side.
     */
    private LinearLayout.LayoutParams params;
    private DisplayImageOptions userImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);
    private DisplayImageOptions imageOptions = App.getDefaultImageLoaderOption(R.drawable.square_item_default_bg);
    private final SquareService squareService;
    /**
     * Compared with the post's user id, converted to a string, to decide whether the delete icon
     * appears.
     */
    private final String currentUserId;
    /**
     * True when the stored user name equals one of two fixed names; such users see the delete icon
     * on every post, not only their own.
     */
    private boolean isAdministrator;

    public SquareAdapter(Context ctx) {
        super(ctx);

        // 获取当前用户的Id
        String userName = "";
        // The "user" entry holds UserResponse JSON. When it is missing or empty, userName stays ""
        // and isAdministrator ends up false.
        String userInfo = SharedUtil.getString(ctx, "user");
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
            userName = userRespose.getData().getUserName();
        }

        // The casts require an adapter built with a BaseActivity context whose application is App;
        // any other context throws ClassCastException.
        App app = (App) ((BaseActivity) ctx).getApplication();
        currentUserId = app.getCurrentUserId();
        isAdministrator = "10000000001".equals(userName) || "10000000002".equals(userName);;
        squareService = new SquareService(ctx);

        // 计算小图的宽度
        imageWith = (ScreenUtil.getScreenWidth() - 20 - ScreenUtil.dip2px(40))/4;

        // A quarter of the screen width less 20px and 40dp. For example, on a 1080px screen where
        // dip2px(40) returns 120, this gives (1080 - 20 - 120) / 4 = 235px.
        params = new LinearLayout.LayoutParams(imageWith, imageWith);
        params.setMargins(5,5,5,5);
    }

    @Override
    public IViewHolder getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.square_item;
    }

    /**
     * Rows pass the praise box's 0/1 tag and the content view's position tag to this listener
     * through the clicked views, so it can tell which item and state were clicked.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holds one row's views. initViews runs when a row is set up and updateData on every bind, so
     * all state set in updateData must be reset for each item.
     */
    private class ViewHolder implements IViewHolder<SquareItem> {

        /**
         * 用户昵称
         */
        private TextView nickName;

        /**
         * 用户头像
         */
        private ImageView userPic;

        /**
         * 发表时间
         */
        private TextView createDate;

        /**
         * 发表内容
         */
        private TextView content;

        /**
         * 图片容器
         */
        private LinearLayout imageContainer;

        /**
         * 操作
         */
        private ImageView operateIcon;

        /**
         * 赞
         */
        private CheckBox praise;

        /**
         * 评论
         */
        private CheckBox comment;

        /**
         * 存放所有大图的Url
         */
        private List<String> data;

        /**
         * The shared listener is attached to the whole row as well as to the praise and comment
         * boxes.
         */
        @Override
        public void initViews(android.view.View view, int position) {
            view.setOnClickListener(onClickListener);

            nickName = (TextView)view.findViewById(R.id.square_user_name);
            userPic = (ImageView)view.findViewById(R.id.square_user_ic);
            createDate = (TextView)view.findViewById(R.id.square_item_date);
            content = (TextView)view.findViewById(R.id.square_item_content);
            imageContainer = (LinearLayout)view.findViewById(R.id.image_container);
            operateIcon = (ImageView)view.findViewById(R.id.operate_icon);

            // 赞
            praise = (CheckBox)view.findViewById(R.id.square_item_praise);
            praise.setOnClickListener(onClickListener);
            // 评论
            comment = (CheckBox)view.findViewById(R.id.square_item_comment);
            comment.setOnClickListener(onClickListener);

            // Created once per holder and captured by the thumbnail click handlers, so a handler
            // always reads the URLs of the item most recently bound to this holder.
            data = new ArrayList<String>();
        }

        @Override
        public void updateData(final SquareItem squareItem, int position) {
            // Views are reused across items, so every branch below sets both the visibility and
            // the listener. Otherwise a value from the previous item would carry over.
            nickName.setText(squareItem.getNickName());

            // 发表日期
            createDate.setText(squareItem.getCreateTime());

            // 发表内容
            if (!StringUtil.isNullOrEmpty(squareItem.getContent())) {
                content.setVisibility(View.VISIBLE);
                content.setText(squareItem.getContent());
            } else {
                content.setVisibility(View.GONE);
            }

            // 赞的数量
            praise.setText(squareItem.getPraiseCount());
            // 评论的数量
            comment.setText(squareItem.getCommentCount());

            // 获取标记为下标值
            content.setTag(position);

            // The avatar path is relative and gets UrlCst.ROOT_URL prefixed; userImageOptions
            // supplies the default avatar drawable.
            String picUrl = squareItem.getAvatar();
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, userPic, userImageOptions);

            // 计算小图的占比
            initSubImageViewContainer(squareItem);

            // Only exactly "0" counts as not praised; any other value, null included, shows the
            // post as praised. The tag mirrors the checked state as 0 or 1.
            if ("0".equals(squareItem.getHasPraise())) {
                praise.setChecked(false);
                praise.setTag(0);
            } else {
                praise.setChecked(true);
                praise.setTag(1);
            }

            // The icon shows for the post's author or an administrator. Otherwise it becomes
            // INVISIBLE, still taking its space, and its listener is cleared so a reused row
            // cannot delete another item's post.
            if (String.valueOf(squareItem.getUserId()).equals(currentUserId) || isAdministrator) {
                operateIcon.setVisibility(View.VISIBLE);
                // 显示删除按钮
                operateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog offers a single item, so index 0 is the only action handled.
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case 0:
                                                // 删除
                                                squareService.deletePost(String.valueOf(squareItem.getPostId()), new StringResponseListener() {

                                                    @Override
                                                    public void onResponse(String json) {
                                                        // An empty response is silently ignored and the item
                                                        // stays in the list.
                                                        LogUtil.debug("DetailsSquareActivity", "详情>>>" + json);
                                                        if (!StringUtil.isNullOrEmpty(json)) {
                                                            BaseResponse baseResponse = JacksonUtil.toObject(json,BaseResponse.class);
                                                            // On OK, this exact item instance is removed from
                                                            // the adapter's list and the rows are redrawn. Any
                                                            // other status shows the server message for 1000 ms.
                                                            if (Status.OK.equals(baseResponse.getStatus())) {
                                                                getData().remove(squareItem);
                                                                notifyDataSetChanged();
                                                            } else {
                                                                ((BaseActivity)mContext).showMessage(baseResponse.getMessage(), 1000);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {
                                                        // A failed request shows the error text for 1000 ms
                                                        // and leaves the list unchanged.
                                                        LogUtil.debug("TAG", "SquareAdapter" + errorMessage);
                                                        ((BaseActivity)mContext).showMessage(errorMessage, 1000);
                                                    }
                                                });
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).create();
                        dialog.show();
                    }
                });
            } else {
                operateIcon.setVisibility(View.INVISIBLE);
                operateIcon.setOnClickListener(null);
            }
        }

        /**
         * 初始化包含小图的容器，计算整个container的大小
         */
        private void initSubImageViewContainer(final SquareItem square) {
            // 清除集合数据
            data.clear();

            // 先清空掉所有数据，然后再从新绘制
            imageContainer.removeAllViews();

            // smallPic and bigPic are comma-separated URL lists taken in matching order, so
            // thumbnail i opens big image i in the preview.
            String pic = square.getSmallPic();
            String bigPic = square.getBigPic();

            // Without a small picture the container stays empty and data stays cleared.
            if (!StringUtil.isNullOrEmpty(pic)) {
                // Several images are laid out three to a row. For example, 5 paths create rows at
                // i = 0 and i = 3, holding 3 and 2 thumbnails.
                if (pic.contains(",")) {
                    String[] imagePaths = pic.split(",");
                    String[] bigPicPath = bigPic.split(",");
                    LinearLayout layout = null;
                    for (int i = 0; i < imagePaths.length; i++) {
                        final String path = imagePaths[i];
                        data.add(bigPicPath[i]);

                        // A new horizontal row starts at every multiple of 3. Since i = 0 always
                        // takes this branch, layout is never null in the else branch.
                        if (i % 3 == 0) {
                            layout = new LinearLayout(mContext);
                            imageContainer.addView(layout);

                            ImageView imageView = getImageView(path, i);
                            layout.addView(imageView);
                        } else {
                            ImageView imageView = getImageView(path, i);
                            layout.addView(imageView);
                        }
                    }
                } else {
                    // With one image, the whole bigPic string is the only preview entry.
                    data.add(bigPic);
                    // 只有一张图片，则保持原图
                    LinearLayout layout = new LinearLayout(mContext);

                    // The single image is not forced into the grid square: it is at least
                    // imageWith each way, capped at 100dp high and 440dp wide, and gets no fixed
                    // layout params.
                    final ImageView imageView = new ImageView(mContext);
                    imageView.setMaxHeight(ScreenUtil.dip2px(100));
                    imageView.setMaxWidth(ScreenUtil.dip2px(440));
                    imageView.setMinimumWidth(imageWith);
                    imageView.setMinimumHeight(imageWith);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    imageView.setImageResource(R.drawable.square_item_default_bg);

                    // The preview click handler is attached only after a successful load. A failed
                    // load clears it, so an image that never loaded cannot be tapped.
                    ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pic, imageView, imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageView.setOnClickListener(null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 进入图片预览
                                    Intent intent = new Intent(mContext, PreviewPictureActivity.class);
                                    // 设置操作模式
                                    intent.putExtra("mode", 1001);
                                    // Index 0, because data holds exactly one URL here.
                                    intent.putExtra("index", 0);
                                    intent.putExtra("imageType", 1003);
                                    // data is an ArrayList, so the cast to Serializable holds and
                                    // the list can travel in the intent.
                                    intent.putExtra("data", (Serializable) data);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    });

                    layout.addView(imageView);
                    imageContainer.addView(layout);
                }
            }
        }

        /**
         * Builds one fixed-size grid thumbnail. index is the thumbnail's position in data and is
         * sent to the preview as the starting image.
         */
        private ImageView getImageView(String path, final int index) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setMaxHeight(imageWith);
            imageView.setMaxWidth(imageWith);
            imageView.setMinimumHeight(imageWith);
            imageView.setMinimumWidth(imageWith);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.square_item_default_bg);

            // As with the single image, the click handler exists only after a successful load and
            // is cleared on failure.
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + path, imageView, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setOnClickListener(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 进入图片预览
                            Intent intent = new Intent(mContext, PreviewPictureActivity.class);
                            // 设置操作模式
                            intent.putExtra("mode", 1001);
                            intent.putExtra("index", index);
                            intent.putExtra("imageType", 1003);
                            intent.putExtra("data", (Serializable) data);
                            mContext.startActivity(intent);
                        }
                    });
                }
            });

            return imageView;
        }
    }
}
