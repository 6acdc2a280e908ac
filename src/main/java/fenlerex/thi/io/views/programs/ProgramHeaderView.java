/*
 * Card at the top of a program screen. It pads itself, sets the card background and inflates the
 * header layout. On each updateProgram it shows the name and loads the image, then lets the
 * embedded time view decide whether to show.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramHeaderView extends RelativeLayout implements ProgramUi {
    @InjectView(R.id.program_image)
    ImageView programImage;

    @InjectView(R.id.program_title)
    TextView programTitle;

    @InjectView(R.id.program_time)
    ProgramHeaderTimeView programTime;

    public ProgramHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        int padding = getResources().getDimensionPixelSize(R.dimen.spacing_medium);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.bg_view_challenge_card);
        LayoutInflater.from(getContext()).inflate(R.layout.view_program_header, this, true);
        ButterKnife.inject(this);
    }

    @Override
    public void updateProgram(Program program) {
        programTitle.setText(program.getName());

        // The picture is requested from the app-wide photo manager for the program's image URL and
        // delivered into programImage.
        ThiApplication.getInstance().getPhotoManager()
                .loadPicture(getContext(), program.getImageUrl())
                .into(programImage);

        // Forwarded so the time line can hide itself when the program has no unit or has reached
        // its last day.
        programTime.updateProgram(program);
    }
}
