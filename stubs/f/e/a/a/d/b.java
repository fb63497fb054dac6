package f.e.a.a.d;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 代替云端语音识别 SDK（未提供，也没有可用的替代包）的识别器。它不能转写：只读入给它的音频
 * （字节，或 URL 指向的文件），在主线程回调 code 2 和“收到多少秒音频”的说明，没有音频时回调 code 3。
 */
public class b {

    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    private c listener;

    /**
     * 云端凭据，本地替身用不到
     */
    public b(String appId, String secretId, String secretKey) {
    }

    public void p(c listener) {
        this.listener = listener;
    }

    /**
     * 提交识别
     */
    public void o(f.e.a.a.b.c params) {
        long requestId = REQUEST_IDS.incrementAndGet();
        c l = listener;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            byte[] audio = null;
            Exception error = null;
            try {
                if (params.getSourceType() == f.e.a.a.a.b.QCloudSourceTypeUrl) {
                    String url = params.getUrl();
                    // Only local paths and file: URIs can be read here; any other URL, such as an
                    // http address the SDK itself would fetch, fails to read and is reported as
                    // code 3.
                    audio = Files.readAllBytes(url.startsWith("file:") ? new File(URI.create(url)).toPath() : new File(url).toPath());
                } else {
                    audio = params.getData();
                }
            } catch (Exception e) {
                error = e;
            }
            Exception exception = error;
            if (audio == null || audio.length <= 44) {
                main.post(() -> l.f(this, requestId, null, 3, exception));
                return;
            }
            // WAV 头：偏移 28 是每秒字节数，44 字节之后是音频数据
            int byteRate = ByteBuffer.wrap(audio, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            String text = String.format(Locale.CHINA, "（本地无法转写）已收到 %.1f 秒音频", (audio.length - 44) / (double) byteRate);
            main.post(() -> l.f(this, requestId, text, 2, null));
        }, "recognizer").start();
    }
}
