package org.litepal.crud;

import org.litepal.LitePal;

/**
 * 代替 LitePal（未提供）的 LitePalSupport：模型类的基类。没有实例字段，模型照常可以序列化。
 */
public class LitePalSupport {

    /**
     * 没有该 id 的行时插入（并把新 id 写回模型），否则更新
     */
    public boolean save() {
        return LitePal.save(this);
    }
}
