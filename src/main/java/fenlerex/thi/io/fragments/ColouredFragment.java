/*
 * Reads the primary and accent hex colours from the application's swatch in onCreate and keeps
 * them as parsed colour ints for subclasses.
 */
package fenlerex.thi.io.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;

import fenlerex.thi.io.ThiApplication;

/**
 *  A base fragment that allows access to the theme colours
 */
public abstract class ColouredFragment extends Fragment {


    private int primaryColour;
    private int secondaryColour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // swatch value makes fragment creation fail.
        primaryColour = Color.parseColor(ThiApplication.getInstance().getColourSwatch().getPrimaryHex());
        secondaryColour = Color.parseColor(ThiApplication.getInstance().getColourSwatch().getAccentHex());
    }

    protected int getPrimaryColour(){
        return primaryColour;
    }

    protected int getSecondaryColour(){
        return secondaryColour;
    }
}
