/*
 * Declares a mouth selection view that adds no behaviour, passing its context and menu view
 * unchanged to MouthSelectionView.
 */
package com.mivevan.funnymouth.view.theme;

import android.content.Context;

import com.mivevan.funnymouth.view.MenuView;

public class RealMouthSelectionView extends MouthSelectionView {

    public RealMouthSelectionView(Context context, MenuView menuView) {
        super(context, menuView);
    }
}
