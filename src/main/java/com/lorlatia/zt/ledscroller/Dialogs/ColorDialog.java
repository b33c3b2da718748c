/*
 * Reuses ConsentDialog's layout as a colour picker: it hides the text and the accept button and
 * adds a row of nine swatches, marking with a check the one equal to the given colour. A tap on a
 * swatch dismisses the dialog and passes that colour to this dialog's own listener. The inherited
 * cancel button only dismisses, because the base listener is never set here.
 */
package com.lorlatia.zt.ledscroller.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlatia.zt.ledscroller.R;

/**
 * Colour swatches with the given colour marked. A tap on a swatch chooses it.
 */
public class ColorDialog extends ConsentDialog {
    public interface OnSetClickListener {
        void onAccept(int color);
    }

    /**
     * ARGB values; the first equals the default record's text colour and the second-to-last its
     * background colour.
     */
    private static final int[] COLORS = {0xff76ff03, 0xfffdd835, 0xffff6d00, 0xffff0000, 0xffb71c1c, 0xff2196f3, 0xffffffff, 0xff1e1f23, 0xff191a1a};
    OnSetClickListener colorListener;

    public static ColorDialog newInstance(String title, int color) {
        ColorDialog colorDialog = new ColorDialog();
        Bundle args = new Bundle();
        args.putInt("color", color);
        colorDialog.setArguments(args);
        // Text, accept and reject are left empty; onCreate then replaces the reject text, because
        // an empty one would hide the cancel button.
        colorDialog.SetTexts(title, "", "", "");
        return colorDialog;
    }

    public void SetListener(OnSetClickListener listener) {
        colorListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in newInstance because getString needs the fragment attached to a
        // context; onCreate runs before onCreateView reads the arguments.
        getArguments().putString("reject", getString(R.string.cancel));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.acceptBtn).setVisibility(View.GONE);
        view.findViewById(R.id.dialogText).setVisibility(View.GONE);
        LinearLayout colorHolder = view.findViewById(R.id.colorHolder);
        colorHolder.setVisibility(View.VISIBLE);
        // 40 dp converted to pixels, for example 80 px at density 2.0.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            TextView swatch = new TextView(getActivity());
            // Zero width with weight 1 gives all nine swatches an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
            params.setMargins(2, 2, 2, 2);
            swatch.setLayoutParams(params);
            swatch.setGravity(android.view.Gravity.CENTER);
            swatch.setBackgroundColor(color);
            swatch.setTextColor(0xff808080);
            // An exact int comparison; a colour outside this list marks no swatch.
            if (color == getArguments().getInt("color")) {
                swatch.setText("✓");
            }
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes whether or not a listener is set.
                    dismiss();
                    if (colorListener != null) {
                        colorListener.onAccept(color);
                    }
                }
            });
            colorHolder.addView(swatch);
        }
        return view;
    }
}
