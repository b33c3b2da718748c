/*
 * Base confirmation dialog. newInstance or a subclass stores the texts in the fragment's
 * arguments, and onCreateView reads them back into the layout, so they outlive recreation of the
 * fragment. Either button dismisses first and then calls the listener if one is set. Subclasses
 * call SetTexts and SetListener in onCreate, which runs before onCreateView, so their strings can
 * come from resources.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatia.zt.ledscroller.R;

/**
 * A title, a text and two buttons. An empty reject text hides that button. The other dialogs of
 * the app build on this one and set their texts and listener in onCreate.
 */
public class ConsentDialog extends DialogFragment {
    public interface OnSetClickListener {
        void onAccept();

        void onReject();
    }

    /**
     * Set from outside through SetListener or by a subclass in onCreate; when it is null both
     * buttons only dismiss.
     */
    OnSetClickListener listener;

    public static ConsentDialog newInstance(String title, String text, String accept, String reject) {
        ConsentDialog consentDialog = new ConsentDialog();
        // The arguments must exist before SetTexts, which writes into them.
        consentDialog.setArguments(new Bundle());
        consentDialog.SetTexts(title, text, accept, reject);
        return consentDialog;
    }

    public void SetListener(OnSetClickListener listener) {
        this.listener = listener;
    }

    /**
     * Needs setArguments to have been called already; every newInstance here does that first.
     */
    void SetTexts(String title, String text, String accept, String reject) {
        getArguments().putString("title", title);
        getArguments().putString("text", text);
        getArguments().putString("accept", accept);
        getArguments().putString("reject", reject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout, container, false);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.dialogText)).setText(getArguments().getString("text"));
        TextView acceptBtn = view.findViewById(R.id.acceptBtn);
        TextView rejectBtn = view.findViewById(R.id.rejectBtn);
        acceptBtn.setText(getArguments().getString("accept"));
        rejectBtn.setText(getArguments().getString("reject"));
        // Only the exact empty string hides the button, and this method never hides the accept
        // button.
        if (getArguments().getString("reject").equals("")) {
            rejectBtn.setVisibility(View.GONE);
        }
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAccept();
                }
            }
        });
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onReject();
                }
            }
        });
        return view;
    }
}
