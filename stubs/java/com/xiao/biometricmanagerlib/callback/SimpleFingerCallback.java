/*
 * Stand-in for BiometricManager's SimpleFingerCallback (com.xiao.biometricmanagerlib, which no
 * registry serves): what FingerManager reports about one fingerprint prompt.
 */
package com.xiao.biometricmanagerlib.callback;

public abstract class SimpleFingerCallback {
    /** The finger was recognised; the prompt is closed. */
    public abstract void onSucceed();

    /** A finger was read but not recognised; the prompt stays open. */
    public abstract void onFailed();

    /** The enrolled fingerprints changed since FingerManager.updateFingerData. */
    public abstract void onChange();
}
