/*
 * Robolectric tests that call ConnectServer against the server started through TestSupport.server
 * before each test, then check the parsed replies. Answer.call runs a call and keeps its return
 * code and reply text, which the tests parse with JsonParse.
 */
package com.brimelin.schoolteacher;

import static com.brimelin.schoolteacher.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brimelin.schoolteacher.TestSupport.Answer;
import com.brimelin.schoolteacher.http.ConnectServer;
import com.brimelin.schoolteacher.http.JsonParse;
import com.brimelin.schoolteacher.model.Classteacher;
import com.brimelin.schoolteacher.model.FormatType;
import com.brimelin.schoolteacher.model.Rongcloud;
import com.brimelin.schoolteacher.model.RongcloudRet;
import com.brimelin.schoolteacher.util.SdkHttpResult;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server calls that no screen makes yet. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServerTest {

    @Before
    public void startServer() throws Exception {
        server();
    }

    @Test
    public void classTeachersOfAClassOrTheServersMessage() throws Exception {
        Answer answer = new Answer().call(l -> ConnectServer.getclassteachers(l, 12));
        List<Classteacher> teachers = JsonParse.parseToClassteachers(
                JsonParse.getDateByName(answer.result, "data").toString());
        assertEquals(2, teachers.size());
        assertEquals(8, teachers.get(1).getTeacherID());

        // An unknown class id gives return code 3 and the server's message in place of data.
        Answer unknown = new Answer().call(l -> ConnectServer.getclassteachers(l, 99));
        assertEquals(3, unknown.ret);
        assertEquals("班级不存在", JsonParse.parseToFailMessage(unknown.result).getMessage());
    }

    @Test
    public void loginRongcloudGivesTheUsersToken() throws Exception {
        // Logging a user into the IM service returns code 200 and echoes the user id.
        Answer answer = new Answer().call(l -> ConnectServer.loginRongcloud(new Rongcloud("parent_101", "张伟", null), l));
        RongcloudRet ret = JsonParse.parseToRongcloudRet(answer.result);
        assertEquals(200, ret.getCode());
        assertEquals("parent_101", ret.getUserId());
    }

    @Test
    public void getTokenSignsAndAnswersWithTheToken() throws Exception {
        // getToken returns its status and body directly as an SdkHttpResult, not through Answer.
        SdkHttpResult result = ConnectServer.getToken("key", "secret", "parent_102", "李娜", "avatar/parent_102.png", FormatType.json);
        assertEquals(200, result.getHttpCode());
        assertEquals("parent_102", JsonParse.parseToRongcloudRet(result.getResult()).getUserId());
    }

    @Test
    public void joinGroupRecordsTheMember() throws Exception {
        // The join is checked through the group members the server has recorded.
        new Answer().call(l -> ConnectServer.joinGroup("parent_104", "class_21", "三年级三班", l));
        assertTrue(server().groupMembers("class_21").contains("parent_104"));
    }

    @Test
    public void logoutWebViewEndsTheSession() throws Exception {
        TestSupport.loginAndLoadClasses();
        // After logout the session is gone, so a class list request returns code 2 instead of 0.
        assertEquals(0, new Answer().call(ConnectServer::logoutWebView).ret);
        assertEquals(2, new Answer().call(ConnectServer::getclasses).ret);
    }

    @Test
    public void advertiseGivesTheAdvertAddress() throws Exception {
        Answer answer = new Answer().call(ConnectServer::getadvertise);
        // The advertisement address comes back as a plain string in the data field.
        assertEquals("http://127.0.0.1:18081/jxt/app/advert/spring.html", JsonParse.getDateByName(answer.result, "data"));
    }
}
