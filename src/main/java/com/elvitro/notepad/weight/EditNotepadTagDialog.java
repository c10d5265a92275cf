/*
 * Bottom-sheet action menu for a note or tag. initDialog inflates the layout, shows or hides rows
 * by a type code, and wires each row to report a numeric action to one OnClickListener and then
 * dismiss. The pin row keeps isPinned and its label in step through setPinned, and reports the
 * toggled state through the boolean onClick overload. Window dim is set to 0.4 when built and in
 * showDialog, and cleared to 0 on dismiss, so one instance can be shown again. Taps on the outer
 * layout or the close icon dismiss without any callback.
 */
package com.elvitro.notepad.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitro.notepad.R;

public class EditNotepadTagDialog extends Dialog {
    ImageView iv_close;
    ImageView iv_pinned;
    LinearLayout ll_edit;
    LinearLayout ll_delete;
    LinearLayout ll_pifu;
    LinearLayout ll_pinned;
    TextView tv_pinned;
    LinearLayout ll_move;
    LinearLayout ll_share;
    /**
     * Receives every row action and may be null, in which case rows only dismiss; codes are 0
     * edit, 1 delete, 2 pin (boolean overload), 3 ll_pifu, 4 move, 5 share.
     */
    private OnClickListener onDialogClickListener;
    /**
     * Current pin state shown by the pin row; false unless the three-argument constructor passes
     * true.
     */
    boolean isPinned;
    RelativeLayout rl_layout;
    LinearLayout ll_layout;
    int selectedColorPos;

    public EditNotepadTagDialog(Context context) {
        // Theme 0 gives the default dialog theme instead of the bottom-sheet style, with no
        // listener and type 0.
        super(context, 0);
        initDialog(null, 0, null);
    }

    public EditNotepadTagDialog(Context context, String title, OnClickListener listener) {
        super(context, R.style.bottom_sheet_dialog);
        initDialog(title, 0, listener);
    }

    public EditNotepadTagDialog(Context context, boolean isPinned, int type, OnClickListener listener) {
        super(context, R.style.bottom_sheet_dialog);
        // Must be set before initDialog, which calls setPinned(isPinned) to pick the first label
        // and colors.
        this.isPinned = isPinned;
        initDialog(null, type, listener);
    }

