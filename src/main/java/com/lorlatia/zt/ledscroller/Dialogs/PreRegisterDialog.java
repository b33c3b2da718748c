package com.lorlatia.zt.ledscroller.Dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorlatia.methods.Methods;
import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;

/**
 * The price of removing ads, as the last status check stored it. Continue leads to the payment.
 */
public class PreRegisterDialog extends ConsentDialog {
    public static PreRegisterDialog newInstance() {
        PreRegisterDialog preRegisterDialog = new PreRegisterDialog();
        preRegisterDialog.setArguments(new Bundle());
        return preRegisterDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String price = new Methods().ReplaceNumber(prefManager.getString("price", "0"));
        SetTexts(getString(R.string.remove_ads), getString(R.string.remove_ads_price, price, prefManager.getString("currency", "")), getString(R.string.continue_pay), getString(R.string.cancel));
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                ((MainActivity) getActivity()).OpenRegisterDialog();
            }

            @Override
            public void onReject() {

            }
        });
    }
}
