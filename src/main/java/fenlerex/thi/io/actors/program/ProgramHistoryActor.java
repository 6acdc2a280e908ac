/*
 * A single callback that hands the implementer a new Cursor.
 */
package fenlerex.thi.io.actors.program;

import android.database.Cursor;

public interface ProgramHistoryActor {
    void updateCursor(Cursor cursor);
}
