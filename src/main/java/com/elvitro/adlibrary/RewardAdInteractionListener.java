package com.elvitro.adlibrary;

/**
 * 激励广告回调，随 loadReward 交给广告平台。
 */
public interface RewardAdInteractionListener {
}
