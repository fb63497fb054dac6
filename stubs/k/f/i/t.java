package k.f.i;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 代替 RxHttp（未提供）的请求：用 HttpURLConnection 在 Schedulers.io() 上发出，
 * 用 Gson 解析 JSON 响应；非 2xx 作为错误。
 * 设了系统属性 mindmap.wechat 时，发往微信登录接口的请求改发到它给的地址（路径和查询串不变）。
 */
public final class t {

    private static final String WECHAT_API = "https://api.weixin.qq.com/";

    private final String path;
    private final boolean post;
    private final StringBuilder form = new StringBuilder();

    t(String path, boolean post) {
        this.path = path;
        this.post = post;
    }

    /**
     * 添加表单字段
     */
    public t s(String name, Object value) {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        return this;
    }

    public <T> Observable<T> b(Class<T> type) {
        return Observable.fromCallable(() -> {
            String wechat = System.getProperty("mindmap.wechat");
            String target = wechat != null && path.startsWith(WECHAT_API) ? wechat + path.substring(WECHAT_API.length()) : path;
            URL url = r.baseUrl == null ? new URL(target) : new URL(new URL(r.baseUrl), target);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                if (post) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " " + url);
                }
                try (Reader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    return new Gson().fromJson(in, type);
                }
            } finally {
                conn.disconnect();
            }
        }).subscribeOn(Schedulers.io());
    }
}
