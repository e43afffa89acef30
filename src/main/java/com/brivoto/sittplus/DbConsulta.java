package com.brivoto.sittplus;

import android.os.AsyncTask;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Runs a SELECT on the MySQL server. datos = {ip, puerto, baseDatos, usuario, clave, sql, parametros...}:
 * the elements after the SQL are bound to its '?' in order. The rows are left open in
 * mGlobales.resultSet; the result is true when the query ran.
 */
public class DbConsulta extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... datos) {
        try {
            mGlobales.resultSet = preparar(datos).executeQuery();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Connects (keeping one connection in mGlobales.conexionMySQL while the address stays the
     * same, so that the rows of earlier queries stay readable) and binds the parameters. The session
     * takes '' for a DATE or a number, as the screens send for a field left blank: no strict sql_mode,
     * and the driver neither adds it nor throws on the server's truncation warnings.
     */
    static PreparedStatement preparar(String[] datos) throws Exception {
        String url = "jdbc:mysql://" + datos[0] + ":" + datos[1] + "/" + datos[2]
                + "?jdbcCompliantTruncation=false&sessionVariables=sql_mode=''";
        Connection conexion = mGlobales.conexionMySQL;
        if (conexion == null || conexion.isClosed() || !url.equals(conexion.getMetaData().getURL())) {
            Class.forName("com.mysql.jdbc.Driver");
            conexion = DriverManager.getConnection(url, datos[3], datos[4]);
            mGlobales.conexionMySQL = conexion;
        }
        PreparedStatement sentencia = conexion.prepareStatement(datos[5]);
        for (int i = 6; i < datos.length; i++) {
            sentencia.setString(i - 5, datos[i]);
        }
        return sentencia;
    }
}
