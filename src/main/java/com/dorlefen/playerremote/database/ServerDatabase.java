/*
 * Stores saved Server entries in a SQLite table named servers inside remote.db, turning rows into
 * Server objects and back. Each public method opens its own readable or writable handle and runs a
 * single query or change. It then closes the cursor, if there is one, and the database, so no
 * handle stays open between calls. Rows are keyed by _id: addServer writes that id back into the
 * Server, and deleteServer, getServer and updateServer use it to find the row.
 */
package com.dorlefen.playerremote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlefen.playerremote.model.Server;

import java.util.ArrayList;
import java.util.List;

public class ServerDatabase extends SQLiteOpenHelper {

    public ServerDatabase(Context context) {
        // With version 2, SQLiteOpenHelper calls onCreate for a new file and onUpgrade for a file
        // that is still at an older version.
        super(context, "remote.db", null, 2);
    }

    public List<Server> getServers() {
        final SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM servers", null);

        List<Server> listServer = new ArrayList<>();

        // A null cursor skips the loop and an empty list is returned; a table with no rows also
        // gives an empty list.
        if(c != null) {

            // Column positions are looked up once by name, so the loop reads each row without
            // repeating the lookup.
            final int idIndex = c.getColumnIndex("_id");
            final int nameIndex = c.getColumnIndex("name");
            final int addressIndex = c.getColumnIndex("ipaddress");
            final int portIndex = c.getColumnIndex("port");
            Server svr;

            while (c.moveToNext()) {
                svr = new Server();
                svr.setIndex(c.getInt(idIndex));
                svr.setName(c.getString(nameIndex));
                svr.setAddress(c.getString(addressIndex));
                // Port is read as text even though the column is declared INTEGER; SQLite converts
                // the stored value.
                svr.setPort(c.getString(portIndex));

                listServer.add(svr);
            }

            c.close();
        }

        db.close();
        return listServer;
    }

    public void deleteServer(int index) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Removes the row whose _id equals index; if no row matches, nothing changes.
        db.delete("servers", "_id = ?", new String[]{String.valueOf(index)});
        db.close();
    }

    public void addServer(Server server) {
        final ContentValues values = new ContentValues();

        values.put("name", server.getName());
        values.put("ipaddress", server.getAddress());
        values.put("port", server.getPort());

        final SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 on failure, and that value is narrowed to int and
        // stored back into the Server.
        final long index = db.insert("servers", null, values);
        server.setIndex((int) index);

        db.close();
    }

    public Server getServer(int index)
    {
        final String query = "SELECT * FROM servers WHERE _id =  \"" + index + "\"";

        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(query, null);
        Server svr = null;

        // moveToFirst is false when no row matches, and null is then returned.
        if(cursor.moveToFirst()) {
            final int nameIndex = cursor.getColumnIndex("name");
            final int addressIndex = cursor.getColumnIndex("ipaddress");
            final int portIndex = cursor.getColumnIndex("port");
            cursor.moveToFirst();
            svr = new Server();
            // The id comes from column 0, which is _id because SELECT * returns columns in the
            // order onCreate declares them.
            svr.setIndex(Integer.parseInt(cursor.getString(0)));
            svr.setName(cursor.getString(nameIndex));
            svr.setAddress(cursor.getString(addressIndex));
            svr.setPort(cursor.getString(portIndex));
        }
        cursor.close();
        db.close();

        return svr;
    }

    public void updateServer(Server server)
    {
        final ContentValues values = new ContentValues();

        values.put("name", server.getName());
        values.put("ipaddress", server.getAddress());
        values.put("port", server.getPort());

        final SQLiteDatabase db = this.getWritableDatabase();
        // Rewrites name, address and port of the row whose _id is server.getIndex(); if no row
        // matches, nothing changes.
        db.update("servers", values, "_id = ?", new String[]{Integer.toString(server.getIndex())});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        final String CREATE_SERVERS_TABLE = "CREATE TABLE servers(_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "ipaddress TEXT," +
                "port INTEGER)";
        sqLiteDatabase.execSQL(CREATE_SERVERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // An older database gets a macaddress TEXT column, which is null for rows that already
            // exist.
            db.execSQL("ALTER TABLE servers ADD COLUMN macaddress TEXT DEFAULT NULL");
        }
    }
}
