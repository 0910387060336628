/*
 * Keeps the driver app's local SQLite store: six tables hold GPS fixes, service history, scheduled
 * services, messages, taximeter readings and free log text, and every save method stamps each row
 * with a local created_at string. The string constants name each table and column once and are
 * reused by the CREATE TABLE statements, the inserts and the queries, so a column rename only has
 * to change here. Each save method opens a writable database, inserts one ContentValues row,
 * closes the connection and returns the new row id. Each getAll method runs a SELECT, copies each
 * cursor row onto a model object by column name, then closes the cursor and the database. Raising
 * DATABASE_VERSION makes the framework call onUpgrade, which drops the six tables and rebuilds
 * them, so stored rows do not survive a schema change.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The framework opens the database file lazily, on the first getWritableDatabase or
 * getReadableDatabase call, and onCreate or onUpgrade runs during that first open.
 */
public class GeoTaxiSQLiteHelper extends SQLiteOpenHelper {

    private static final String LOG = "DatabaseHelper";
    //Database Version
    private static final int DATABASE_VERSION = 5;
    //Database Name
    private static final String DATABASE_NAME = "GeoTaxiDriver";
    // Table Names
    private static final String TABLE_TRACK_GPS = "locations";
    private static final String TABLE_SESSION = "session";
    private static final String TABLE_SERVICE_HISTORY = "services";
    private static final String TABLE_MESSAGES = "messages";
    private static final String TABLE_TAXIMETER = "taximeter";
    private static final String TABLE_SCHEDULE = "schedule";
    private static final String TABLE_LOG = "log";
    // Common column names
    private static final String KEY_ID = "id";
    /**
     * Shared by all six tables; every save method fills it from getDateTime and every getAll
     * method reads it back with getString, so it travels as formatted text rather than as a
     * number.
     */
    private static final String KEY_CREATED_AT = "created_at";
    // Track GPS table - column names
    private static final String KEY_TRACK_GPS_COL_SERVICE_ID = "service_id";
    private static final String KEY_TRACK_GPS_COL_DRIVER_ID = "driver_id";
    private static final String KEY_TRACK_GPS_COL_TAXI_ID = "taxi_id";
    private static final String KEY_TRACK_GPS_COL_TAXI_STATE = "taxi_state";
    private static final String KEY_TRACK_GPS_COL_LATITUDE = "latitude";
    private static final String KEY_TRACK_GPS_COL_LONGITUDE = "longitude";
    private static final String KEY_TRACK_GPS_COL_ALTITUDE = "altitude";
    private static final String KEY_TRACK_GPS_COL_SPEED = "speed";
    private static final String KEY_TRACK_GPS_COL_BEARING = "bearing";
    private static final String KEY_TRACK_GPS_COL_ACCURACY = "accuracy";
    /**
     * Declared as TIME, which SQLite maps to NUMERIC affinity, so the long passed to saveLocation
     * is stored as an integer and getLong in getAllLocations returns the same value.
     */
    private static final String KEY_TRACK_GPS_COL_TIME = "time";
    /**
     * Stored exactly as the caller passes it; nothing in this class computes or checks the
     * distance between consecutive fixes.
     */
    private static final String KEY_TRACK_GPS_COL_DISTANCE = "distance_from_last";
    //Services table - column names
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_ID = "service_id";
    /**
     * driver_id is the column getAllServices filters on; service_id carries the caller's service
     * number and is separate from the table's own id key.
     */
    private static final String KEY_SERVICE_HISTORY_COL_DRIVER_ID = "driver_id";
    private static final String KEY_SERVICE_HISTORY_COL_TAXI_ID = "taxi_id";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_DESCRIPTION = "description";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_TYPE = "type";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_USER_NAME = "user_name";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_USER_LASTNAME = "user_lastname";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS = "address";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_COMPLEMENT = "address_complement";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LATITUDE = "address_latitude";
    private static final String KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LONGITUDE = "address_longitude";

    //Messages table columns name;
    private static final String KEY_MESSAGES_COL_DRIVER_ID = "driver_id";
    /**
     * The messages table's driver_id is what getAllMessages filters on, while sender_id is only
     * stored and read back.
     */
    private static final String KEY_MESSAGES_COL_SENDER_ID = "sender_id";
    private static final String KEY_MESSAGES_COL_MESSAGE = "message";

