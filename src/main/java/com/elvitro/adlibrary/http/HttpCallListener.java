package com.elvitro.adlibrary.http;

/**
 * AdManager.request 的回调。
 */
public interface HttpCallListener {
}
