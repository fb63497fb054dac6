package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * 代替 RxLife（未提供，调用方只知道混淆名 h_2/f_2）：Observable.to(h_2.c(owner)) 把结果绑定到 owner 的生命周期。
 */
public final class h_2<T> implements ObservableConverter<T, f_2<T>> {

    private final LifecycleOwner owner;

    private h_2(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static <T> h_2<T> c(LifecycleOwner owner) {
        return new h_2<>(owner);
    }

    @Override
    public f_2<T> apply(Observable<T> upstream) {
        return new f_2<>(upstream, owner);
    }
}
