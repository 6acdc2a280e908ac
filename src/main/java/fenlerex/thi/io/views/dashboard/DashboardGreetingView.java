/*
 * A horizontal row that shows a greeting with the user's full name. The constructor inflates the
 * layout into this view and then binds greetingText. updateUser formats the greeting string
 * resource with the name and writes it straight into the text view.
 */
package fenlerex.thi.io.views.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.phrase.Phrase;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.User;

public class DashboardGreetingView extends LinearLayout {
    @InjectView(R.id.greeting_text)
    TextView greetingText;

    public DashboardGreetingView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_dashboard_greeting, this, true);
        // Binding must follow the inflate so greeting_text is already a child when it is looked
        // up.
        ButterKnife.inject(this);
    }

    public void updateUser(User user) {
        String fullName = user.getFullName();
        // Phrase fills the "1" key in the greeting resource with the full name, so that resource
        // has to contain that key.
        Phrase.from(getContext(), R.string.mobile_todo_your_day)
                .put("1", fullName)
                .into(greetingText);
    }
}
