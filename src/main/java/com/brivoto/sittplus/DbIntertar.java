package com.brivoto.sittplus;

import android.os.AsyncTask;

/**
 * Runs an INSERT or UPDATE on the MySQL server, with the same datos as DbConsulta. The result is
 * true when the statement ran, whatever the number of rows it touched.
 */
public class DbIntertar extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... datos) {
        try {
            DbConsulta.preparar(datos).executeUpdate();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
