/*
 * Callback asking its implementer to show the guide view.
 */
package fenlerex.thi.io.interfaces;

public interface GuideInterface {
    void showGuideView();
}
