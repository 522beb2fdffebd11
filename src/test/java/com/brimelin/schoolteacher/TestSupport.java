package com.brimelin.schoolteacher;

import static org.junit.Assert.assertTrue;

import com.brimelin.schoolteacher.http.ConnectServer;
import com.brimelin.schoolteacher.http.Constant;
import com.brimelin.schoolteacher.http.JsonParse;
import com.brimelin.schoolteacher.http.RequestListener;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** The stand-in server, started once in-process, and waiting for answers on the paused main looper. */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "teach123";
    public static final String USER_ID = "teacher_7";
    private static StandInServer server;

    /**
     * Started on first use on the port of Constant.hostUrl and kept for the rest of the JVM;
     * synchronized so only one server is started.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(new URL(Constant.hostUrl).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /**
     * The condition is checked before each idle, so one that is already true returns at once.
     * Otherwise the loop idles the main looper so posted callbacks run, and sleeps 5 ms for
     * background threads. It fails with "timed out" after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Logs the teacher in and keeps the classes, as the splash does. */
    public static void loginAndLoadClasses() throws Exception {
        server();
        // Constant's fields are static and outlive each test, so the cookie is cleared before
        // logging in again.
        Constant.appCookie = null;
        // The login's answer is not checked; only the wait for it matters before the classes are
        // asked for.
        new Answer().call(l -> ConnectServer.login(PHONE, PASSWORD, l));
        String classes = new Answer().call(ConnectServer::getclasses).result;
        Constant.classMessLists = JsonParse.parseToClassMessList(new JSONObject(classes).getString("data"));
    }

    /** Records what a request answers. */
    public static class Answer implements RequestListener {
        public volatile String result;
        /**
         * Integer.MIN_VALUE means "no answer yet"; a success sets 0. A retError carrying MIN_VALUE
         * would look unanswered until the timeout.
         */
        public volatile int ret = Integer.MIN_VALUE;
        public volatile Exception exception;

        /**
         * Volatile fields let callbacks from other threads be seen here. An Answer that has
         * already been answered returns at once, so each request needs a new one.
         */
        public Answer call(java.util.function.Consumer<RequestListener> request) throws InterruptedException {
            request.accept(this);
            waitFor(() -> ret != Integer.MIN_VALUE || exception != null);
            return this;
        }

        @Override
        public void onComplete(String result) {
            this.result = result;
            ret = 0;
        }

        @Override
        public void onRetError(int ret, String result) {
            this.result = result;
            this.ret = ret;
        }

        @Override
        public void onException(Exception ex) {
            exception = ex;
        }
    }
}
