/*
 * Binds the image, title and time views of a ProgramHeaderView once its layout is inflated, and
 * reset clears all three fields.
 */
package fenlerex.thi.io.views.programs;

import android.view.View;

import fenlerex.thi.io.R;

public class ProgramHeaderView$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final fenlerex.thi.io.views.programs.ProgramHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.program_image, "field 'programImage'");
    target.programImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.program_title, "field 'programTitle'");
    target.programTitle = (android.widget.TextView) view;
    // All three ids are required, and each view is cast to its field type. A view of another class
    // under one of these ids fails with a ClassCastException here.
    view = finder.findRequiredView(source, R.id.program_time, "field 'programTime'");
    target.programTime = (fenlerex.thi.io.views.programs.ProgramHeaderTimeView) view;
  }

  public static void reset(fenlerex.thi.io.views.programs.ProgramHeaderView target) {
    target.programImage = null;
    target.programTitle = null;
    target.programTime = null;
  }
}
