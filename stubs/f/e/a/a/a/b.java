package f.e.a.a.a;

/**
 * 代替语音识别 SDK（未提供，调用方只知道混淆名）的音频来源类型。
 */
public enum b {
    QCloudSourceTypeUrl,
    QCloudSourceTypeData
}
