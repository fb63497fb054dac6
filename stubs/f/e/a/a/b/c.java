package f.e.a.a.b;

/**
 * 代替语音识别 SDK（未提供）的识别参数。
 */
public class c {

    private String url;
    private f.e.a.a.a.b sourceType;
    private byte[] data;

    public static c x() {
        return new c();
    }

    public void V(String url) {
        this.url = url;
    }

    public void U(f.e.a.a.a.b sourceType) {
        this.sourceType = sourceType;
    }

    public void O(byte[] data) {
        this.data = data;
    }

    // Q、R、N、S 是云端识别的选项，本地替身用不到
    public void Q(int value) {
    }

    public void R(int value) {
    }

    public void N(int value) {
    }

    public void S(String value) {
    }

    public String getUrl() {
        return url;
    }

    public f.e.a.a.a.b getSourceType() {
        return sourceType;
    }

    public byte[] getData() {
        return data;
    }
}
