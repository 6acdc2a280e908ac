/*
 * Reuses the ProgramInfoView card to show a program's description in place of its content.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import fenlerex.thi.io.models.challenge.Program;

public class ProgramDescriptionView extends ProgramInfoView {

    public ProgramDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String contentToDisplay(Program program) {
        return program.getDescription();
    }

    @Override
    protected boolean shouldHide(Program program) {
        // The card shows only when content is empty and description is not. For example, content
        // "" with description "Week one" displays the card.
        return !TextUtils.isEmpty(program.getContent()) || TextUtils.isEmpty(program.getDescription());
    }
}
