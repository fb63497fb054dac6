package com.melleren.mind.map.base;

/**
 * 广告弹窗关闭事件
 *
 */
public class AdDialogCloseEvent {
}
