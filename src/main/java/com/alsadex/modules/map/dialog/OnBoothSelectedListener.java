/*
 * Receives the booth that the user picks in BoothPickerDialog.
 */
package com.alsadex.modules.map.dialog;

import com.alsadex.models.GEBooth;

public interface OnBoothSelectedListener {

    void onBoothSelected(GEBooth booth);
}
