/*
 * Keeps shared settings in a SQLite database with two tables reached through content URIs, and
 * pushes this app's settings into the same-named provider of each sibling package. onCreate builds
 * the URIs and the matcher from the package name and creates the helper. query, insert, update and
 * delete map the URI to a table through table() and notify observers of that URI. The constructor
 * puts the latest instance in a static field for getInstance.
 */
package com.dalmenia.betdroid_lib.data;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;

import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;

/**
 * Content provider shared with the sibling apps: the migration table (one row of settings and SSO
 * data per target package) and the update table (one row with the isDataMigrated flag).
 * Authority: the package name plus ".bwinprovider". Rows are keyed by package without "_beta".
 */
public class BwinProvider extends ContentProvider {

    private static final String DB_NAME = "bwin_provider.db";
    private static final String MIGRATION_TABLE = "migration";
    private static final String UPDATE_TABLE = "data_update";
    private static final int MIGRATION = 1;
    private static final int UPDATE = 2;

    private static BwinProvider instance;

    public Uri CONTENT_URI;
    public Uri UPDATE_CONTENT_URI;

    private UriMatcher uriMatcher;
    private DbHelper dbHelper;

    public BwinProvider() {
        // instance holds the most recently constructed provider; getInstance returns null before
        // any provider has been constructed.
        instance = this;
    }

    public static BwinProvider getInstance() {
        return instance;
    }

    static String getAuthority(Context context) {
        return context.getPackageName() + ".bwinprovider";
    }

    /**
     * Both URIs and the matcher use one authority, so a URI with another authority or path makes
     * table() throw IllegalArgumentException.
     */
    public void initialiseResolvers(Context context) {
        String authority = getAuthority(context);
        CONTENT_URI = Uri.parse("content://" + authority + "/" + MIGRATION_TABLE);
        UPDATE_CONTENT_URI = Uri.parse("content://" + authority + "/" + UPDATE_TABLE);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, MIGRATION_TABLE, MIGRATION);
        uriMatcher.addURI(authority, UPDATE_TABLE, UPDATE);
    }

    @Override
    public boolean onCreate() {
        initialiseResolvers(getContext());
        dbHelper = new DbHelper(getContext());
        return true;
    }

    /**
     * Hands this app's current settings to each other package of the config's list: the row that
     * package reads (TARGET_PACKAGE = that package without "_beta"), written through its own
     * provider (that package plus ".bwinprovider"). A package that is not installed (no provider
     * resolves) is skipped. This app's own provider, whose rows this app reads, is not written.
     */
    public void refreshLocalDB(Context context) {
        // One ContentValues is reused for every package; only TARGET_PACKAGE changes between
        // iterations, overwritten by each put.
        ContentValues values = new ContentValues();
        values.put("ssoKey", Prefs.getEncryptedUserCredentials(context));
        values.put("isAutoLogin", Prefs.isAutoLogin(context) ? 1 : 0);
        values.put("isFingerprintLogin", Prefs.isFingerprintLogin(context) ? 1 : 0);
        values.put("sliderGamesEnabled", Prefs.isSliderGameEnabled(context) ? 1 : 0);
        ContentResolver resolver = context.getContentResolver();
        for (String appPackage : AppConfig.instance().getAppPackagesList()) {
            Uri uri = Uri.parse("content://" + appPackage + ".bwinprovider/" + MIGRATION_TABLE);
            ContentProviderClient client = appPackage.equals(context.getPackageName()) ? null : resolver.acquireContentProviderClient(uri);
            if (client == null) {
                continue;
            }
            // Example: "com.example.app_beta" writes its row under "com.example.app", so a beta
            // build and a release build share one row key.
            String targetPackage = appPackage.replace("_beta", "");
            values.put("TARGET_PACKAGE", targetPackage);
            try {
                // Update runs first and insert only when no row matched, so the first refresh adds
                // the row and later refreshes change it in place, keeping its _id and the columns
                // not written here.
                if (client.update(uri, values, "TARGET_PACKAGE = ?", new String[]{targetPackage}) == 0) {
                    client.insert(uri, values);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                // Release runs in finally, so the client is freed even after a RemoteException.
                client.release();
            }
        }
    }

    /**
     * Every CRUD method and getType goes through here, so an unknown URI fails before the database
     * is touched.
     */
    private String table(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MIGRATION:
                return MIGRATION_TABLE;
            case UPDATE:
                return UPDATE_TABLE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Observers of this URI are told of later changes, because insert, update and delete call
        // notifyChange on the URI they receive.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Example: package "com.example.app" with the migration URI gives
        // "vnd.android.cursor.dir/vnd.com.example.app.migration".
        return "vnd.android.cursor.dir/vnd." + getContext().getPackageName() + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With CONFLICT_REPLACE, an insert with an existing TARGET_PACKAGE deletes the old row and
        // adds a new one with a new _id, so columns missing from values go back to their defaults;
        // a failed insert returns -1 and this returns null.
        long id = dbHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * onCreate runs only when the database file is first made, so a schema change reaches existing
     * installs only through onUpgrade, which does nothing at version 1.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE TARGET_PACKAGE gives one row per receiving package; refreshLocalDB writes
            // only ssoKey, the three flags and TARGET_PACKAGE, and the other columns keep their
            // defaults or their earlier values.
            db.execSQL("CREATE TABLE " + MIGRATION_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "TARGET_PACKAGE TEXT UNIQUE, ssoKey TEXT, isAutoLogin INTEGER DEFAULT 0, "
                    + "isFingerprintLogin INTEGER DEFAULT 0, sliderGamesEnabled INTEGER DEFAULT 0, "
                    + "isSliderAnimated INTEGER DEFAULT 0, FAST_LOGIN_REQUEST_SHOWN INTEGER DEFAULT 0, "
                    + "EMAIL_KEY INTEGER DEFAULT 0, SMS_KEY INTEGER DEFAULT 0, FAVOURITES TEXT, "
                    + "USER_CURRENCY_KEY TEXT, LAST_SHOWN_SLIDER_GAME_PROMPTER_VERSION TEXT, decryptKey TEXT)");
            db.execSQL("CREATE TABLE " + UPDATE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "isDataMigrated INTEGER DEFAULT 0)");
            // The update table starts with one row whose isDataMigrated is 0, so readers find a
            // row before any migration is recorded.
            ContentValues values = new ContentValues();
            values.put("isDataMigrated", 0);
            db.insert(UPDATE_TABLE, null, values);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