    //Taximeter table columns name;
    private static final String KEY_TAXIMETER_COL_DRIVER_ID = "driver_id";
    /**
     * getAllTaximeters filters on this service_id column alone, and the driver_id column is read
     * back into the model's user id.
     */
    private static final String KEY_TAXIMETER_COL_SERVICE_ID = "service_id";
    private static final String KEY_TAXIMETER_COL_SOURCE = "source";
    private static final String KEY_TAXIMETER_COL_VALUE = "value";

    //Schedule table columns name;
    private static final String KEY_SCHEDULE_COL_SERVICE_ID = "schedule_id";
    /**
     * These schedule columns carry their own prefixed names, so the service number lives in
     * schedule_id, not service_id; queries on this table must use these constants rather than the
     * names used by the other tables.
     */
    private static final String KEY_SCHEDULE_COL_DRIVER_ID = "schedule_driver_id";
    private static final String KEY_SCHEDULE_COL_CLIENT_NAME = "scheduled_client_name";
    private static final String KEY_SCHEDULE_COL_CLIENT_LASTNAME = "scheduled_client_lastname";
    private static final String KEY_SCHEDULE_COL_CLIENT_CELLPHONE = "scheduled_client_phone_number";
    private static final String KEY_SCHEDULE_COL_ADDRESS = "scheduled_address";
    private static final String KEY_SCHEDULE_COL_OBSERVATION = "scheduled_observation";
    private static final String KEY_SCHEDULE_COL_SERVICE_LATITUDE= "scheduled_latitude";
    private static final String KEY_SCHEDULE_COL_SERVICE_LONGITUDE = "scheduled_longitude";
    /**
     * Kept as TEXT exactly as received, with no parsing or format check, so any sorting or
     * comparison by this value depends on the format the caller sends.
     */
    private static final String KEY_SCHEDULE_COL_SERVICE_DATE = "scheduled_date";

    //Log table column name;
    private static final String KEY_LOG_COL_TEXT = "log_text";


    /**
     * id is INTEGER PRIMARY KEY, which makes it the SQLite rowid: saveLocation never sets it,
     * SQLite assigns it, and insert returns it. DOUBLE columns get REAL affinity; DATETIME gets
     * NUMERIC, but a "yyyy-MM-dd HH:mm:ss" string is not a number, so it stays TEXT.
     */
    private static final String CREATE_TABLE_TRACK_GPS = "CREATE TABLE "
            + TABLE_TRACK_GPS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TRACK_GPS_COL_SERVICE_ID
            + " INTEGER," + KEY_TRACK_GPS_COL_DRIVER_ID + " INTEGER," + KEY_TRACK_GPS_COL_TAXI_ID + " INTEGER,"
            + KEY_TRACK_GPS_COL_TAXI_STATE + " INTEGER," + KEY_TRACK_GPS_COL_LATITUDE + " DOUBLE,"
            + KEY_TRACK_GPS_COL_LONGITUDE + " DOUBLE," + KEY_TRACK_GPS_COL_ALTITUDE + " DOUBLE,"
            + KEY_TRACK_GPS_COL_SPEED + " DOUBLE," + KEY_TRACK_GPS_COL_BEARING + " DOUBLE,"
            + KEY_TRACK_GPS_COL_ACCURACY + " DOUBLE," + KEY_TRACK_GPS_COL_TIME + " TIME,"
            + KEY_TRACK_GPS_COL_DISTANCE + " DOUBLE," + KEY_CREATED_AT + " DATETIME" + ")";


    /**
     * No unique constraint on service_id, so saving the same service twice yields two rows and
     * both appear in getAllServices.
     */
    private static final String CREATE_TABLE_SERVICE_HISTORY = "CREATE TABLE " + TABLE_SERVICE_HISTORY + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_SERVICE_HISTORY_COL_SERVICE_ID + " INTEGER," + KEY_SERVICE_HISTORY_COL_DRIVER_ID + " INTEGER,"
            + KEY_SERVICE_HISTORY_COL_TAXI_ID + " INTEGER," + KEY_SERVICE_HISTORY_COL_SERVICE_DESCRIPTION + " TEXT,"
            + KEY_SERVICE_HISTORY_COL_SERVICE_TYPE + " TEXT," + KEY_SERVICE_HISTORY_COL_SERVICE_USER_NAME + " TEXT,"
            + KEY_SERVICE_HISTORY_COL_SERVICE_USER_LASTNAME + " TEXT," + KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS + " TEXT,"
            + KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_COMPLEMENT + " TEXT," + KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LATITUDE
            + " DOUBLE," + KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LONGITUDE + " DOUBLE," +
            KEY_CREATED_AT + " DATETIME" + ")";


