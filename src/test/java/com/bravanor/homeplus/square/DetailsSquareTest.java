/*
 * Drives the post detail screen under Robolectric against a stub server, and reads that server's
 * store to confirm each change. The helpers open a detail from an intent that carries the post id
 * as the "squareItem" extra, wait until the author name is drawn, and long-press a comment row to
 * get the dialog it opens. The main test starts from the home list, so the result handed back on
 * Back can be fed to the home activity and checked on the list's first post. The other three tests
 * log in and open post 24 directly.
 */
package com.bravanor.homeplus.square;

import static com.bravanor.homeplus.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravanor.homeplus.AbstractBaseAdapter;
import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.home.HomeActivity;
import com.bravanor.homeplus.square.activity.DetailsSquareActivity;
import com.bravanor.homeplus.square.activity.PreviewPictureActivity;
import com.bravanor.homeplus.square.model.CommentItem;
import com.bravanor.homeplus.square.model.SquareItem;
import com.bravanor.homeplus.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A post's detail: comments, praise, copy or delete, the author's delete, pictures, counts back to the list. */
@RunWith(RobolectricTestRunner.class)
public class DetailsSquareTest {

    /**
     * Builds the activity and runs it through create, start and resume with the given intent. It
     * then waits until the author name field has text, which shows the post has loaded, so callers
     * can read the post's fields at once.
     */
    static DetailsSquareActivity open(Intent intent) {
        DetailsSquareActivity detail = Robolectric.buildActivity(DetailsSquareActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> text(detail, R.id.details_squareinfomation_name).length() > 0);
        return detail;
    }

    /**
     * The component is named by package and class, and the post id goes in as a string such as
     * "24".
     */
    static Intent intent(String postId) {
        return new Intent().setClassName("com.bravanor.homeplus", DetailsSquareActivity.class.getName()).putExtra("squareItem", postId);
    }

