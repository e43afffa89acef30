package com.brivoto.sittplus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Test helper: empties the local MariaDB before each test and points the app at it. The device's
 * clock reads 15:xx of the same date, so a time kept in 12-hour form would show.
 */
public abstract class BaseDatos {

    static final String URL = "jdbc:mysql://127.0.0.1:3306/tt_armenia";

    private TimeZone zona;

    @Before
    public void relojDeTarde() throws Exception {
        zona = TimeZone.getDefault();
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(zona.getOffset(System.currentTimeMillis()) + (15 - hora) * 3600000, "TARDE"));
        // The driver keeps the zone it connected under: a connection left from a test of an earlier hour shifts times.
        if (mGlobales.conexionMySQL != null) mGlobales.conexionMySQL.close();
    }

    @After
    public void relojOriginal() {
        TimeZone.setDefault(zona);
    }

    @Before
    public void baseVacia() throws Exception {
        mGlobales.Ip = "127.0.0.1";
        mGlobales.sUsuarioSys = "OPER";
        mGlobales.sNombreSys = "OPERARIO UNO";
        mGlobales.sImpresora = "";
        mGlobales.sCaja = "10";
        mGlobales.sNumTurno = "";
        try (Connection c = conexion(); Statement s = c.createStatement()) {
            List<String> tablas = new ArrayList<>();
            try (ResultSet rs = s.executeQuery("show tables")) {
                while (rs.next()) tablas.add(rs.getString(1));
            }
            for (String t : tablas) s.execute("truncate table " + t);
            s.execute("truncate table sitt_soporte.tasoportetasa");
        }
    }

    static Connection conexion() throws Exception {
        Class.forName("com.mysql.jdbc.Driver");  // registers it for this sandbox's class loader too
        return DriverManager.getConnection(URL, mGlobales.login, mGlobales.password);
    }

    /** Runs each statement (seed data). */
    static void sql(String... sentencias) throws Exception {
        try (Connection c = conexion(); Statement s = c.createStatement()) {
            for (String q : sentencias) s.execute(q);
        }
    }

    /** First column of the first row, or null. */
    static String valor(String consulta) throws Exception {
        try (Connection c = conexion(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(consulta)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
