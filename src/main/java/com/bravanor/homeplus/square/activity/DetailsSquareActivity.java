/*
 * Shows one square post with its pictures, praise and comment counts and its comments. It lets the
 * user comment, praise, copy or delete comments, and delete the post. onCreate reads the post id
 * from the intent. When function code "5" is granted, it sends two independent requests through
 * SquareService: the comment page goes to requestListener, and the post detail goes to
 * detailListener, which hands the item to setWidget. Clicks and the long-click dialog send further
 * requests. Their listeners update the adapter, the squareitem field and the count views, and set
 * App.isRefreshSquare after a successful change. Leaving by back or the left node returns the
 * current squareitem with result code 2.
 */
package com.bravanor.homeplus.square.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.ScreenUtil;
import com.bravanor.homeplus.common.utils.SharedUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.common.utils.ToastUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.cst.UrlCst;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.response.BaseResponse;
import com.bravanor.homeplus.square.adapter.DetailsSquareAdapter;
import com.bravanor.homeplus.square.model.CommentItem;
import com.bravanor.homeplus.square.model.SquareItem;
import com.bravanor.homeplus.square.response.CommentListResponse;
import com.bravanor.homeplus.square.response.CommentResponse;
import com.bravanor.homeplus.square.response.SquareDetailResponse;
import com.bravanor.homeplus.square.service.SquareService;
import com.bravanor.homeplus.square.utils.CustomDialog;
import com.bravanor.homeplus.user.response.UserResponse;
import com.bravanor.homeplus.widget.MeasureListView;
import com.bravanor.homeplus.widget.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the send button, the praise box, the navigation left node and the
 * popup's delete item, dispatching on the clicked view's id.
 */
