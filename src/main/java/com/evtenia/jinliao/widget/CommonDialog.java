/*
 * Builds a confirm DialogFragment with no title. The Builder stores the message in the fragment's
 * arguments and hands the listener straight to the instance. onCreateView reads the message back
 * and wires both buttons: 确定 goes through the overridable onPositiveClick, 取消 goes straight to the
 * listener, and each then dismisses. Subclasses such as ClearCacheDialog reuse fill from their own
 * Builder.
 */
package com.evtenia.jinliao.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evtenia.jinliao.R;

/**
 * A confirm dialog: a message with 取消 and 确定. Either button closes it after telling the
 * listener. Made through CommonDialog.Builder and shown with show(FragmentManager, tag).
 */
public class CommonDialog extends DialogFragment {
    /**
     * Key of the message in the arguments Bundle.
     */
    private static final String CONTENT_MESSAGE = "content_message";
    /**
     * Not kept in the arguments. After the system recreates the fragment this is null, and the
     * buttons then only close the dialog.
     */
    private OnDialogButtonClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView content = view.findViewById(R.id.tv_dialog_common_content);
        // Arguments come from fill; a dialog made without the Builder has none and shows the
        // layout's own text.
        if (getArguments() != null) {
            content.setText(getArguments().getString(CONTENT_MESSAGE));
        }
        view.findViewById(R.id.tv_dialog_common_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick(v);
                // Runs after the callback, so the listener acts before the dialog closes.
                dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_common_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the arguments Bundle that holds the message.
                    listener.onNegativeClick(v, getArguments());
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * What 确定 does; subclasses with a job of their own override it.
     */
    protected void onPositiveClick(View v) {
        if (listener != null) {
            listener.onPositiveClick(v, getArguments());
        }
    }

    public static class Builder {
        private String contentMessage;
        private OnDialogButtonClickListener listener;

        public void setContentMessage(String contentMessage) {
            this.contentMessage = contentMessage;
        }

        public void setDialogButtonClickListener(OnDialogButtonClickListener listener) {
            this.listener = listener;
        }

        /**
         * Subclass builders override this to fill an instance of their own dialog type.
         */
        public CommonDialog build() {
            return fill(new CommonDialog());
        }

        <T extends CommonDialog> T fill(T dialog) {
            // A message that was never set is stored as null, and the content view then shows no
            // text.
            Bundle bundle = new Bundle();
            bundle.putString(CONTENT_MESSAGE, contentMessage);
            dialog.setArguments(bundle);
            ((CommonDialog) dialog).listener = listener;
            return dialog;
        }
    }

    public interface OnDialogButtonClickListener {
        void onPositiveClick(View v, Bundle bundle);

        void onNegativeClick(View v, Bundle bundle);
    }
}
