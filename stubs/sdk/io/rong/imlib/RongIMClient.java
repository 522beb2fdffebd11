/* Stand-in for the IM SDK's RongIMClient: the connect callback and its error codes. */
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectCallback {
        void onSuccess(String userId);

        void onError(ErrorCode errorCode);

        void onTokenIncorrect();
    }

    public enum ErrorCode {
        UNKNOWN("unknown error");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