    /**
     * Same id rowid scheme as the other tables; getAllMessages relies on id growing with each
     * insert to return the newest messages first.
     */
    private static final String CREATE_TABLE_MESSAGES= "CREATE TABLE " + TABLE_MESSAGES + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_MESSAGES_COL_DRIVER_ID + " INTEGER," + KEY_MESSAGES_COL_SENDER_ID
            + " INTEGER," + KEY_MESSAGES_COL_MESSAGE + " TEXT,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    /**
     * value is REAL, so the fare figure is kept as a double; source is free text from the caller.
     */
    private static final String CREATE_TABLE_TAXIMETER= "CREATE TABLE " + TABLE_TAXIMETER + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_TAXIMETER_COL_DRIVER_ID + " INTEGER,"
            + KEY_TAXIMETER_COL_SERVICE_ID + " INTEGER," + KEY_TAXIMETER_COL_SOURCE+ " TEXT,"
            + KEY_TAXIMETER_COL_VALUE+ " DOUBLE," + KEY_CREATED_AT + " DATETIME" + ")";

    /**
     * Unlike the other tables, the service date is a TEXT column separate from created_at, so the
     * scheduled time and the moment the row was saved are kept apart.
     */
    private static final String CREATE_TABLE_SCHEDULE= "CREATE TABLE " + TABLE_SCHEDULE + "(" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_SCHEDULE_COL_SERVICE_ID + " INTEGER,"
            + KEY_SCHEDULE_COL_DRIVER_ID + " INTEGER," + KEY_SCHEDULE_COL_CLIENT_NAME+ " TEXT,"
            + KEY_SCHEDULE_COL_CLIENT_LASTNAME + " TEXT," + KEY_SCHEDULE_COL_CLIENT_CELLPHONE + " TEXT,"
            + KEY_SCHEDULE_COL_ADDRESS + " TEXT," + KEY_SCHEDULE_COL_OBSERVATION + " TEXT,"
            + KEY_SCHEDULE_COL_SERVICE_LATITUDE + " DOUBLE," + KEY_SCHEDULE_COL_SERVICE_LONGITUDE + " DOUBLE,"
            + KEY_SCHEDULE_COL_SERVICE_DATE + " TEXT," + KEY_CREATED_AT + " DATETIME" + ")";

    /**
     * Holds only text and a timestamp, with no driver or service column, so getAllLogs cannot
     * filter and returns every row.
     */
    private static final String CREATE_TABLE_LOG= "CREATE TABLE " + TABLE_LOG + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_LOG_COL_TEXT + " TEXT," + KEY_CREATED_AT + " DATETIME" + ")";

