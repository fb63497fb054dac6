package f.e.a.a.d;

/**
 * 代替语音识别 SDK（未提供）的结果回调，在主线程调用；code 2 成功，3 失败。
 */
public interface c {
    void f(b recognizer, long requestId, String result, int code, Exception exception);
}
