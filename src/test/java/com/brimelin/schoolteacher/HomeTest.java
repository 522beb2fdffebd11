/*
 * Robolectric tests of HomeAtivity, the web view screen. They cover loading with the session
 * cookie and a progress dialog, link handling, back navigation, photo upload through
 * SelectPicActivity and push notice clicks. open builds the screen with the page passed as the
 * murl extra. click feeds a link to the web view client the way the web view would.
 */
package com.brimelin.schoolteacher;

import static com.brimelin.schoolteacher.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.ui.HomeAtivity;
import com.brimelin.schoolteacher.ui.LoginActivity;
import com.brimelin.schoolteacher.ui.SelectPicActivity;
import com.brimelin.schoolteacher.ui.SplashActivity;
import com.tencent.android.tpush.XGPushClickedResult;

import io.rong.app.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web portal: its page and session cookie, links, back, avatar upload and push notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HomeAtivity home;
    private WebView web;

    private ShadowWebView open(String page) {
        home = Robolectric.buildActivity(HomeAtivity.class,
                new Intent().putExtra("murl", Constant.hostUrl + page)).setup().get();
        web = (WebView) home.findViewById(R.id.webContainer);
        return shadowOf(web);
    }

    /** The link as the web view hands it over; true when home handled it itself. */
    private boolean click(String page) {
        // Returns the client's shouldOverrideUrlLoading answer, where false lets the link load in
        // the web view.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constant.hostUrl + page);
    }

    private String nextActivity() {
        // Takes the class name of the next activity home started, removing it from the shadow's
        // queue.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsThePageWithTheSessionCookie() throws Exception {
        TestSupport.loginAndLoadClasses();
        ShadowWebView shadow = open("app/teacher/noticemain");
        assertEquals(Constant.hostUrl + "app/teacher/noticemain", shadow.getLastLoadedUrl());
        // The stored session cookie must be in the web view's cookie store for the host before the
        // page loads.
        assertEquals("JSESSIONID=" + Constant.appCookie.getValue(), CookieManager.getInstance().getCookie(Constant.hostUrl));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Reaching 100 percent closes the progress dialog.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(progress.isShowing());
    }

    @Test
    public void toImOpensTheImScreen() {
        open("app/teacher/noticemain");
        // True means home handled the link itself by starting MainActivity.
        assertTrue(click("app/teacher/to-im"));
        assertEquals(MainActivity.class.getName(), nextActivity());
    }

    @Test
    public void loginJspOpensLoginAndClosesHome() {
        open("app/teacher/noticemain");
        click("login.jsp");
        assertEquals(LoginActivity.class.getName(), nextActivity());
        // Opening login also finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void linkLoadsInPlaceAndBackStepsBack() {
        ShadowWebView shadow = open("app/teacher/noticemain");
        assertFalse(click("app/notice/list"));
        assertEquals(Constant.hostUrl + "app/notice/list", shadow.getLastLoadedUrl());
        // With history available, back steps back in the page rather than leaving the screen.
        shadow.setCanGoBack(true);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        // At the top one back only warns; a second one would exit the test JVM.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Runs the main looper on for two seconds so delayed tasks queued by the warning run
        // inside this test.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Picks a photo through the picker and hands its answer to home; the toast that home shows. */
    private String uploadPickedPhoto(byte[] photo) throws Exception {
        // The picked image is a real file in the cache, so the picker's copy step has a stream to
        // read.
        File picked = new File(home.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), photo);
        // Opening the user info link makes home start the picker for a result.
        click("app/user/info");
        Intent toPicker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, toPicker).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the system picker as if the file had been chosen. The picker must then finish
        // and clear HomeAtivity.selecting.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(picker.isFinishing());
        assertFalse(HomeAtivity.selecting);
        // Passes the picker's result back to home, which uploads on another thread, so the test
        // waits for the first toast.
        shadowOf(home).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void uploadedPhotoIsKeptAndThePageReloads() throws Exception {
        TestSupport.loginAndLoadClasses();
        ShadowWebView shadow = open("app/user/index");
        // The server must keep these exact bytes, including a zero byte, for the comparison below
        // to pass.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, 7};
        assertEquals("上传成功！", uploadPickedPhoto(photo));
        assertArrayEquals(photo, TestSupport.server().upload(TestSupport.USER_ID));
        // A successful upload reloads the page exactly once.
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void uploadRefusedByTheServerSaysSo() throws Exception {
        TestSupport.server();
        // Without a session cookie the server refuses the upload, so home shows the failure toast.
        Constant.appCookie = null;
        open("app/user/index");
        assertEquals("上传失败！", uploadPickedPhoto(new byte[] {1, 2, 3}));
    }

    @Test
    public void clickedNoticeShowsTheTipAndOpensTheNotice() {
        ShadowWebView shadow = open("app/teacher/noticemain");
        // A broadcast shaped like a push click, with a title and custom content holding id 5 and
        // type 0.
        Intent click = new Intent(XGPushClickedResult.ACTION_CLICKED).setPackage(home.getPackageName())
                .putExtra(XGPushClickedResult.EXTRA_TITLE, "期末考试安排")
                .putExtra(XGPushClickedResult.EXTRA_CUSTOM_CONTENT, "{\"id\":\"5\",\"type\":\"0\"}");
        home.sendBroadcast(click);
        ShadowLooper.idleMainLooper();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("标题：期末考试安排", ((TextView) tip.findViewById(R.id.titlestr)).getText().toString());
        tip.findViewById(R.id.tv_lck).performClick();
        // The tip's open button loads the notice detail page for that id with the teacher role,
        // then closes the tip.
        assertEquals(Constant.hostUrl + "app/notice/detail?id=5&role=teacher", shadow.getLastLoadedUrl());
        assertFalse(tip.isShowing());
        // The splash that the same click starts closes itself, home being open.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, click).setup().get().isFinishing());
    }
}
