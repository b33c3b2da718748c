/*
 * Asks the user to log in before removing ads: the login button calls
 * MainActivity.OpenLoginActivity and cancel only dismisses. The texts come from resources in
 * onCreate, so newInstance supplies only an empty arguments Bundle.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;

import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;

/**
 * Removing ads needs an account: its button opens the login page.
 */
public class LoginRegisterDialog extends ConsentDialog {
    public static LoginRegisterDialog newInstance() {
        LoginRegisterDialog loginRegisterDialog = new LoginRegisterDialog();
        loginRegisterDialog.setArguments(new Bundle());
        return loginRegisterDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTexts(getString(R.string.login), getString(R.string.login_first), getString(R.string.login), getString(R.string.cancel));
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                ((MainActivity) getActivity()).OpenLoginActivity();
            }

            @Override
            public void onReject() {

            }
        });
    }
}
