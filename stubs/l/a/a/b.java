package l.a.a;

/**
 * 代替录音库（未提供，调用方只知道混淆名）的回调接口，都在主线程调用。
 */
public interface b {

    /**
     * 录音文件没能保存
     */
    void a(String message);

    /**
     * 录音文件已保存
     */
    void b(String path);

    /**
     * 录到一段数据
     */
    void c(short[] data, int size);

    /**
     * 开始录音
     */
    void f();

    /**
     * 停止录音
     */
    void g();
}