    /**
     * The null CursorFactory makes queries return the default cursor type; DATABASE_NAME fixes the
     * file name, so every instance in the app opens the same database file.
     */
    public GeoTaxiSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the database file does not yet exist, and again from onUpgrade after the
     * drops; the order of the six statements does not matter because no table references another.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_TRACK_GPS);
        db.execSQL(CREATE_TABLE_SERVICE_HISTORY);
        db.execSQL(CREATE_TABLE_SCHEDULE);
        db.execSQL(CREATE_TABLE_MESSAGES);
        db.execSQL(CREATE_TABLE_TAXIMETER);
        db.execSQL(CREATE_TABLE_LOG);
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION, whatever the gap, so going from
     * any older version to the current one always ends with empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Writes an error-level logcat entry on every upgrade, whatever the old and new version
        // numbers are.
        Log.e("onUpgrade", "SI");
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACK_GPS);
        // IF EXISTS keeps the upgrade going when a table was never created in the older schema;
        // without it the DROP would throw and the rebuild in onCreate would not run.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAXIMETER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
        // create new tables
        onCreate(db);
    }

    /**
     * The floats are stored in REAL columns and read back with getFloat; a float widened to double
     * and narrowed again keeps its value, so a speed of 12.5f comes back as 12.5f. Returns the new
     * id, or -1 when SQLiteDatabase.insert fails.
     */
    public long saveLocation(int driverID, int serviceID, int taxiID, int taxiState, double latitude, double longitude, double altitude,
                             float speed, float bearing, float accuracy, long time, double distance) {
        SQLiteDatabase db = this.getWritableDatabase();
        long track_gps_id;

        ContentValues values = new ContentValues();

        // Parameter order differs from column order (driverID comes first in the signature,
        // service_id first here), so callers must match arguments by name, not by table layout.
        values.put(KEY_TRACK_GPS_COL_SERVICE_ID, serviceID);
        values.put(KEY_TRACK_GPS_COL_DRIVER_ID, driverID);
        values.put(KEY_TRACK_GPS_COL_TAXI_ID, taxiID);
        values.put(KEY_TRACK_GPS_COL_TAXI_STATE, taxiState);
        values.put(KEY_TRACK_GPS_COL_LATITUDE, latitude);
        values.put(KEY_TRACK_GPS_COL_LONGITUDE, longitude);
        values.put(KEY_TRACK_GPS_COL_ALTITUDE, altitude);
        values.put(KEY_TRACK_GPS_COL_SPEED, speed);
        values.put(KEY_TRACK_GPS_COL_BEARING, bearing);
        values.put(KEY_TRACK_GPS_COL_ACCURACY, accuracy);
        values.put(KEY_TRACK_GPS_COL_TIME, time);
        values.put(KEY_TRACK_GPS_COL_DISTANCE, distance);
        values.put(KEY_CREATED_AT, getDateTime());
        // The null column hack is never needed here because values always holds at least
        // created_at, so the row is never empty.
        track_gps_id = db.insert(TABLE_TRACK_GPS, null, values);
        // Closing right after the insert means the next call reopens the database; callers hold no
        // connection between calls.
        db.close();
        return track_gps_id;
    }

    /**
     * Returns the fixes for one service and one driver together; the query has no ORDER BY, so the
     * list follows whatever row order SQLite returns.
     */
    public List<MyTaxiLocation> getAllLocations(int serviceID, int driverID) {
        List<MyTaxiLocation> trackingGPS = new ArrayList<MyTaxiLocation>();
        String selectQuery = "SELECT * FROM " + TABLE_TRACK_GPS + " WHERE " + KEY_TRACK_GPS_COL_SERVICE_ID + "="
                + serviceID + " AND " + KEY_TRACK_GPS_COL_DRIVER_ID + "=" + driverID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty result, so a service with no fixes yields an empty
        // list, never null.
        if (c.moveToFirst()) {
            do {
                MyTaxiLocation track = new MyTaxiLocation();
                // Each lookup is by name through getColumnIndex, which works because SELECT *
                // returns every column defined in CREATE_TABLE_TRACK_GPS.
                track.setServiceID(c.getInt(c.getColumnIndex(KEY_TRACK_GPS_COL_SERVICE_ID)));
                track.setDriverID(c.getInt(c.getColumnIndex(KEY_TRACK_GPS_COL_DRIVER_ID)));
                track.setTaxiID(c.getInt(c.getColumnIndex(KEY_TRACK_GPS_COL_TAXI_ID)));
                track.setTaxiState(c.getInt(c.getColumnIndex(KEY_TRACK_GPS_COL_TAXI_STATE)));
                track.setLatitude(c.getDouble(c.getColumnIndex(KEY_TRACK_GPS_COL_LATITUDE)));
                track.setLongitude(c.getDouble(c.getColumnIndex(KEY_TRACK_GPS_COL_LONGITUDE)));
                track.setAltitude(c.getDouble(c.getColumnIndex(KEY_TRACK_GPS_COL_ALTITUDE)));
                track.setSpeed(c.getFloat(c.getColumnIndex(KEY_TRACK_GPS_COL_SPEED)));
                track.setBearing(c.getFloat(c.getColumnIndex(KEY_TRACK_GPS_COL_BEARING)));
                track.setAccuracy(c.getFloat(c.getColumnIndex(KEY_TRACK_GPS_COL_ACCURACY)));
                track.setTime(c.getLong(c.getColumnIndex(KEY_TRACK_GPS_COL_TIME)));
                track.setDistanceFromLast(c.getDouble(c.getColumnIndex(KEY_TRACK_GPS_COL_DISTANCE)));
                // created_at comes back as the formatted string written by getDateTime, not as a
                // parsed date.
                track.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                trackingGPS.add(track);
            } while (c.moveToNext());
        }
        // The cursor is closed before the database that produced it, and both close only after the
        // last row has been copied.
        c.close();
        db.close();
        return trackingGPS;
    }

    /**
     * The delete has no where clause, so it removes fixes for every service and driver, not just
     * the current one.
     */
    public void deleteAllLocations(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRACK_GPS, null, null); //Borra todos los datos de la tabla TABLE_TRACK_GPS
    }

    /**
     * Stores one completed or accepted service for later listing; client name, address and
     * complement go in as given, and a null String is stored as SQL NULL.
     */
    public long saveService(int driverID, int serviceID, int taxiID, String serviceDescription, String serviceType, String clientName, String clientLastname, String serviceAddress,
                            String serviceComplement, double latitude, double longitude) {
        SQLiteDatabase db = this.getWritableDatabase();
        long service_record_id;
        ContentValues values = new ContentValues();
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_ID, serviceID);
        values.put(KEY_SERVICE_HISTORY_COL_DRIVER_ID, driverID);
        values.put(KEY_SERVICE_HISTORY_COL_TAXI_ID, taxiID);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_DESCRIPTION, serviceDescription);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_TYPE, serviceType);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_USER_NAME, clientName);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_USER_LASTNAME, clientLastname);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS, serviceAddress);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_COMPLEMENT, serviceComplement);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LATITUDE, latitude);
        values.put(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LONGITUDE, longitude);
        values.put(KEY_CREATED_AT, getDateTime());

        service_record_id = db.insert(TABLE_SERVICE_HISTORY, null, values);
        db.close(); // Closing database connection
        return service_record_id;
    }

    /**
     * Returns at most 30 services for the driver, newest first by id. Example: with ids 1 to 45
     * for that driver, the list runs 45, 44, down to 16.
     */
    public List<MyTaxiService> getAllServices(int driverID) {
        List<MyTaxiService> services = new ArrayList<MyTaxiService>();

        String selectQuery = "SELECT * FROM " + TABLE_SERVICE_HISTORY + " WHERE " + KEY_SERVICE_HISTORY_COL_DRIVER_ID+ "="
                + driverID + " ORDER BY " + KEY_ID + " DESC LIMIT 30";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // With no stored services the loop is skipped and the caller gets an empty list.
        if (c.moveToFirst()) {
            do {
                MyTaxiService service = new MyTaxiService();
                service.setServiceID(c.getInt(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_ID)));
                service.setDriverID(c.getInt(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_DRIVER_ID)));
                service.setTaxiID(c.getInt(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_TAXI_ID)));
                service.setServiceDescription(c.getString(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_DESCRIPTION)));
                service.setServiceType(c.getString(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_TYPE)));
                service.setClientName(c.getString(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_USER_NAME)));
                service.setClientLastname(c.getString(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_USER_LASTNAME)));
                service.setServiceAddress(c.getString(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS)));
                service.setServiceComplement(c.getString(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_COMPLEMENT)));
                service.setLatitude(c.getDouble(c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LATITUDE)));
                // The extra parentheses around getColumnIndex change nothing; longitude is read as
                // a double like latitude.
                service.setLongitude(c.getDouble((c.getColumnIndex(KEY_SERVICE_HISTORY_COL_SERVICE_ADDRESS_LONGITUDE))));

                service.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                services.add(service);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return services;
    }

    /**
     * userID goes into the driver_id column, so getAllMessages with the same number finds these
     * messages.
     */
    public long saveMessage(int userID, int senderID, String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        long message_id;
        ContentValues values = new ContentValues();
        values.put(KEY_MESSAGES_COL_DRIVER_ID, userID);
        values.put(KEY_MESSAGES_COL_SENDER_ID, senderID);
        values.put(KEY_MESSAGES_COL_MESSAGE, message);
        values.put(KEY_CREATED_AT, getDateTime());

        message_id = db.insert(TABLE_MESSAGES, null, values);
        db.close(); // Closing database connection
        return message_id;
    }

    /**
     * Returns at most the 40 newest messages for the driver, newest first; older rows stay in the
     * table but are not returned.
     */
    public List<MyMessage> getAllMessages(int driverID) {
        List<MyMessage> messages = new ArrayList<MyMessage>();

        String selectQuery = "SELECT * FROM " + TABLE_MESSAGES + " WHERE " + KEY_MESSAGES_COL_DRIVER_ID + "="
                + driverID + " ORDER BY " + KEY_ID + " DESC LIMIT " + 40;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MyMessage message = new MyMessage();
                // Each MyMessage gets the stored driver, sender, text and created_at; the row id
                // is not copied onto it.
                message.setDriverID(c.getInt(c.getColumnIndex(KEY_MESSAGES_COL_DRIVER_ID)));
                message.setSenderID(c.getInt(c.getColumnIndex(KEY_MESSAGES_COL_SENDER_ID)));
                message.setMessage(c.getString(c.getColumnIndex(KEY_MESSAGES_COL_MESSAGE)));
                message.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                messages.add(message);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return messages;
    }

    /**
     * Adds one reading per call and never updates an earlier one, so a service's history is the
     * sequence of rows with its service id.
     */
    public long saveTaximeter(int userID, int serviceID, String source, double value) {
        SQLiteDatabase db = this.getWritableDatabase();
        long taximeter_id;
        ContentValues values = new ContentValues();
        values.put(KEY_TAXIMETER_COL_DRIVER_ID, userID);
        values.put(KEY_TAXIMETER_COL_SERVICE_ID, serviceID);
        values.put(KEY_TAXIMETER_COL_SOURCE, source);
        values.put(KEY_TAXIMETER_COL_VALUE, value);
        values.put(KEY_CREATED_AT, getDateTime());

        taximeter_id = db.insert(TABLE_TAXIMETER, null, values);
        db.close(); // Closing database connection
        return taximeter_id;
    }

    /**
     * Clears readings for every service and driver in one call.
     */
    public void deleteAllTaximeter(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TAXIMETER, null, null); //Borra todos los datos de la tabla
    }

    /**
     * Orders by ascending id, so readings come back oldest first in the order they were saved; it
     * matches on service_id only, so rows from any driver with that service id are included.
     */
    public List<MyTaximeter> getAllTaximeters(int serviceID) {
        List<MyTaximeter> taximetervalues = new ArrayList<MyTaximeter>();

        String selectQuery = "SELECT * FROM " + TABLE_TAXIMETER + " WHERE " + KEY_TAXIMETER_COL_SERVICE_ID + "="
                + serviceID + " ORDER BY " + KEY_ID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MyTaximeter taximeter = new MyTaximeter();
                taximeter.setServiceID(c.getInt(c.getColumnIndex(KEY_TAXIMETER_COL_SERVICE_ID)));
                // The driver_id column is exposed on the model as the user id, matching the userID
                // parameter of saveTaximeter.
                taximeter.setUserID(c.getInt(c.getColumnIndex(KEY_TAXIMETER_COL_DRIVER_ID)));
                taximeter.setSource(c.getString(c.getColumnIndex(KEY_TAXIMETER_COL_SOURCE)));
                taximeter.setValue(c.getDouble(c.getColumnIndex(KEY_TAXIMETER_COL_VALUE)));
                taximeter.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
                taximetervalues.add(taximeter);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return taximetervalues;
    }

    /**
     * The phone number arrives as a String and is kept as text, leading zeros included.
     */
    public long saveScheduledService(int userID, int serviceID, String clientname, String clientlastname,String clientphonenumber,
                                     String address, String observation, double latitude, double longitude, String servicedate) {
        SQLiteDatabase db = this.getWritableDatabase();
        long scheduled_service_id;
        ContentValues values = new ContentValues();
        // serviceID is written to the schedule_id column, the name getAllScheduledServices reads
        // it back from.
        values.put(KEY_SCHEDULE_COL_SERVICE_ID, serviceID);
        values.put(KEY_SCHEDULE_COL_DRIVER_ID, userID);
        values.put(KEY_SCHEDULE_COL_CLIENT_NAME, clientname);
        values.put(KEY_SCHEDULE_COL_CLIENT_LASTNAME, clientlastname);
        values.put(KEY_SCHEDULE_COL_CLIENT_CELLPHONE, clientphonenumber);
        values.put(KEY_SCHEDULE_COL_ADDRESS, address);
        values.put(KEY_SCHEDULE_COL_OBSERVATION, observation);
        values.put(KEY_SCHEDULE_COL_SERVICE_LATITUDE, latitude);
        values.put(KEY_SCHEDULE_COL_SERVICE_LONGITUDE, longitude);
        // The date string is saved verbatim, so a later read returns exactly what was passed here.
        values.put(KEY_SCHEDULE_COL_SERVICE_DATE, servicedate);
        values.put(KEY_CREATED_AT, getDateTime());

        scheduled_service_id = db.insert(TABLE_SCHEDULE, null, values);
        db.close(); // Closing database connection
        return scheduled_service_id;
    }

    /**
     * Returns at most 30 scheduled services for the driver, newest saved first, by insertion id
     * rather than by the scheduled date.
     */
    public List<MyTaxiScheduledService> getAllScheduledServices(int driverID) {
        List<MyTaxiScheduledService> scheduledlist = new ArrayList<MyTaxiScheduledService>();
        String selectQuery = "SELECT * FROM " + TABLE_SCHEDULE + " WHERE " + KEY_SCHEDULE_COL_DRIVER_ID+ "="
                + driverID + " ORDER BY " + KEY_ID + " DESC LIMIT " + 30;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MyTaxiScheduledService service = new MyTaxiScheduledService();
                // The driver id column is used only by the query filter and is not copied onto the
                // returned object.
                service.setServiceID(c.getInt(c.getColumnIndex(KEY_SCHEDULE_COL_SERVICE_ID)));
                service.setClientName(c.getString(c.getColumnIndex(KEY_SCHEDULE_COL_CLIENT_NAME)));
                service.setClientLastname(c.getString(c.getColumnIndex(KEY_SCHEDULE_COL_CLIENT_LASTNAME)));
                service.setServiceTelephone(c.getString(c.getColumnIndex(KEY_SCHEDULE_COL_CLIENT_CELLPHONE)));
                service.setServiceAddress(c.getString(c.getColumnIndex(KEY_SCHEDULE_COL_ADDRESS)));
                // The observation column becomes the object's service description.
                service.setServiceDescription(c.getString(c.getColumnIndex(KEY_SCHEDULE_COL_OBSERVATION)));
                service.setLatitude(c.getDouble(c.getColumnIndex(KEY_SCHEDULE_COL_SERVICE_LATITUDE)));
                service.setLongitude(c.getDouble(c.getColumnIndex(KEY_SCHEDULE_COL_SERVICE_LONGITUDE)));
                service.setServiceDate(c.getString(c.getColumnIndex(KEY_SCHEDULE_COL_SERVICE_DATE)));
                service.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                scheduledlist.add(service);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return scheduledlist;
    }

    /**
     * Removes every scheduled service for all drivers at once.
     */
    public void deleteAllScheduledServices(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SCHEDULE, null, null); //Borra todos los datos de la tabla
    }

    /**
     * Each call adds one row with the text and a timestamp; the returned id is -1 when
     * SQLiteDatabase.insert fails.
     */
    public long saveLog(String log) {
        SQLiteDatabase db = this.getWritableDatabase();
        long log_id;
        ContentValues values = new ContentValues();
        values.put(KEY_LOG_COL_TEXT, log);
        values.put(KEY_CREATED_AT, getDateTime());

        log_id = db.insert(TABLE_LOG, null, values);
        db.close(); // Closing database connection
        return log_id;
    }

    public void deleteAllLog(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOG, null, null); //Borra todos los datos de la tabla
    }

    /**
     * Reads every log row, oldest first by id, with no limit, so the list grows with the table
     * until deleteAllLog clears it.
     */
    public List<MyLog> getAllLogs() {
        List<MyLog> logvalues = new ArrayList<MyLog>();
        String selectQuery = "SELECT * FROM " + TABLE_LOG + " ORDER BY " + KEY_ID ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                MyLog log = new MyLog();
                log.setText(c.getString(c.getColumnIndex(KEY_LOG_COL_TEXT)));
                log.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
                logvalues.add(log);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return logvalues;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads. It uses the device's default time zone; at 9:05:03 PM local time the result ends in
     * "21:05:03" because HH is the 24-hour field. Zero-padded fields make text order match time
     * order within one time zone.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
