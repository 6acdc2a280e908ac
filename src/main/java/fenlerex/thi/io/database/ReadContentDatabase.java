package fenlerex.thi.io.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import fenlerex.thi.io.models.ChallengeData;

/**
 * Tracks which challenge content has been read for each week of its program.
 * <p/>
 * Marking a challenge read for a week removes its entries for older weeks.
 */
public class ReadContentDatabase extends SQLiteOpenHelper {

    /**
     * A version bump drops the table in onUpgrade, losing all read marks.
     */
    private static final String DATABASE_NAME = "read_content.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = ReadContentDatabase.class.getSimpleName();
    public static final String TABLE_READ_CONTENT = "read_content";
    public static final String COLUMN_NAME = "_name";
    public static final String COLUMN_WEEK = "_week";
    public static final String COLUMN_ID = "_id";


    public ReadContentDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT, %s INTEGER )",
                TABLE_READ_CONTENT, COLUMN_ID, COLUMN_NAME, COLUMN_WEEK);
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_READ_CONTENT);
        onCreate(db);
    }

    private boolean isRead(String name, int week) {
        boolean read = false;
        // The week is formatted into the SQL; only the name is a bound argument.
        String query = String.format("SELECT 1 FROM %s  WHERE %s = ? AND %s = %s", TABLE_READ_CONTENT, COLUMN_NAME, COLUMN_WEEK, week);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{name});
        if (cursor.getCount() > 0) {
            read = true;
        }
        cursor.close();
        db.close();
        return read;
    }

    private void deleteOlderEntries(SQLiteDatabase db, String name, int week){
        // Strictly older weeks only, so the row just inserted for this week survives.
        String query = String.format("DELETE FROM %s WHERE %s = ? AND %s < %d", TABLE_READ_CONTENT, COLUMN_NAME, COLUMN_WEEK, week);
        db.execSQL(query, new Object[]{name});
    }

    private void markRead(String name, int week) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_WEEK, week);
        SQLiteDatabase db = getWritableDatabase();
        // No uniqueness on name and week, so marking the same week twice stores two rows.
        db.insert(TABLE_READ_CONTENT, null, cv);
        deleteOlderEntries(db, name, week);
        db.close();
    }

    /**
     * @return True if the challenge program for the particular week has been read OR if the challenge is not a program
     */
    public boolean isRead(ChallengeData program) {
        // The id is turned into a string to match the text name column.
        String contentName = "" + program.getId();
        // The "week" is the program's days-in-program value; 0 means no week to track.
        int week = program.getSummary().getProgram().getDaysInProgram();
        boolean noContent = TextUtils.isEmpty(program.getSummary().getProgram().getContent());
        // A week of 0 is always treated as read
        return noContent || (week == 0) || isRead(contentName, week);
    }

    /**
     * Mark the challenge saved for the provided week. Any older entries will be removed.
     */
    public void markRead(ChallengeData program) {
        String contentName = "" +program.getId();
        int week = program.getSummary().getProgram().getDaysInProgram();
        // Week 0 is never stored, matching isRead which treats it as read.
        if(week != 0){
            markRead(contentName, week);
        }
    }


}
