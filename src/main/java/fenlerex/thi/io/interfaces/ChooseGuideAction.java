/*
 * Callback for when the user picks an adventure guide from a view.
 */
package fenlerex.thi.io.interfaces;

import android.view.View;

import fenlerex.thi.io.models.program.AdventureGuide;

public interface ChooseGuideAction {
    void onAdventureGuideChoice(View v, AdventureGuide guide);
}
