package l.a.a;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 代替录音库（未提供，调用方只知道混淆名 a/i_2/b）：在后台线程用 AudioRecord 录 16 位 PCM，
 * 写成 WAV 文件，并在主线程回调 b。
 */
public final class a {

    private static final a INSTANCE = new a();

    private String path;
    private i_2 config;
    private long maxMillis;
    private b listener;
    private volatile Thread worker;

    /**
     * 录音参数
     */
    public static final class i_2 {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public i_2(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    private a() {
    }

    public static a j() {
        return INSTANCE;
    }

    /**
     * 录音文件路径
     */
    public void r(String path) {
        this.path = path;
    }

    public void q(i_2 config) {
        this.config = config;
    }

    /**
     * 最长录音时间（毫秒）
     */
    public void p(int maxMillis) {
        this.maxMillis = maxMillis;
    }

    /**
     * 音量回调间隔（毫秒）；b 中没有音量回调，用不到
     */
    public void t(int volumeIntervalMillis) {
    }

    public void s(b listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public void u() {
        String file = path;
        i_2 cfg = config;
        long max = maxMillis;
        b l = listener;
        Thread thread = new Thread(() -> record(file, cfg, max, l), "recorder");
        worker = thread;
        thread.start();
    }

    /**
     * 停止录音
     */
    public void v() {
        worker = null;
    }

    private void record(String file, i_2 cfg, long max, b l) {
        Handler main = new Handler(Looper.getMainLooper());
        int channels = Integer.bitCount(cfg.channelConfig);
        int bufferSize = AudioRecord.getMinBufferSize(cfg.sampleRate, cfg.channelConfig, cfg.audioFormat);
        AudioRecord recorder = null;
        String error = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            recorder = new AudioRecord(cfg.audioSource, cfg.sampleRate, cfg.channelConfig, cfg.audioFormat, bufferSize * 2);
            recorder.startRecording();
            main.post(l::f);
            short[] buffer = new short[bufferSize / 2];
            ByteBuffer bytes = ByteBuffer.allocate(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
            long frames = 0;
            long begin = System.nanoTime();
            while (worker == Thread.currentThread() && frames * 1000 / cfg.sampleRate < max) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IllegalStateException("AudioRecord.read: " + n);
                }
                bytes.clear();
                bytes.asShortBuffer().put(buffer, 0, n);
                out.write(bytes.array(), 0, n * 2);
                frames += n / channels;
                short[] data = Arrays.copyOf(buffer, n);
                main.post(() -> l.c(data, n));
                // 真机上 read 会等到有数据；数据源立即返回时（如 Robolectric）按采样率保持同样的节奏
                long ahead = frames * 1000 / cfg.sampleRate - (System.nanoTime() - begin) / 1_000_000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            int dataLength = (int) (out.length() - 44);
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(cfg.sampleRate)
                    .putInt(cfg.sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
            out.seek(0);
            out.write(header.array());
        } catch (Exception e) {
            error = String.valueOf(e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
        String message = error;
        main.post(() -> {
            l.g();
            if (message == null) {
                l.b(file);
            } else {
                l.a(message);
            }
        });
    }
}
