/*
 * Binds CommentItem rows to posts_comment_item for AbstractBaseAdapter. The base class takes the
 * layout from getLayoutResourceId and a holder from getViewHolder. initViews finds the row's five
 * views and updateData fills them. The avatar loads through Universal Image Loader. The functions
 * view shows only on an item whose panduan flag is set.
 */
package com.bravanor.homeplus.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.square.model.CommentItem;

/**
 * 评论列表适配器
 */
public class DetailsSquareAdapter extends AbstractBaseAdapter<CommentItem> {

    /**
     * One options object per adapter, with the default avatar drawable given to
     * App.getDefaultImageLoaderOption.
     */
    private DisplayImageOptions userImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);

    public DetailsSquareAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public IViewHolder<CommentItem> getViewHolder() {
        return new ViewHolder();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.posts_comment_item;
    }

    /**
     * Inner class, so updateData can reach the adapter's userImageOptions.
     */
    private class ViewHolder implements IViewHolder<CommentItem> {
        private ImageView avatar;
        private TextView nickName;
        private TextView createTime;
        private TextView content;
        private TextView functions;

        @Override
        public void initViews(View view, int position) {
            avatar = (ImageView) view.findViewById(R.id.posts_comment_avatar);
            nickName = (TextView) view.findViewById(R.id.posts_comment_name);
            createTime = (TextView) view.findViewById(R.id.posts_comment_time);
            content = (TextView) view.findViewById(R.id.posts_comment_content);
            functions = (TextView) view.findViewById(R.id.tv_functions);
        }

        @Override
        public void updateData(CommentItem item, int position) {
            // Avatar paths are relative to the server, so ROOT_URL is prefixed before loading.
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + item.getAvatar(), avatar, userImageOptions);
            nickName.setText(item.getNickName());
            createTime.setText(item.getCreateTime());
            content.setText(item.getContent());
            // GONE instead of INVISIBLE, so the functions view takes no space on unmarked rows.
            functions.setVisibility(item.isPanduan() ? View.VISIBLE : View.GONE);
        }
    }
}
