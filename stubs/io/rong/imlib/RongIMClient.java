/*
 * Plain stand-in for RongCloud IMLib (native engine, :ipc service, RongCloud servers; cannot run here):
 * the callback and status types the app uses. The behaviour lives in io.rong.imkit.RongIM.
 */
package io.rong.imlib;

public class RongIMClient {
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** No error is ever reported here, so there are no codes. */
    public enum ErrorCode {
        ;

        public String getMessage() {
            return name();
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only four statuses exist here, while RongIMClient also has others, such as
             * NETWORK_UNAVAILABLE.
             */
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }
}
