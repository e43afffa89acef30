/*
 * Logs a user in and prepares the shared state for the chosen module. Each of the three buttons
 * calls Ingresar with its module's activity class. Ingresar stores the typed server and printer in
 * mGlobales, then runs three queries in order through DbConsulta: the user check, the parameter
 * rows, and the terminal of the caja in mGlobales.sCaja. It waits for each result before reading
 * mGlobales.resultSet. The later queries run, and the module starts, only after the user check
 * finds a row.
 */
package com.brivoto.sittplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Start screen: takes the server address, the user and the printer, checks the user against
 * seusuario, loads what the screens read into mGlobales and opens the chosen module.
 */
public class fLogin extends AppCompatActivity {

    EditText tServidor, tUsuario, tClave, tImpresora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flogin);

        tServidor = (EditText) findViewById(R.id.tServidor);
        tUsuario = (EditText) findViewById(R.id.tUsuario);
        tClave = (EditText) findViewById(R.id.tClave);
        tImpresora = (EditText) findViewById(R.id.tImpresora);
        // The fields start with the values left in mGlobales, so a second visit shows the last
        // server and printer used.
        tServidor.setText(mGlobales.Ip);
        tImpresora.setText(mGlobales.sImpresora);

        findViewById(R.id.btnOperativo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ingresar(Operativo.class);
            }
        });
        findViewById(R.id.btnParqueadero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ingresar(fParqueadero.class);
            }
        });
        findViewById(R.id.btnTarificador).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ingresar(tarificador.class);
            }
        });
    }

    void Ingresar(Class<?> modulo) {
        // These are written before the query runs because DbConsulta builds its URL from
        // mGlobales.Ip. They stay set even when the login then fails.
        mGlobales.Ip = tServidor.getText().toString().trim();
        mGlobales.sImpresora = tImpresora.getText().toString().trim();
        // The server hashes the password with SHA2 and compares it there. The user is trimmed, but
        // the password is passed as typed.
        String Sql = "select uscodusu,usnomusu from seusuario where uscodusu=? and usclausu=SHA2(?,256)";
        try {
            String[] datos = new String[]{mGlobales.Ip, mGlobales.puerto, mGlobales.bd, mGlobales.login, mGlobales.password, Sql,
                    tUsuario.getText().toString().trim(), tClave.getText().toString()};
            // get() waits for the background query. Each DbConsulta replaces mGlobales.resultSet,
            // so this result must be read fully before the next query starts.
            Boolean Respuesta = new DbConsulta().execute(datos).get();
            if (!Respuesta) {
                Toast.makeText(this, "Error en Consulta o Conexión", Toast.LENGTH_LONG).show();
                return;
            }
            if (!mGlobales.resultSet.next()) {
                Toast.makeText(this, "Usuario o contraseña incorrectos", Toast.LENGTH_LONG).show();
                return;
            }
            // A null column makes toString throw; the catch below then shows the error and no
            // module opens.
            mGlobales.sUsuarioSys = mGlobales.resultSet.getObject("uscodusu").toString();
            mGlobales.sNombreSys = mGlobales.resultSet.getObject("usnomusu").toString();

            // Each parameter row sets the global named after it; a missing row keeps the default.
            Sql = "select pacodpar,pavalpar from separame where pacodpar in('VCT','FIS','GDT','NIT','NOMBRECORTO')";
            datos = new String[]{mGlobales.Ip, mGlobales.puerto, mGlobales.bd, mGlobales.login, mGlobales.password, Sql};
            Respuesta = new DbConsulta().execute(datos).get();
            while (Respuesta && mGlobales.resultSet.next()) {
                String valor = mGlobales.resultSet.getObject("pavalpar").toString();
                switch (mGlobales.resultSet.getObject("pacodpar").toString()) {
                    case "VCT": mGlobales.sVCT = valor; break;
                    case "FIS": mGlobales.sFIS = valor; break;
                    case "GDT": mGlobales.sGDT = valor; break;
                    case "NIT": mGlobales.sNIT = valor; break;
                    case "NOMBRECORTO": mGlobales.sNOMBRECORTO = valor; break;
                }
            }

            // The terminal code comes from the caja in mGlobales.sCaja. With no such row, sCodTer
            // keeps its earlier value and the module still opens.
            Sql = "select cacodter from tacajas where cacodcaj=?";
            datos = new String[]{mGlobales.Ip, mGlobales.puerto, mGlobales.bd, mGlobales.login, mGlobales.password, Sql, mGlobales.sCaja};
            Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta && mGlobales.resultSet.next()) {
                mGlobales.sCodTer = mGlobales.resultSet.getObject("cacodter").toString();
            }
            startActivity(new Intent(this, modulo));
        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
