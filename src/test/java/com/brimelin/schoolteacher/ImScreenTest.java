package com.brimelin.schoolteacher;

import static com.brimelin.schoolteacher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.brimelin.schoolteacher.fragment.ContactsFragment;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.http.JsonParse;
import com.brimelin.schoolteacher.model.Users;
import com.brimelin.schoolteacher.ui.HomeAtivity;

import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The IM screen: contacts of the teacher's classes, conversations and the bottom buttons. */
@RunWith(RobolectricTestRunner.class)
public class ImScreenTest {
    /**
     * The IM activity under test; openContacts or the test itself sets it up again each time.
     */
    private MainActivity main;
    /**
     * The contacts ListView found in the ContactsFragment's view; it is only set after
     * openContacts.
     */
    private ListView contacts;

    /** Opens the IM screen's contacts tab after a login, as home's to-im link does. */
    private void openContacts() throws Exception {
        TestSupport.loginAndLoadClasses();
        RongCloudEvent.getInstance().setOtherListener();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_contacts).performClick();
        // Runs the tab's fragment transaction, so ContactsFragment has a view before the next line
        // looks inside it.
        ShadowLooper.idleMainLooper();
        contacts = (ListView) ContactsFragment.getInstance().getView().findViewById(R.id.zListView);
        // The test treats parent_103 being stored in DemoContext as the sign that the first
        // contact load has finished.
        waitFor(() -> DemoContext.getInstance().getUserInfoById("parent_103") != null);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter only while it has header or footer
     * views, so this cast relies on them. Positions in the wrapped adapter start at the first
     * contact, with no header offset.
     */
    private ListAdapter adapter() {
        return ((HeaderViewListAdapter) contacts.getAdapter()).getWrappedAdapter();
    }

    /**
     * Every item must be a Users, or the cast throws; the order of the ids is the order the list
     * shows.
     */
    private List<String> shownUids() {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            uids.add(((Users) adapter().getItem(i)).getUid());
        }
        return uids;
    }

    /**
     * A press at fromY and a release at toY, 100 ms apart and with no move events; 50 to 400 is a
     * pull down, 400 to 50 a pull up.
     */
    private void swipe(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        contacts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        contacts.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void contactsListEachClassThenItsParentsOnceAndStoreThem() throws Exception {
        openContacts();
        List<String> uids = shownUids();
        assertEquals(List.of("class_12", "class_13"), uids.subList(0, 2));
        assertEquals(5, uids.size());
        assertTrue(uids.containsAll(List.of("parent_101", "parent_102", "parent_103")));
        assertEquals("王芳(王小军同学家长)", DemoContext.getInstance().getUserInfoById("parent_103").getName());
    }

    @Test
    public void pullDownReloadsAndLoadMoreEnds() throws Exception {
        openContacts();
        swipe(50, 400);
        assertEquals(2, adapter().getCount());
        waitFor(() -> adapter().getCount() == 5);
        int[] changes = {0};
        adapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // getCount includes the header and footer rows, so this selects a row near the bottom
        // before the pull up.
        contacts.setSelection(contacts.getCount() - 2);
        ShadowLooper.idleMainLooper();
        swipe(400, 50);
        assertEquals(1, changes[0]);
        swipe(400, 50);
        assertEquals(2, changes[0]);
    }

    @Test
    public void choosingAClassNarrowsTheContacts() throws Exception {
        openContacts();
        // Entry 0 shows all 5 contacts, and entry 1 narrows the list to class 12, as the asserts
        // below show.
        Spinner classes = (Spinner) main.findViewById(R.id.class_spinner);
        classes.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(shownUids().containsAll(List.of("class_12", "parent_102")));
        for (int i = 0; i < adapter().getCount(); i++) {
            assertEquals(12, ((Users) adapter().getItem(i)).getClassId());
        }
        classes.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(5, adapter().getCount());
    }

    @Test
    public void tapsStartConversationsThatTheConversationsTabNames() throws Exception {
        openContacts();
        // The index in the wrapped adapter; click positions add getHeaderViewsCount to skip the
        // header row.
        int parent = shownUids().indexOf("parent_103");
        // Clicks class_12 first and parent_103 second, so the parent's conversation is the newest.
        contacts.performItemClick(null, contacts.getHeaderViewsCount(), 0);
        contacts.performItemClick(null, contacts.getHeaderViewsCount() + parent, 0);
        main.findViewById(R.id.tab_conversation).performClick();
        ShadowLooper.idleMainLooper();
        ListView conversations = (ListView) main.findViewById(android.R.id.list);
        assertEquals("王芳(王小军同学家长)", conversations.getAdapter().getItem(0));
        assertEquals("一年级二班", conversations.getAdapter().getItem(1));
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // Class 99 is set directly, with no login, and the test expects the server to refuse it
        // with the message 班级不存在 as a toast.
        TestSupport.server();
        Constant.classMessLists = JsonParse.parseToClassMessList(
                "[{\"classID\":99,\"classCode\":\"c99\",\"gradeName\":\"九年级\",\"className\":\"九班\"}]");
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_contacts).performClick();
        waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the contacts before the error arrives: it is dropped with no toast.
        ShadowToast.reset();
        // A second load starts, and the tab changes at once, so its answer comes after the
        // contacts are left. The wait on the loading dialog makes sure that answer has arrived
        // before the toast count is checked.
        main.findViewById(R.id.tab_contacts).performClick();
        main.findViewById(R.id.tab_conversation).performClick();
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void bottomButtonsHaveHomeLoadTheirPageAndCloseThisScreen() throws Exception {
        TestSupport.server();
        // One HomeAtivity stays open for all three buttons, so each button must reach this same
        // instance and its WebView.
        HomeAtivity home = Robolectric.buildActivity(HomeAtivity.class,
                new Intent().putExtra("murl", Constant.hostUrl + "app/notice/list")).setup().get();
        WebView web = (WebView) home.findViewById(R.id.webContainer);
        int[] buttons = {R.id.btn_notice, R.id.btn_manager, R.id.btn_zone};
        String[] pages = {"noticemain", "manager", "zone"};
        for (int i = 0; i < buttons.length; i++) {
            main = Robolectric.setupActivity(MainActivity.class);
            main.findViewById(buttons[i]).performClick();
            assertEquals(Constant.hostUrl + "app/teacher/" + pages[i], shadowOf(web).getLastLoadedUrl());
            // Reports the page as fully loaded; the 300 ms of looper time that follow must be
            // enough for the IM screen to finish.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertTrue(main.isFinishing());
        }
    }
}
