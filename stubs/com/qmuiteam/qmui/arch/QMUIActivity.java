package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 代替 QMUI arch 模块（未提供）的 QMUIActivity：页面基类，调用方只用到 AppCompatActivity 的功能。
 */
public class QMUIActivity extends AppCompatActivity {
}
