package com.brivoto.sittplus;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helpers shared by the screens: spinners filled from a query, and text fitted to the printer's
 * columns.
 */
public class cDatos {

    /** Fills the spinner with the values of the column that the query, with its parameters, returns. */
    public void CargaCombo(Context context, Spinner spinner, String Sql, String columna, String... parametros) {
        ArrayList<String> items = new ArrayList<>();
        try {
            ArrayList<String> datos = new ArrayList<>(Arrays.asList(mGlobales.Ip, mGlobales.puerto, mGlobales.bd, mGlobales.login, mGlobales.password, Sql));
            datos.addAll(Arrays.asList(parametros));
            boolean Respuesta = new DbConsulta().execute(datos.toArray(new String[0])).get();
            if (Respuesta) {
                while (mGlobales.resultSet.next()) {
                    items.add(mGlobales.resultSet.getObject(columna).toString());
                }
            } else {
                Toast.makeText(context, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Error de Sistema: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** Cuts or pads the text to the width, aligned "LEFT", "CENTER" or "RIGHT". */
    public String FormatoTexto(String texto, String alineacion, int ancho) {
        if (texto.length() > ancho) {
            texto = texto.substring(0, ancho);
        }
        int espacios = ancho - texto.length();
        int izquierda = alineacion.equals("RIGHT") ? espacios : alineacion.equals("CENTER") ? espacios / 2 : 0;
        return blancos(izquierda) + texto + blancos(espacios - izquierda);
    }

    private static String blancos(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }

    /** Position of the item with that text in the spinner, or 0 when it holds none. */
    public static int obtenerPosicionItem(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                return i;
            }
        }
        return 0;
    }
}
