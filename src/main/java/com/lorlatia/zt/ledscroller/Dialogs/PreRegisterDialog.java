/*
 * Shows the price of removing ads, read from the default shared preferences, and on continue calls
 * MainActivity.OpenRegisterDialog; cancel only dismisses. PriceText is also used by
 * PreExtendDialog.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.content.Context;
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
        SetTexts(getString(R.string.remove_ads), PriceText(getActivity(), R.string.remove_ads_price), getString(R.string.continue_pay), getString(R.string.cancel));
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
    /**
     * A text with the price, in Persian digits, and the currency that the last status check stored
     */
    static String PriceText(Context context, int text) {
        // Reads the keys "price" and "currency"; when they are absent the defaults "0" and ""
        // apply, so the text shows a price of ۰ with no currency.
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(context);
        // The resource takes two format arguments, price then currency; a stored "150", for
        // example, shows as "۱۵۰".
        return context.getString(text, new Methods().ReplaceNumber(prefManager.getString("price", "0")), prefManager.getString("currency", ""));
    }
}
