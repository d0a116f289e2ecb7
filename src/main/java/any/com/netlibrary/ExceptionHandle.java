/*
 * Maps a request's Throwable to a ResponeThrowable with a code and a short message, keeping the
 * original as its cause.
 */
package any.com.netlibrary;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into a message the screens can show.
 */
public class ExceptionHandle {

    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof HttpException) {
            // HTTP errors keep the server's status code; connect and unknown-host failures get
            // 1002, timeouts 1003 and everything else 1000.
            return new ResponeThrowable(e, ((HttpException) e).code(), "网络错误");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponeThrowable(e, 1002, "连接失败");
        } else if (e instanceof SocketTimeoutException) {
            return new ResponeThrowable(e, 1003, "连接超时");
        }
        return new ResponeThrowable(e, 1000, "未知错误");
    }

    /**
     * The code and message sit in public fields, and the message is also passed to the Exception
     * superclass.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code, String message) {
            super(message, throwable);
            this.code = code;
            this.message = message;
        }
    }
}
