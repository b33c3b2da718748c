/*
 * Shows the price of an extension and, on continue, opens MainActivity's extend dialog with the
 * same type it was given, which then leads to the payment; cancel only dismisses.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;

import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;

/**
 * The price of extending the ad removal. Continue leads to the payment of that type.
 */
public class PreExtendDialog extends ConsentDialog {
    public static PreExtendDialog newInstance(int type) {
        PreExtendDialog preExtendDialog = new PreExtendDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        preExtendDialog.setArguments(args);
        return preExtendDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The price and currency come from the default shared preferences through
        // PreRegisterDialog.PriceText and fill the extend_price format.
        SetTexts(getString(R.string.extend), PreRegisterDialog.PriceText(getActivity(), R.string.extend_price), getString(R.string.continue_pay), getString(R.string.cancel));
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                ((MainActivity) getActivity()).OpenExtendDialog(getArguments().getInt("type"));
            }

            @Override
            public void onReject() {

            }
        });
    }
}
