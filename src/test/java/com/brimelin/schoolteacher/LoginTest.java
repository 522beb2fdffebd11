package com.brimelin.schoolteacher;

import static com.brimelin.schoolteacher.TestSupport.USER_ID;
import static com.brimelin.schoolteacher.TestSupport.server;
import static com.brimelin.schoolteacher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.ui.HomeAtivity;
import com.brimelin.schoolteacher.ui.LoginActivity;
import com.brimelin.schoolteacher.ui.SplashActivity;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starting the app and logging in, as the splash joins them. Start the app: mvn test -Dtest=LoginTest#splashWithoutSavedLoginOpensLogin */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Types into the login screen, presses the button and runs the splash it hands over to. */
    private Intent login(String phone, String password) throws Exception {
        server();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // getNextStartedActivity consumes the intent, and null here means the login refused the
        // input without starting the splash.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // peek leaves the intent in place, so the line below can still take it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashWithoutSavedLoginOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // At 1900 ms nothing has started, and the next 100 ms brings the login screen, so the
        // delay falls between 1900 and 2000 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginOpensHomeAtTheNoticeWithClassesJoinedAndStored() throws Exception {
        Intent home = login(TestSupport.PHONE, TestSupport.PASSWORD);
        assertEquals(HomeAtivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Constant.hostUrl + "app/teacher/noticemain", home.getStringExtra("murl"));
        // Joining both class groups happens in the background after home is opened, so it is
        // waited for, not checked at once.
        waitFor(() -> server().groupMembers("class_12").contains(USER_ID) && server().groupMembers("class_13").contains(USER_ID));
        assertEquals(USER_ID, Constant.userId);
        assertEquals("一年级二班", DemoContext.getInstance().getGroupById("class_12").getName());
        assertEquals("二年级一班", DemoContext.getInstance().getUserInfoById("c2026-13").getName());
        assertEquals("我", DemoContext.getInstance().getUserInfoById(USER_ID).getName());
        // The private conversation starts last, so it sits at index 0 of the list and class_13 at
        // index 1.
        RongIM.getInstance().startConversation(null, Conversation.ConversationType.GROUP, "class_13", null);
        RongIM.getInstance().startConversation(null, Conversation.ConversationType.PRIVATE, USER_ID, null);
        assertEquals("我", RongIM.getInstance().getConversationName(RongIM.getInstance().getConversationList().get(0)));
        assertEquals("二年级一班", RongIM.getInstance().getConversationName(RongIM.getInstance().getConversationList().get(1)));
    }

    @Test
    public void wrongPasswordLandsOnLogin() throws Exception {
        // A wrong password still passes through the splash, which sends the user back to login and
        // not on to home.
        Intent next = login(TestSupport.PHONE, "wrong");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        // An empty password starts no activity, so login returns null and only the toast is shown.
        assertNull(login(TestSupport.PHONE, ""));
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
    }
}
