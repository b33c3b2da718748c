/*
 * Last step of removing ads: pay opens the backend's payment page with act "register" in whatever
 * app handles the link. OpenPaymentPage is shared with ExtendDialog, which passes its own act.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorlatia.zt.ledscroller.ApplicationData;
import com.lorlatia.zt.ledscroller.R;

/**
 * The purchase step: pay opens the backend's payment page for the logged in user.
 */
public class RegisterDialog extends ConsentDialog {
    public static RegisterDialog newInstance() {
        RegisterDialog registerDialog = new RegisterDialog();
        registerDialog.setArguments(new Bundle());
        return registerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTexts(getString(R.string.remove_ads), getString(R.string.pay_text), getString(R.string.pay), getString(R.string.cancel));
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                OpenPaymentPage(getActivity(), "register");
            }

            @Override
            public void onReject() {

            }
        });
    }

    static void OpenPaymentPage(Activity activity, String act) {
        // ud is read from ApplicationData and stays "" until set, which gives an empty ud
        // parameter.
        ApplicationData applicationData = (ApplicationData) activity.getApplication();
        // The address is the ad_domain resource plus a fixed path; appendQueryParameter encodes
        // each value.
        Uri page = Uri.parse(activity.getString(R.string.ad_domain) + "app_upload/applications/appintro/api/pay.aspx").buildUpon()
                .appendQueryParameter("act", act)
                .appendQueryParameter("ud", applicationData.ud)
                .appendQueryParameter("token", activity.getString(R.string.app_id))
                .build();
        // ACTION_VIEW hands the address to the browser or another app that handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
