/*
 * Final step of an extension: pay opens the payment page with an act made of "extend" followed by
 * the type kept in the arguments, and cancel only dismisses.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;

import com.lorlatia.zt.ledscroller.R;

/**
 * The purchase step of an extension: pay opens the backend's payment page for that type.
 */
public class ExtendDialog extends ConsentDialog {
    public static ExtendDialog newInstance(int type) {
        ExtendDialog extendDialog = new ExtendDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        extendDialog.setArguments(args);
        return extendDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTexts(getString(R.string.extend), getString(R.string.pay_text), getString(R.string.pay), getString(R.string.cancel));
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                // Type 1, for example, sends act=extend1; the page also receives the user's ud and
                // the app id.
                RegisterDialog.OpenPaymentPage(getActivity(), "extend" + getArguments().getInt("type"));
            }

            @Override
            public void onReject() {

            }
        });
    }
}