    private void initDialog(String title, int type, OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        Window window = getWindow();
        // The content view has to be set before the findViewById calls below, which would
        // otherwise return null.
        setContentView(R.layout.dialog_edit_notepad_tag);
        iv_close = window.findViewById(R.id.iv_close);
        iv_pinned = window.findViewById(R.id.iv_pinned);
        ll_edit = window.findViewById(R.id.ll_edit);
        ll_delete = window.findViewById(R.id.ll_delete);
        ll_pifu = window.findViewById(R.id.ll_pifu);
        ll_pinned = window.findViewById(R.id.ll_pinned);
        ll_move = window.findViewById(R.id.ll_move);
        tv_pinned = window.findViewById(R.id.tv_pinned);
        ll_share = window.findViewById(R.id.ll_share);
        rl_layout = window.findViewById(R.id.rl_layout);
        ll_layout = window.findViewById(R.id.ll_layout);
        // Consume clicks on the content so they don't reach the dismissing outer layout
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Taps on the outer layout around the content close the dialog with no callback.
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNotepadTagDialog.this.dismiss();
            }
        });
        // Transparent window background, so only the inflated layout's own backgrounds show.
        window.setBackgroundDrawableResource(R.color.transparent);
        // Width and height go into the window's attribute object here; they take effect when
        // setBackgroundDimAmount below calls setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Type 1 shows the ll_pifu, pin, move and share rows and hides edit, while delete keeps
        // its layout visibility; type 0 or any other value leaves every row as the layout defines
        // it.
        if (type == 1) {
            ll_pifu.setVisibility(View.VISIBLE);
            ll_pinned.setVisibility(View.VISIBLE);
            ll_move.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.VISIBLE);
            ll_edit.setVisibility(View.GONE);
        }
        // Type 2 is type 1 without the delete row; share here keeps whatever visibility the layout
        // gives it.
        if (type == 2) {
            ll_pifu.setVisibility(View.VISIBLE);
            ll_pinned.setVisibility(View.VISIBLE);
            ll_move.setVisibility(View.VISIBLE);
            ll_edit.setVisibility(View.GONE);
            ll_delete.setVisibility(View.GONE);
        }

        // Runs after the views are found, since setPinned writes to tv_pinned and iv_pinned.
        setPinned(isPinned);

        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row notifies the listener first and dismisses after, so the caller's
                // handler runs while the dialog is still showing.
                if (EditNotepadTagDialog.this.onDialogClickListener != null) {
                    EditNotepadTagDialog.this.onDialogClickListener.onClick(0, 0);
                }
                dismiss();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditNotepadTagDialog.this.onDialogClickListener != null) {
                    EditNotepadTagDialog.this.onDialogClickListener.onClick(1, 0);
                }
                dismiss();
            }
        });

        ll_pinned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state and updates the row before reporting, so the reported value is
                // the new state: a pinned note reports false. The boolean overload is a default
                // no-op, so a caller must override it to learn of pin changes.
                isPinned = !isPinned;
                setPinned(isPinned);
                if (EditNotepadTagDialog.this.onDialogClickListener != null) {
                    EditNotepadTagDialog.this.onDialogClickListener.onClick(2, isPinned);
                }
                dismiss();
            }
        });

        ll_pifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditNotepadTagDialog.this.onDialogClickListener != null) {
                    EditNotepadTagDialog.this.onDialogClickListener.onClick(3, 0);
                }
                dismiss();
            }
        });

        ll_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditNotepadTagDialog.this.onDialogClickListener != null) {
                    EditNotepadTagDialog.this.onDialogClickListener.onClick(4, 0);
                }
                dismiss();
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditNotepadTagDialog.this.onDialogClickListener != null) {
                    EditNotepadTagDialog.this.onDialogClickListener.onClick(5, 0);
                }
                dismiss();
            }
        });

        // Starting dim of 0.4; the dismiss listener clears it and showDialog puts it back for the
        // next showing.
        setBackgroundDimAmount(0.4f);
        // A Dialog keeps one dismiss listener, so a caller that sets its own replaces this dim
        // reset.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setBackgroundDimAmount(0.0f);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        // Repeat calls while showing do nothing; dim is set back to 0.4 because the last dismiss
        // cleared it.
        if (!isShowing()) {
            setBackgroundDimAmount(0.4f);
            show();
        }
    }

    /**
     * Public so callers can change the pin state after building; true shows cancel_top in
     * color_theme, false shows top_note in c333333, on text and icon alike.
     */
    public void setPinned(boolean isPinned) {
        this.isPinned = isPinned;
        if (isPinned) {
            tv_pinned.setText(getContext().getResources().getString(R.string.cancel_top));
            iv_pinned.setColorFilter(getContext().getResources().getColor(R.color.color_theme));
            tv_pinned.setTextColor(getContext().getResources().getColor(R.color.color_theme));
        } else {
            tv_pinned.setText(getContext().getResources().getString(R.string.top_note));
            iv_pinned.setColorFilter(getContext().getResources().getColor(R.color.c333333));
            tv_pinned.setTextColor(getContext().getResources().getColor(R.color.c333333));
        }
    }

    /**
     * @param dimAmount 设置弹窗背景的暗度。范围是0--1。
     */
    private void setBackgroundDimAmount(float dimAmount) {
        // Any exception, such as from a null window, is swallowed and the dim stays as it was.
        try {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = dimAmount;
            dialogWindow.setAttributes(lp);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only onClick(int, int) has to be implemented; the pin overload and onCancel default to doing
     * nothing.
     */
    public interface OnClickListener {
        void onClick(int type, int value);

        default void onClick(int type, boolean isPinned) {
        }

        default void onCancel() {
        }
    }

    /**
     * The row handlers read this field at click time, so a listener set here takes effect for any
     * later tap.
     */
    public void setOnDialogClickListener(OnClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public void setSelectedColorPos(int selectedColorPos) {
        this.selectedColorPos = selectedColorPos;
    }
}
