/*
 * Binds a ProgramViewEmpty. It first runs the ProgramView injector for the inherited fields and
 * click handlers. It then requires the load button, its progress bar and label, and the header.
 */
package fenlerex.thi.io.views.programs;

import android.view.View;

import fenlerex.thi.io.R;

public class ProgramViewEmpty$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final fenlerex.thi.io.views.programs.ProgramViewEmpty target, Object source) {
    fenlerex.thi.io.views.programs.ProgramView$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.load_program_button, "field 'loadProgramButton' and method 'onProgramRequested'");
    target.loadProgramButton = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onProgramRequested();
        }
      });
    view = finder.findRequiredView(source, R.id.program_button_progress_bar, "field 'progressBar'");
    target.progressBar = view;
    view = finder.findRequiredView(source, R.id.program_button_text, "field 'loadProgramText'");
    target.loadProgramText = view;
    // This assigns the subclass's own programUiViews field, which hides the parent's. The subclass
    // list holds only the header, while the parent's list keeps what the parent injector found.
    view = finder.findRequiredView(source, R.id.program_header, "programUiViews");
    target.programUiViews = butterknife.ButterKnife.Finder.listOf(view);
  }

  public static void reset(fenlerex.thi.io.views.programs.ProgramViewEmpty target) {
    // Parent fields are cleared first, then the subclass's own.
    fenlerex.thi.io.views.programs.ProgramView$$ViewInjector.reset(target);
    target.loadProgramButton = null;
    target.progressBar = null;
    target.loadProgramText = null;
    target.programUiViews = null;
  }
}
