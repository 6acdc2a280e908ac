package fenlerex.thi.io.interfaces;

/**
 * An interface that handles custom title objects.
 */
public interface TitleAdapter {
    /**
     * Returns the title for the given page.
     *
     * @param position the index of the tab.
     * @return the CharSequence to display in the Tab.
     */
    CharSequence getPageTitle(int position);
}
