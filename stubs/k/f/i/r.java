package k.f.i;

/**
 * 代替 RxHttp（未提供，调用方只知道混淆名 r/t）的请求入口。
 * 相对路径按 setBaseUrl 给的地址解析，绝对地址原样使用。
 */
public final class r {

    static volatile String baseUrl;

    private r() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * 表单 POST
     */
    public static t p(String path) {
        return new t(path, true);
    }

    /**
     * GET
     */
    public static t k(String url) {
        return new t(url, false);
    }
}
