/*
 * Offers a retry after a failed connection check by calling MainActivity.MainMenuClick again; the
 * type in the arguments picks which menu id to re-run, and cancel only dismisses.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;

import com.lorlatia.zt.ledscroller.MainActivity;
import com.lorlatia.zt.ledscroller.R;

/**
 * No connection: try again runs the menu item that needed it, remove ads (type 0) or extend
 * (type 1).
 */
public class NoNetDialog extends ConsentDialog {
    public static NoNetDialog newInstance(int type) {
        NoNetDialog noNetDialog = new NoNetDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        noNetDialog.setArguments(args);
        return noNetDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTexts(getString(R.string.no_internet), getString(R.string.no_internet_desc), getString(R.string.try_again), getString(R.string.cancel));
        // Type 0 re-runs menu id 6 and any other type re-runs id 7.
        SetListener(new OnSetClickListener() {
            @Override
            public void onAccept() {
                ((MainActivity) getActivity()).MainMenuClick(getArguments().getInt("type") == 0 ? 6 : 7);
            }

            @Override
            public void onReject() {

            }
        });
    }
}
