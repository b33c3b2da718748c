/*
 * Warns that ad removal runs out in a given number of days, shown in Persian digits. Its extend
 * button opens MainActivity's pre-extend dialog with type 0, and cancel only dismisses.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;

import com.lorlatia.methods.Methods;
import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;

/**
 * The ad removal ends in a few days: extend leads to the price of the extension.
 */
public class ExpireDialog extends ConsentDialog {
    public static ExpireDialog newInstance(int days) {
        ExpireDialog expireDialog = new ExpireDialog();
        Bundle args = new Bundle();
        args.putInt("days", days);
        expireDialog.setArguments(args);
        return expireDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example 3 days becomes "۳", which fills the expire_text format.
        String days = new Methods().ReplaceNumber(getArguments().getInt("days"));
        SetTexts(getString(R.string.extend), getString(R.string.expire_text, days), getString(R.string.extend), getString(R.string.cancel));
        // The activity must be MainActivity for the cast in onAccept to succeed.
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                ((MainActivity) getActivity()).OpenPreExtendDialog(0);
            }

            @Override
            public void onReject() {

            }
        });
    }
}
