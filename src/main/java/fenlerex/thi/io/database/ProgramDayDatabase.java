/*
 * Stores Program snapshots in a SQLite table with one row per program id and day number, each row
 * holding the program as JSON from a shared Gson instance. saveProgram writes the current day and
 * back-fills earlier days through setContent. getProgramOrNull, getSavedProgramCount and
 * getCursorForProgram read those rows back by id. Every read or write method opens its own
 * database handle, and all but getCursorForProgram close it before returning.
 */
package fenlerex.thi.io.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import fenlerex.thi.io.models.challenge.Program;

public class ProgramDayDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "program_day.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "program_day";
    private static final Gson gson = new Gson();

    public ProgramDayDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key on id and day allows one row per program day, which is what
        // makes the insert-only path in setContent refuse duplicates.
        String createTable = String.format("CREATE TABLE %s (%s VARCHAR(100), %s INT, %s TEXT, PRIMARY KEY (%s, %s))",
                TABLE_NAME, Column.ID, Column.DAY, Column.CONTENT, Column.ID, Column.DAY);
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return The number of saved days from a program so far
     */
    public int getSavedProgramCount(String programId) {
        String whereClause = String.format("%s = ?", Column.ID);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{Column.CONTENT}, whereClause,
                new String[]{String.valueOf(programId)}, null, null, null);

        // The count is the number of rows for this id, not the highest day: with days 0, 1, 2 and
        // 5 saved it returns 4.
        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count;
    }

    /**
     * When looking for the program of a particular day, if this day doesn't exist in the table for the particular id, returns null
     */
    @Nullable
    public Program getProgramOrNull(String programId, int day) {
        // Only the id is bound as an argument; the day is an int formatted straight into the
        // clause.
        String whereClause = String.format("%s = ? AND %s = %d", Column.ID, Column.DAY, day);
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, new String[]{Column.CONTENT}, whereClause,
                new String[]{String.valueOf(programId)}, null, null, null);
        String json = null;
        if (cursor.getCount() >= 1) {
            if (cursor.moveToFirst()) {
                json = cursor.getString(0);
            }
        }

        cursor.close();
        db.close();

        Program program = null;
        // A missing row or an empty CONTENT leaves json null or empty, so parsing is skipped and
        // null is returned below.
        if (!TextUtils.isEmpty(json)) {
            program = gson.fromJson(json, Program.class);
        }

        // Don't return an empty program
        if (program != null && program.getContent() != null) {
            return program;
        } else {
            return null;
        }
    }

    public static final class Column {
        public static final String ID = "_id";
        public static final String CONTENT = "CONTENT";
        public static final String DAY = "DAY";

    }

    /**
     * Returns an open cursor of id, day and content rows ordered by day ascending. The caller owns
     * it and must close it, since the database handle is left open here.
     */
    public Cursor getCursorForProgram(Program program) {
        String whereClause = String.format("%s = ?", Column.ID);
        SQLiteDatabase db = getReadableDatabase();

        return db.query(TABLE_NAME, new String[]{Column.ID, Column.DAY, Column.CONTENT}, whereClause,
                new String[]{String.valueOf(program.getId())}, null, null, Column.DAY);
    }

    public void saveProgram(Program program) {
        int numDays = program.getDaysIntoProgram();
        int programLength =program.getDaysInProgram();
        // Back-fill covers day 0 up to one less than the smaller of days into and days in program.
        // With 5 days into a 3-day program, day 5 is replaced and days 0, 1 and 2 are inserted if
        // absent. When days into is zero or negative the loop does not run.
        int max = Math.min(numDays, programLength);
        SQLiteDatabase db = getWritableDatabase();
        // The current day is written with overwrite, so its row reflects the latest state of the
        // program.
        setContent(db, program.getId(), numDays, program, true);
        for (int i = 0; i < max; i++) {
            Program p = program.clone(i);
            // Earlier days are written without overwrite, so a day already saved keeps its first
            // stored snapshot.
            setContent(db, program.getId(), i, p, false);
        }
        db.close();
    }

    private void setContent(SQLiteDatabase db, String id, int day, Program program, boolean overwrite) {
        ContentValues cv = new ContentValues();

        cv.put(Column.ID, id);
        cv.put(Column.DAY, day);
        cv.put(Column.CONTENT, gson.toJson(program));
        if (overwrite) {
            // replace removes any row with the same id and day before inserting, so the call
            // succeeds whether or not the day exists.
            db.replace(TABLE_NAME, null, cv);
        } else {
            // Is not overwritable (already exists)
            try {
                // On a key conflict insertOrThrow throws SQLException. Catching it and only
                // logging keeps the rest of the back-fill loop running.
                db.insertOrThrow(TABLE_NAME, null, cv);
            } catch (SQLException e) {
                Log.d(ProgramDayDatabase.class.getSimpleName(), "Error inserting program " + program.toString());
            }
        }
    }

}
