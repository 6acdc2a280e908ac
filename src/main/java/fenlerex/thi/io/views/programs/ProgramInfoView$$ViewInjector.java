/*
 * Binds the title text and the WebView of a ProgramInfoView, including subclasses that share its
 * layout, and reset clears both fields.
 */
package fenlerex.thi.io.views.programs;

import android.view.View;

import fenlerex.thi.io.R;

public class ProgramInfoView$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final fenlerex.thi.io.views.programs.ProgramInfoView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    // A required id missing from the layout makes injection throw.
    target.contentView = (android.webkit.WebView) view;
  }

  public static void reset(fenlerex.thi.io.views.programs.ProgramInfoView target) {
    target.titleView = null;
    target.contentView = null;
  }
}