public class DetailsSquareActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar hometitlebar;
    private ScrollView scrollView;
    private ImageView circleImageView;
    private MeasureListView commentListView;
    private CheckBox praise, comment;
    private LinearLayout imageContainer;
    private DisplayImageOptions userImageOptions, imageOptions;
    private TextView details_squareinfomation_time, details_squareinfomation_name, details_squarecontent;
    private Button message_send;
    private EditText message_content;
    private View details_Square_Delete, squareContentParent;
    private PopupWindow popupWindow;
    private TextView deleteTextView;
    /**
     * postId is the id sent with every request. currentPostUserId stays null until setWidget runs,
     * so before the detail arrives the post-owner test in the long-click handler is false.
     */
    private String pageNo = "1", postId, currentUserId, currentPostUserId;
    private List<CommentItem> commentItems;
    private DetailsSquareAdapter commentAdapter;
    private boolean isAdministrator = false;
    /**
     * Comes from the intent extra "showKeyboard" and is read only by the scrollTo helper inside
     * requestListener.
     */
    private boolean showKeyboard = false;
    private SquareService squareService;
    /**
     * Assigned only by setWidget once the detail request succeeds. The send and praise clicks do
     * nothing while it is null, and the comment and praise listeners parse and rewrite its string
     * counts.
     */
    private SquareItem squareitem;
    /**
     * Adapter position of the last long-pressed comment, or -1 when there is none. The next long
     * press clears that item's panduan flag before recording its own position.
     */
    private int prePosition = -1;
    private boolean isChanged = false;
    /**
     * Side length in pixels of a thumbnail cell, computed in onCreate from the screen width.
     */
    private int imageWith = 0;

    /**
     * Shared by every grid thumbnail: an imageWith by imageWith square with 5 px margins on each
     * side.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Picture paths of the current post in display order. initImageViewContainer clears and
     * refills it, the preview intent receives it, and a thumbnail's index selects its entry.
     */
    private List<String> data = new ArrayList<>();

    /**
     * Handles the comment page. On OK the returned items are appended to whatever the adapter
     * already holds, rather than replacing it. TO_LOGIN sends the user to login, and any other
     * status shows the server message for 1000 ms. A null or empty response, or one Jackson cannot
     * map, is ignored.
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                CommentListResponse squareResponse = JacksonUtil.toObject(response, CommentListResponse.class);
                if (squareResponse != null) {
                    if (Status.OK.equals(squareResponse.getStatus())) {
                        commentItems = squareResponse.getCommentItems();
                        commentAdapter.getData().addAll(commentItems);
                        commentAdapter.notifyDataSetChanged();
                    } else if (Status.TO_LOGIN.equals(squareResponse.getStatus())) {
                        App.toLogin(DetailsSquareActivity.this);
                    } else showMessage(squareResponse.getMessage(), 1000);
                }
            }
        }

        // Posts the scroll to the main looper so it runs after the current layout pass, when inner
        // has been measured. It scrolls down by inner's measured height, clamped at 0, and does
        // nothing unless the screen was opened with showKeyboard.
        private void scrollTo(final View scroll, final View inner) {
            if (showKeyboard) {
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    public void run() {
                        if (scroll == null || inner == null) {
                            return;
                        }

                        int offset = inner.getMeasuredHeight();
                        if (offset < 0) {
                            offset = 0;
                        }

                        scroll.scrollTo(0, offset);
                    }
                });
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
        }
    };

    /**
     * Handles the post detail. On OK it seeds the praise count shown on the button and passes the
     * item to setWidget, which also stores it in the squareitem field. Non-OK statuses and errors
     * show a message.
     */
    private StringResponseListener detailListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                SquareDetailResponse squareResponse = JacksonUtil.toObject(response, SquareDetailResponse.class);
                if (squareResponse != null) {
                    if (Status.OK.equals(squareResponse.getStatus())) {
                        // This local shadows the field; the field itself is assigned only inside
                        // setWidget.
                        SquareItem squareitem = squareResponse.getSquareItem();
                        // shownPraiseCount is kept separately from squareitem.
                        // Integer.valueOf throws NumberFormatException if the count is not a plain
                        // integer string.
                        shownPraiseCount = Integer.valueOf(squareitem.getPraiseCount());

                        setWidget(squareitem);
                    } else if (Status.TO_LOGIN.equals(squareResponse.getStatus())) {
                        App.toLogin(DetailsSquareActivity.this);
                    } else showMessage(squareResponse.getMessage(), 1000);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            showMessage(errorMessage, 1000);
        }
    };

    /**
     * On OK the comment returned by the server is appended to the list. The comment count string
     * is then parsed, raised by one and shown, so "4" becomes "5". Integer.valueOf throws
     * NumberFormatException for a count that is not a plain integer.
     */
    private StringResponseListener commentResponseListener = new StringResponseListener() {
        @Override
        public void onResponse(String reponse) {
            LogUtil.debug("DetailsSquareActivity", "详情>>>" + reponse);
            if (!StringUtil.isNullOrEmpty(reponse)) {
                CommentResponse squareResponse = JacksonUtil.toObject(reponse, CommentResponse.class);
                LogUtil.debug("DetailsSquareActivity", String.valueOf(squareResponse));
                if (squareResponse != null) {
                    if (Status.OK.equals(squareResponse.getStatus())) {
                        commentAdapter.getData().add(squareResponse.getCommentItem());
                        commentAdapter.notifyDataSetChanged();

                        int commentCount = Integer.valueOf(squareitem.getCommentCount()) + 1;
                        squareitem.setCommentCount(String.valueOf(commentCount));
                        comment.setText(squareitem.getCommentCount());

                        // Posted rather than run at once, so the list has laid out the new row
                        // before fullScroll moves to the bottom.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // 将ScrollView滚动到底
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        // Sets the shared flag; it is also set after each successful comment
                        // delete and post delete.
                        App.isRefreshSquare = true;
                        showMessage("评论发布成功", 1000);
                    } else {
                        showMessage(squareResponse.getMessage(), 1000);
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            showMessage("评论发布失败", 1000);
        }
    };

    /**
     * The row was already removed from the adapter when delete was chosen in the long-click
     * dialog. On OK this listener therefore only refreshes the list and lowers the count by one,
     * so "5" becomes "4".
     */
    private StringResponseListener deleteCommentListener = new StringResponseListener() {
        @Override
        public void onResponse(String reponse) {
            LogUtil.debug("DetailsSquareActivity", "详情>>>" + reponse);
            if (!StringUtil.isNullOrEmpty(reponse)) {
                CommentResponse squareResponse = JacksonUtil.toObject(reponse, CommentResponse.class);
                LogUtil.debug("DetailsSquareActivity", String.valueOf(squareResponse));
                if (squareResponse != null) {
                    if (Status.OK.equals(squareResponse.getStatus())) {
                        commentAdapter.notifyDataSetChanged();

                        int commentCount = Integer.valueOf(squareitem.getCommentCount()) - 1;
                        squareitem.setCommentCount(String.valueOf(commentCount));
                        comment.setText(squareitem.getCommentCount());
                        App.isRefreshSquare = true;
                    } else {
                        showMessage(squareResponse.getMessage(), 1000);
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            showMessage(errorMessage, 1000);
        }
    };

    /**
     * Both callbacks dismiss the progress dialog first, whether or not the response parses.
     */
    private StringResponseListener deletePostListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            dismissProgressDialog();
            LogUtil.debug("DetailsSquareActivity", "详情>>>" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
                if (baseResponse == null) {
                    return;
                }
                if (Status.OK.equals(baseResponse.getStatus())) {
                    App.isRefreshSquare = true;
                    // Closing goes straight through finish(), so no result is set. Only
                    // App.isRefreshSquare tells the list to drop the post.
                    finish();
                    // The toast uses the activity as its context and still appears, because
                    // finish() only schedules the close.
                    ToastUtil.showShortToast(DetailsSquareActivity.this, "删除成功");
                } else {
                    showMessage(baseResponse.getMessage(), 1000);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            dismissProgressDialog();
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            showMessage(errorMessage, 1000);
        }
    };

    /**
     * Count shown on the praise button, kept apart from squareitem's string praiseCount.
     * detailListener seeds it, and each successful praise toggle moves it by one.
     */
    private int shownPraiseCount;

    /**
     * The server call toggles praise. The praise button's tag records the state being toggled
     * from: 0 for not praised, 1 for praised. For example, tag 0 with a shown count of 7 becomes
     * tag 1, text "8", hasPraise "1", and a stored praiseCount one above the item's old count.
     */
    private StringResponseListener praiseListener = new StringResponseListener() {

        @Override
        public void onResponse(String response) {
            LogUtil.debug("SquareFragment", "随手拍列表 praise>>>" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                BaseResponse baseResponse = JacksonUtil.toObject(response, BaseResponse.class);
                if (baseResponse != null) {
                    int praiseCount = 0;
                    if (Status.OK.equals(baseResponse.getStatus())) {
                        // setWidget always sets the tag before squareitem becomes non-null, and
                        // onClick sends praise only when squareitem is set, so the cast finds an
                        // Integer here.
                        int tag = (Integer) praise.getTag();
                        LogUtil.debug("SquareFragment", tag + "");
                        if (tag == 0) {// 点赞 shownPraiseCount是原有的点赞数
                            praise.setTag(1);
                            shownPraiseCount = shownPraiseCount + 1;
                            praise.setText(String.valueOf(shownPraiseCount));
                            squareitem.setHasPraise("1");
                            praiseCount = Integer.valueOf(squareitem.getPraiseCount()) + 1;
                        } else if (tag == 1) {// 取消点赞
                            praise.setTag(0);
                            shownPraiseCount = shownPraiseCount - 1;
                            praise.setText(String.valueOf(shownPraiseCount));
                            squareitem.setHasPraise("0");
                            praiseCount = Integer.valueOf(squareitem.getPraiseCount()) - 1;
                        }
                        squareitem.setPraiseCount(String.valueOf(praiseCount));
                    } else {
                        showMessage(baseResponse.getMessage(), 1000);
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtil.debug("SquareFragment", "随手拍列表 errorMessage>>>" + errorMessage);
            showMessage(errorMessage, 1000);
        }
    };

    /**
     * Startup. initPopupWindow runs first so that popupWindow exists before setWidget can attach
     * the menu click to the right node.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_square_details);
        initPopupWindow();

        showKeyboard = getIntent().getBooleanExtra("showKeyboard", false);
        // With a 1080 px screen and dip2px(40) returning 120, the cell is (1080 - 20 - 120) / 4 =
        // 235 px; integer division drops any remainder.
        imageWith = (ScreenUtil.getScreenWidth() - 20 - ScreenUtil.dip2px(40)) / 4;
        params = new LinearLayout.LayoutParams(imageWith, imageWith);
        params.setMargins(5, 5, 5, 5);
        userImageOptions = App.getDefaultImageLoaderOption(R.drawable.square_default_avatar);
        imageOptions = App.getDefaultImageLoaderOption(R.drawable.square_item_default_bg);

        squareService = new SquareService(this);
        Intent postIntent = getIntent();
        // The extra named "squareItem" carries the post id as a String, not a SquareItem object.
        postId = postIntent.getStringExtra("squareItem");

        hometitlebar = (NavigationBar) findViewById(R.id.home_title_bar);
        hometitlebar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "详情");
        hometitlebar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);

        // The right node gets its icon here, but setWidget decides its visibility and click
        // listener once the post owner is known.
        hometitlebar.setNodeBackground(NavigationBar.NavigationNode.RIGHT_NODE_01, R.drawable.menu_more);

        squareContentParent = findViewById(R.id.square_detail_content_top);
        details_Square_Delete = findViewById(R.id.details_square_delete);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        circleImageView = (ImageView) findViewById(R.id.details_squareinfomation_imagetop);
        details_squareinfomation_time = (TextView) findViewById(R.id.details_squareinfomation_time);
        details_squareinfomation_name = (TextView) findViewById(R.id.details_squareinfomation_name);
        details_squarecontent = (TextView) findViewById(R.id.details_squarecontent);
        praise = (CheckBox) findViewById(R.id.square_detail_praise);
        praise.setOnClickListener(this);
        comment = (CheckBox) findViewById(R.id.square_detail_comment);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);

        message_send = (Button) findViewById(R.id.message_send);
        message_send.setOnClickListener(this);

        message_content = (EditText) findViewById(R.id.message_content);
        message_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the box holds text, so clearing the box
                // after sending disables it again.
                if (!StringUtil.isNullOrEmpty(message_content.getText().toString())) {
                    message_send.setEnabled(true);
                } else {
                    message_send.setEnabled(false);
                }
            }
        });
        commentListView = (MeasureListView) findViewById(R.id.view2);

        commentAdapter = new DetailsSquareAdapter(DetailsSquareActivity.this);
        commentListView.setAdapter(commentAdapter);

        // With no stored user, userName stays empty and the administrator test below is false.
        String userName = "";

        String userInfo = SharedUtil.getString(this, "user");
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
            userName = userRespose.getData().getUserName();
        }
        App app = (App) getApplication();

        // Administrator status comes only from the stored user name matching one of two fixed
        // values. It allows deleting any comment and shows the post menu.
        isAdministrator = "13800000001".equals(userName) || "13800000002".equals(userName);

        // The long-click handler calls equals on this id, so it must be non-null by the time a
        // comment is pressed.
        currentUserId = app.getCurrentUserId();

        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clears the highlight flag of the previously pressed item. The bound check and
                // the catch keep a stale position from failing after rows were removed.
                try {
                    int count = commentAdapter.getCount();
                    if (prePosition != -1 && prePosition < count) {
                        commentAdapter.getItem(prePosition).setPanduan(false);
                        commentAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String commentUserId = commentAdapter.getItem(position).getUserId();
                prePosition = position;

                // The dialog list depends on permission. The comment's author, the post owner and
                // administrators get delete then copy. Everyone else gets only copy, plus a toast
                // saying they cannot delete.
                String[] items = new String[]{"复制"};
                if (currentUserId.equals(commentUserId) || currentUserId.equals(currentPostUserId) || isAdministrator) {
                    items = new String[]{"删除", "复制"};
                } else {
                    showMessage("您不能删除此评论！！！", 1000);
                }
                new AlertDialog.Builder(DetailsSquareActivity.this).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an index into items, so 0 means delete only when the two-item
                        // list was shown. The permission test is repeated to tell that case from
                        // the one-item list, where 0 means copy.
                        switch (which) {
                            case 0:
                                if (currentUserId.equals(commentUserId) || currentUserId.equals(currentPostUserId) || isAdministrator) {
                                    // The delete request is sent and the row is removed at once,
                                    // without waiting for the reply; deleteCommentListener then
                                    // only refreshes the list and adjusts the count.
                                    String commentid = commentAdapter.getItem(position).getCommentId();
                                    squareService.deleteComment(commentid, deleteCommentListener);
                                    commentAdapter.getData().remove(position);
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    clip.setText(commentAdapter.getItem(position).getContent());
                                    showMessage("复制成功", 1000);
                                }
                                break;
                            case 1:
                                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(commentAdapter.getItem(position).getContent());
                                showMessage("复制成功", 1000);
                                break;
                        }
                    }
                }).create().show();
                return true;
            }
        });

        // Function code "5" gates the screen: without it an overlay is shown and no data is
        // requested. setOnClickListener, even with null, makes the overlay clickable, so it
        // consumes taps meant for the views beneath it.
        if (!FunctionCodeUtil.checkFunctionCode(this, "5")) {
            //无权限设置
            View unavailableView = this.findViewById(R.id.unavailable);
            unavailableView.setVisibility(View.VISIBLE);
            unavailableView.setOnClickListener(null);
        } else {
            // The two requests run independently, and their replies may arrive in either order.
            squareService.commentList(pageNo, postId, requestListener);
            squareService.squareDetail(postId, detailListener);
        }
    }

    @Override
    public NavigationBar getNavigationBar() {
        return hometitlebar;
    }

    /**
     * Copies the post into the header views and the praise and comment check boxes. It loads the
     * avatar from ROOT_URL plus the relative path and rebuilds the picture grid. It shows the more
     * menu only to the post owner or an administrator. The owner id is stored as a String for the
     * comment permission test.
     */
    private void setWidget(SquareItem squareitem) {
        this.squareitem = squareitem;
        currentPostUserId = String.valueOf(squareitem.getUserId());
        details_squareinfomation_time.setText(squareitem.getCreateTime());
        details_squareinfomation_name.setText(squareitem.getNickName());
        details_squarecontent.setText(squareitem.getContent());
        praise.setText(squareitem.getPraiseCount());

        // Any hasPraise other than "0", including null, counts as praised. The tag mirrors the
        // checked state for praiseListener.
        if ("0".equals(squareitem.getHasPraise())) {
            praise.setChecked(false);
            praise.setTag(0);
        } else {
            praise.setChecked(true);
            praise.setTag(1);
        }
        comment.setText(squareitem.getCommentCount());

        String picUrl = squareitem.getAvatar();
        if (!StringUtil.isNullOrEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + picUrl, circleImageView, userImageOptions);
        }

        initImageViewContainer(squareitem);

        // INVISIBLE keeps the node's space in the bar, and clearing the listener stops a tap from
        // opening the popup.
        if (String.valueOf(squareitem.getUserId()).equals(currentUserId) || isAdministrator) {
            hometitlebar.setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.VISIBLE);
            hometitlebar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.showAsDropDown(v);
                }
            });
        } else {
            hometitlebar.setNodeVisibility(NavigationBar.NavigationNode.RIGHT_NODE_01, View.INVISIBLE);
            hometitlebar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, null);
        }
    }

    /**
     * smallPic is a comma-separated list of relative paths. Several paths fill rows of three
     * views: each index with i % 3 == 0 starts a new horizontal LinearLayout, so five paths give
     * the rows [0,1,2] and [3,4]. A single path gets one larger view. Both branches fill data in
     * display order for the preview.
     */
    private void initImageViewContainer(SquareItem square) {
        imageContainer.removeAllViews();
        data.clear();

        String pic = square.getSmallPic();
        if (!StringUtil.isNullOrEmpty(pic)) {
            if (pic.contains(",")) {
                // String.split drops trailing empty strings, so "a.jpg," yields one path but still
                // takes the grid branch.
                String[] imagePaths = pic.split(",");
                LinearLayout layout = null;
                for (int i = 0; i < imagePaths.length; i++) {
                    final String path = imagePaths[i];
                    data.add(imagePaths[i]);
                    // The loop starts at i = 0, which satisfies i % 3 == 0, so a row exists before
                    // the else branch first runs.
                    if (i % 3 == 0) {
                        layout = new LinearLayout(this);
                        imageContainer.addView(layout);
                        ImageView imageView = getImageView(path, i);
                        layout.addView(imageView);
                    } else {
                        ImageView imageView = getImageView(path, i);
                        layout.addView(imageView);
                    }
                }
            } else {
                data.add(pic);
                LinearLayout layout = new LinearLayout(this);
                // Unlike grid cells, this view has no layout params. It is bounded to 440 dp wide
                // and 100 dp tall, with imageWith as its minimum in both directions.
                final ImageView imageView = new ImageView(this);
                imageView.setMaxHeight(ScreenUtil.dip2px(100));
                imageView.setMaxWidth(ScreenUtil.dip2px(440));
                imageView.setMinimumWidth(imageWith);
                imageView.setMinimumHeight(imageWith);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.square_item_default_bg);
                // The preview click is attached only after the picture loads, so tapping during a
                // pending or failed load does nothing. The preview opens at index 0.
                ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + pic, imageView, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setOnClickListener(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DetailsSquareActivity.this, PreviewPictureActivity.class);
                                intent.putExtra("mode", 1001);
                                intent.putExtra("index", 0);
                                intent.putExtra("imageType", 1003);
                                intent.putExtra("data", (Serializable) data);
                                startActivity(intent);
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
     * Builds one grid cell with the shared params and shows the placeholder until ImageLoader
     * finishes. After a successful load, a tap opens PreviewPictureActivity at this cell's index
     * within data; mode 1001 and imageType 1003 are passed as they stand.
     */
    private ImageView getImageView(final String path, final int index) {
        final ImageView imageView = new ImageView(this);
        imageView.setMaxHeight(imageWith);
        imageView.setMaxWidth(imageWith);
        imageView.setMinimumHeight(imageWith);
        imageView.setMinimumWidth(imageWith);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.square_item_default_bg);
        ImageLoader.getInstance().displayImage(UrlCst.ROOT_URL + path, imageView, imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageView.setOnClickListener(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailsSquareActivity.this, PreviewPictureActivity.class);
                        intent.putExtra("mode", 1001);
                        intent.putExtra("index", index);
                        intent.putExtra("imageType", 1003);
                        intent.putExtra("data", (Serializable) data);
                        startActivity(intent);
                    }
                });
            }
        });
        return imageView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_send:
                if (squareitem != null) {
                    String commentcont = message_content.getText().toString();
                    if (!StringUtil.isNullOrEmpty(commentcont)) {
                        showMessage("正在发送评论", 1000);
                        squareService.savecomment(postId, commentcont, commentResponseListener);
                    } else {
                        showMessage("请输入评论内容", 1000);
                    }
                    // The input is cleared whether or not a comment was sent. The request itself
                    // runs in the background.
                    message_content.setText("");
                }
                break;
            case R.id.square_detail_praise:
                // Praise is ignored until the detail has loaded, because praiseListener needs
                // squareitem and the button tag.
                if (squareitem != null) {
                    squareService.praise(postId, praiseListener);
                }
                break;
            case R.id.navigation_left_node:
                finishActivity();
                break;
            case R.id.delete_item:
                // The popup's delete item closes the menu and deletes the post at once, without the
                // confirm dialog; deletePostListener dismisses the progress dialog in both outcomes.
                popupWindow.dismiss();
                showProgressDialog();
                squareService.deletePost(postId, deletePostListener);
                break;
        }
    }

    /**
     * Returns the current squareitem, with counts and hasPraise as updated on this screen, under
     * result code 2. The extra is null if the detail never loaded.
     */
    private void finishActivity() {
        Intent data = new Intent();
        data.putExtra("squareitem", squareitem);
        setResult(2, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Asks for confirmation and, on the positive button, sends the post deletion to
     * deletePostListener. Unlike the popup path, it shows no progress dialog first.
     */
    private void defineddialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("确定删除吗？");
        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                squareService.deletePost(postId, deletePostListener);
            }
        });
        customBuilder.create().show();
    }

    /**
     * 初始化菜单框
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.operate_popup_view, null);
        deleteTextView = (TextView) view.findViewById(R.id.delete_item);
        deleteTextView.setOnClickListener(this);

        // The delete item inflated above reports to this activity's onClick. The non-null
        // background drawable, together with outside-touchable and focusable, lets a touch outside
        // the popup or the back key dismiss it.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

    }
}
