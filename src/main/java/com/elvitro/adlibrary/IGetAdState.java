/*
 * Single callback that takes an error message when an ad load fails.
 */
package com.elvitro.adlibrary;

/**
 * 某个广告平台加载失败时回调，用来换另一个平台。
 */
public interface IGetAdState {
    void onError(String msg);
}
