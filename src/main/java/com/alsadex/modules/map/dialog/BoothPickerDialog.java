/*
 * Shows a list dialog of booth names and hands the booth the user taps to a listener.
 */
package com.alsadex.modules.map.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alsadex.models.GEBooth;

import java.util.List;

/**
 * Lists booths by name and hands the one tapped to its listener.
 */
public final class BoothPickerDialog {

    private BoothPickerDialog() {
    }

    public static AlertDialog show(Context context, final List<GEBooth> booths, final OnBoothSelectedListener listener) {
        // Names are filled in list order, so the tapped row index maps straight back to the booth
        // list. Tapping the second row, for example, hands over booths.get(1).
        String[] names = new String[booths.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = booths.get(i).getBoothName();
        return new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onBoothSelected(booths.get(which));
            }
        }).show();
    }
}