    /** Long-presses comment row position and answers the items of the menu it opens. */
    static AlertDialog longPress(DetailsSquareActivity detail, int position) {
        // view2 is the comments list.
        ListView comments = (ListView) detail.findViewById(R.id.view2);
        // Inflates a fresh row with no view to reuse, so the listener gets a real row view even
        // though nothing has been laid out.
        View row = comments.getAdapter().getView(position, null, comments);
        // Calls the listener directly and passes the position as the row id too. No header offset
        // is added, so position 0 is the first comment.
        comments.getOnItemLongClickListener().onItemLongClick(comments, row, position, position);
        // Returns the newest dialog shown anywhere, so it must be read straight after the long
        // press.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void detailCommentsPraisesCopiesDeletesPreviewsAndHandsCountsBack() throws Exception {
        StubServer server = AppTestSupport.server();
        HomeActivity home = SquareTest.freshTab("13800000003");
        PullToRefreshListView list = SquareTest.list(home, R.id.square_listview);
        AbstractBaseAdapter<SquareItem> posts = SquareTest.adapter(list);
        AppTestSupport.waitFor(() -> posts.getCount() == 20);
        // Tapping the comment icon on the first row, which is post 25, starts the detail and asks
        // for the keyboard to show.
        SquareTest.row(list, 0).findViewById(R.id.square_item_comment).performClick();
        Intent intent = AppTestSupport.next(home);
        assertTrue(intent.getBooleanExtra("showKeyboard", false));

        DetailsSquareActivity detail = open(intent);
        ListView commentList = (ListView) detail.findViewById(R.id.view2);
        AbstractBaseAdapter<CommentItem> comments = AppTestSupport.adapter(commentList);
        // Post 25 starts with two comments.
        AppTestSupport.waitFor(() -> comments.getCount() == 2);
        assertEquals("张三", text(detail, R.id.details_squareinfomation_name));
        assertEquals("新年快乐，邻居们", text(detail, R.id.details_squarecontent));
        CheckBox praise = (CheckBox) detail.findViewById(R.id.square_detail_praise);
        // The logged-in user has already praised this post, so the box starts checked with a count
        // of 1.
        assertTrue(praise.isChecked());
        assertEquals("1", praise.getText().toString());
        assertEquals("2", text(detail, R.id.square_detail_comment));

        // The first child of image_container is the row that holds the post's pictures, three of
        // them here.
        LinearLayout pictures = (LinearLayout) ((LinearLayout) detail.findViewById(R.id.image_container)).getChildAt(0);
        assertEquals(3, pictures.getChildCount());
        View second = pictures.getChildAt(1);
        // The click listener may not be attached when the detail first shows, so the test waits
        // for it before clicking.
        AppTestSupport.waitFor(second::hasOnClickListeners);
        second.performClick();
        Intent preview = AppTestSupport.next(detail);
        // Clicking picture 1 of 3 passes index 1 and the list of all three pictures, and the
        // preview pager opens on that same index.
        assertEquals(1, preview.getIntExtra("index", -1));
        assertEquals(3, ((List<?>) preview.getSerializableExtra("data")).size());
        PreviewPictureActivity pager = Robolectric.buildActivity(PreviewPictureActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.big_pic_pager)).getCurrentItem());

        EditText box = (EditText) detail.findViewById(R.id.message_content);
        // Sending with an empty box only shows a toast.
        detail.findViewById(R.id.message_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        box.setText("真不错");
        detail.findViewById(R.id.message_send).performClick();
        // A sent comment raises the count from 2 to 3. It is added at the end, at index 2, and
        // stored on the server for post 25.
        AppTestSupport.waitFor(() -> "3".equals(text(detail, R.id.square_detail_comment)));
        assertEquals("真不错", comments.getItem(2).getContent());
        assertEquals(3, server.store.where("comments", "postId", 25).size());

        // Unpraising takes the count from 1 to 0 and removes the only praise stored for post 25.
        praise.performClick();
        AppTestSupport.waitFor(() -> "0".equals(praise.getText().toString()));
        assertEquals(0, server.store.where("praises", "postId", 25).size());

        // The menu for comment 1 offers only 复制, and choosing it puts that comment's text on the
        // clipboard.
        AlertDialog othersMenu = longPress(detail, 1);
        assertArrayEquals(new CharSequence[] {"复制"}, shadowOf(othersMenu).getItems());
        shadowOf(othersMenu).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谢谢大家", clip.getText().toString());
        // The menu for comment 0 puts 删除 first, and choosing it takes both the shown count and the
        // stored comments from 3 back to 2.
        AlertDialog ownMenu = longPress(detail, 0);
        assertArrayEquals(new CharSequence[] {"删除", "复制"}, shadowOf(ownMenu).getItems());
        shadowOf(ownMenu).clickOnItem(0);
        AppTestSupport.waitFor(() -> "2".equals(text(detail, R.id.square_detail_comment)));
        assertEquals(2, server.store.where("comments", "postId", 25).size());

        // Back ends the detail with result code 2 and a result intent. Feeding these to home sets
        // the list's first post to a praise count of "0" and not praised.
        detail.onBackPressed();
        assertEquals(2, shadowOf(detail).getResultCode());
        shadowOf(home).receiveResult(intent, 2, shadowOf(detail).getResultIntent());
        assertEquals("0", posts.getItem(0).getPraiseCount());
        assertEquals("0", posts.getItem(0).getHasPraise());
    }

    @Test
    public void authorsMenuDeletesThePostAndCloses() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000003", "5");
        // Cleared first, so the check at the end proves that the delete set it.
        App.isRefreshSquare = false;
        DetailsSquareActivity detail = open(intent("24"));
        View more = detail.findViewById(R.id.navigation_right_node1);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The right node is visible for this user on post 24, and its popup holds the delete item.
        more.performClick();
        PopupWindow menu = shadowOf(detail.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.delete_item).performClick();
        // A successful delete finishes the detail, removes post 24 from the store and sets
        // App.isRefreshSquare.
        AppTestSupport.waitFor(detail::isFinishing);
        assertNull(server.store.find("posts", "id", 24));
        assertTrue(App.isRefreshSquare);
    }

    @Test
    public void anUnreadableDeleteAnswerKeepsThePostOpen() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000003", "5");
        // The delete endpoint answers with an HTML page instead of its normal response.
        server.handle("/api/square/deletePost", req -> "<html>稍后再试</html>");
        DetailsSquareActivity detail = open(intent("24"));
        detail.findViewById(R.id.navigation_right_node1).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_item).performClick();
        // Waits past the delete request so its answer has been handled; the detail must still be
        // open.
        AppTestSupport.waitForALaterRequest();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void postAuthorMayDeleteOthersComments() throws Exception {
        StubServer server = AppTestSupport.serverAndLogin("13800000003", "5");
        DetailsSquareActivity detail = open(intent("24"));
        AbstractBaseAdapter<CommentItem> comments = AppTestSupport.adapter((ListView) detail.findViewById(R.id.view2));
        // Post 24 has one comment, written by user id "1". The logged-in user still gets 删除 in its
        // menu, and deleting it empties the post's comments both on screen and in the store.
        AppTestSupport.waitFor(() -> comments.getCount() == 1);
        assertEquals("1", comments.getItem(0).getUserId());
        AlertDialog menu = longPress(detail, 0);
        assertArrayEquals(new CharSequence[] {"删除", "复制"}, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(0);
        AppTestSupport.waitFor(() -> "0".equals(text(detail, R.id.square_detail_comment)));
        assertEquals(0, server.store.where("comments", "postId", 24).size());
    }
}
