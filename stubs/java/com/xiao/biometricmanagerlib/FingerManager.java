/*
 * Device stand-in for BiometricManager's FingerManager (com.xiao.biometricmanagerlib, which no
 * registry serves), on the platform's FingerprintManager: checkSupport asks it for a sensor and
 * enrolled fingers; startListener shows a prompt dialog and listens for a finger until one is
 * recognised or the prompt is cancelled.
 */
package com.xiao.biometricmanagerlib;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.xiao.biometricmanagerlib.callback.SimpleFingerCallback;

public class FingerManager {
    public enum SupportResult {
        DEVICE_UNSUPPORTED, SUPPORT_WITHOUT_DATA, SUPPORT
    }

    private final Builder builder;

    private FingerManager(Builder builder) {
        this.builder = builder;
    }

    /**
     * The platform's public FingerprintManager shows no set of enrolled fingers to compare later,
     * so this stand-in keeps nothing here and never reports onChange.
     */
    public static void updateFingerData(Context context) {
    }

    public static SupportResult checkSupport(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            return SupportResult.DEVICE_UNSUPPORTED;
        }
        return manager.hasEnrolledFingerprints() ? SupportResult.SUPPORT : SupportResult.SUPPORT_WITHOUT_DATA;
    }

    public static Builder build() {
        return new Builder();
    }

    /** Shows the prompt over the activity and listens for a finger. */
    public void startListener(AppCompatActivity activity) {
        Context context = builder.application != null ? builder.application : activity;
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        final CancellationSignal cancel = new CancellationSignal();
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.des)
                .setNegativeButton(builder.negativeText, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                cancel.cancel();
            }
        });
        dialog.show();
        manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                if (builder.callback != null) {
                    builder.callback.onSucceed();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                dialog.setMessage("指纹不匹配，请重试");
                if (builder.callback != null) {
                    builder.callback.onFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.setMessage(errString);
            }
        }, null);
    }

    public static class Builder {
        private Application application;
        private String title;
        private String des;
        private String negativeText;
        private SimpleFingerCallback callback;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setFingerCallback(SimpleFingerCallback callback) {
            this.callback = callback;
            return this;
        }

        public FingerManager create() {
            return new FingerManager(this);
        }
    }
}
