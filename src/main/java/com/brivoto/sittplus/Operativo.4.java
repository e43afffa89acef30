package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity whose dialog records a vehicle's departure. Every lookup and write goes through
 * DbConsulta or DbIntertar, and each one blocks on get() until it finishes.
 */
public class Operativo extends AppCompatActivity {
    /**
     * Builds the departure dialog and wires its lookups and buttons, but does not show it. The
     * caller must call show() on the returned dialog.
     */
    public AlertDialog RegistrarSalida() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Operativo.this);
        final View v = getLayoutInflater().inflate(R.layout.activity_f_registra_salida, null);
        final Button btnFire = (Button) (v.findViewById(R.id.btn_fire));
        final Button btnCancel = (Button) (v.findViewById(R.id.btn_cancel));
        EditText tPlaca = (EditText) (v.findViewById(R.id.tPlaca));
        EditText tFecha = (EditText) (v.findViewById(R.id.tFecha));
        EditText tHora = (EditText) (v.findViewById(R.id.tHora));
        EditText tTasa = (EditText) (v.findViewById(R.id.tTasa));
        EditText tEmpresa = (EditText) (v.findViewById(R.id.tEmpresa));
        EditText tRuta = (EditText) (v.findViewById(R.id.tRuta));
        EditText tCedula = (EditText) (v.findViewById(R.id.tCedula));
        EditText tNombre = (EditText) (v.findViewById(R.id.tNombre));
        EditText tOrigen = (EditText) (v.findViewById(R.id.tOrigen));
        EditText tTransito = (EditText) (v.findViewById(R.id.tTransito));
        EditText tPrueba = (EditText) (v.findViewById(R.id.tPrueba));
        EditText tRegistro = (EditText) (v.findViewById(R.id.tRegistro));
        EditText tFechaReg = (EditText) (v.findViewById(R.id.tFechaReg));
        EditText tHoraReg = (EditText) (v.findViewById(R.id.tHoraReg));
        EditText tPlaca1 = tPlaca;
        TextView lempresaVeh = (TextView) (v.findViewById(R.id.lempresaVeh));
        TextView lInterno = (TextView) (v.findViewById(R.id.lInterno));
        TextView lCaja = (TextView) (v.findViewById(R.id.lCaja));
        TextView lCapVeh = (TextView) (v.findViewById(R.id.lCapVeh));
        TextView lCapCla = (TextView) (v.findViewById(R.id.lCapCla));
        // These fields only accept digits. That is why the origin and transit counts can go
        // straight into Integer.parseInt on save.
        tTasa.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tCedula.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tOrigen.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tTransito.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        tPrueba.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        builder.setView(v);
        AlertDialog alertDialog = builder.create();
        EditText tTransito1 = tTransito;
        // The date and time shown in the dialog come from the device clock. The saved values are
        // taken again from the server when the user presses save.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha = dateFormat.format(date);
        // "hh" is a 12-hour clock with no AM/PM marker, so 14:30 is shown as 02:30.
        SimpleDateFormat dateFormatH = new SimpleDateFormat("hh:mm");
        Date dateH = new Date();
        final String Hora = dateFormatH.format(dateH);
        // These disabled fields are filled only by the lookups and cannot be typed into.
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        tRegistro.setEnabled(false);
        tFechaReg.setEnabled(false);
        tHoraReg.setEnabled(false);
        tEmpresa.setEnabled(false);
        tRuta.setEnabled(false);
        tNombre.setEnabled(false);
        // When sFIS is "T", entry starts from the tasa. Otherwise it starts from the plate.
        if (mGlobales.sFIS.equals("T"))
        {
            tTasa.requestFocus();
        }
        else
            {
                tPlaca1.requestFocus();
            }
        // These are the same view objects under new local names, held in locals so the anonymous
        // listeners below can capture them.
        EditText tOrigen1 = tOrigen;
        EditText tCedula1 = tCedula;
        final EditText tRuta1 = tRuta;
        EditText tEmpresa1 = tEmpresa;
        EditText tTasa1 = tTasa;
        final EditText tPlaca2 = tPlaca1;
        final AlertDialog alertDialog1 = alertDialog;
        EditText tPrueba1 = tPrueba;
        final EditText tRegistro1 = tRegistro;
        // Typing a plate cascades through the other watchers. Filling the tasa field fires the
        // tasa watcher, and filling the cedula field fires the cedula watcher, which looks up the
        // driver name.
        tPlaca2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = "3306";
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql="";
                // Only the company and internal-number labels are cleared here. The capacity
                // labels keep their last values until a plate matches again.
                lempresaVeh.setText("");
                lInterno.setText("");
                // Every lookup reads its row from the shared mGlobales.resultSet. The fields must
                // be read right after next(), before the next query replaces that result.
                Sql = "select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh  from tavehicu,taempresa,taclase WHERE vecodemp = emcodemp and veplaveh ='" + sqlLiteral(tPlaca1.getText()) + "' and vecodcla = clcodcla " ;
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    // This runs on every keystroke in the plate field. Each change blocks the UI
                    // thread for up to three queries in a row.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        // The CAST(... AS UNSIGNED) columns make the capacity labels hold whole
                        // numbers, which the save step parses with Integer.parseInt.
                        if (mGlobales.resultSet.next()) {
                            lempresaVeh.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            lInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                            lCapVeh.setText(mGlobales.resultSet.getObject("vecapveh").toString());
                            lCapCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                tRegistro.setText("");
                tFechaReg.setText("");
                tHoraReg.setText("");
                // Takes the newest registro for this plate by highest recodreg, so only one row is
                // read.
                Sql = "select recodreg,refecreg,rehorreg,recodcon from taregistro WHERE replaveh ='" + sqlLiteral(tPlaca1.getText()) + "' order by recodreg desc limit 1 ";
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            tRegistro.setText(mGlobales.resultSet.getObject("recodreg").toString());
                            tFechaReg.setText(mGlobales.resultSet.getObject("refecreg").toString());
                            tHoraReg.setText(mGlobales.resultSet.getObject("rehorreg").toString());
                            // A cedula the user already typed is kept. The registro only supplies
                            // one when the field is empty.
                            if (tCedula1.getText().toString().length()==0)
                            {
                                tCedula1.setText(mGlobales.resultSet.getObject("recodcon").toString());
                            }
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                // The active tasa is searched by plate only while the tasa field is empty. After
                // that, the tasa watcher owns the route, company and driver fields.
                if (tTasa1.getText().toString().length()==0) {
                    // Only tasas with taesttas='A' are considered, newest tafectas first. The
                    // prueba subquery yields '' instead of NULL when no matching test exists, so
                    // toString() has a value to work on.
                    Sql = "select  tacodtas,tacodcaj,dtcodcon,runomrut,rutiprut,emnomcor, ifnull((select prcodpru from taprueba where prtasusu = tacodtas AND prgrapru='0' limit 1),'') as prueba from tatasa,tadettas,taruta,taempresa WHERE dtplaveh ='" + sqlLiteral(tPlaca1.getText()) + "'  and tacodtas = dtcodtas and tacodcaj = dtcodcaj and tacodemp = emcodemp and tacodrut = rucodrut and taesttas='A' order by tafectas desc limit 1";
                    try {
                        String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta == true) {
                            if (mGlobales.resultSet.next()) {
                                lCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                                tRuta1.setText(mGlobales.resultSet.getObject("runomrut").toString());
                                tEmpresa1.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                                tPrueba1.setText(mGlobales.resultSet.getObject("prueba").toString());
                                String Cedula = mGlobales.resultSet.getObject("dtcodcon").toString();
                                // Route type "O" turns the transit field off. Any other type
                                // allows both origin and transit counts. Origin is enabled in both
                                // cases.
                                if (mGlobales.resultSet.getObject("rutiprut").toString().equals("O"))
                                {
                                    tOrigen1.setEnabled(true);
                                    tTransito1.setEnabled(false);
                                }
                                else
                                    {
                                        tOrigen1.setEnabled(true);
                                        tTransito1.setEnabled(true);
                                    }
                                tTasa1.setText(mGlobales.resultSet.getObject("tacodtas").toString());
                                // Setting the cedula here fires the cedula watcher, which fills
                                // the driver name.
                                tCedula1.setText(Cedula);
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Editing the tasa, whether by typing or from the plate lookup above, re-reads route,
        // company, plate and driver from that tasa.
        EditText tTasa2 = tTasa1;
        tTasa2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = "3306";
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                // These fields are cleared first so that a tasa with no active match leaves them
                // blank instead of showing the previous tasa's data.
                tRuta1.setText("");
                tEmpresa1.setText("");
                tCedula1.setText("");
                tPrueba1.setText("");
                // The placa and conductor subqueries take the first tadettas row for this tasa and
                // caja. Both fall back to '' when the tasa has no detail row yet.
                String Sql = "select tacodcaj,runomrut,emnomcor,rutiprut, ifnull((select dtplaveh from tadettas where tacodtas = dtcodtas and tacodcaj = dtcodcaj limit 1),'') as placa,ifnull((select dtcodcon from tadettas where tacodtas = dtcodtas and tacodcaj = dtcodcaj limit 1),'') as conductor, ifnull((select prcodpru from taprueba where prtasusu = tacodtas AND prgrapru='0' limit 1),'') as prueba from tatasa,taempresa,taruta WHERE tacodtas ='" + sqlLiteral(tTasa1.getText()) + "'  and tacodemp = emcodemp and tacodrut = rucodrut and taesttas ='A' ";
                System.out.println(Sql);
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            lCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                            tRuta1.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tEmpresa1.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tPrueba1.setText(mGlobales.resultSet.getObject("prueba").toString());
                            String Placa = mGlobales.resultSet.getObject("placa").toString();
                            String Cedula = mGlobales.resultSet.getObject("conductor").toString();
                            if (mGlobales.resultSet.getObject("rutiprut").toString().equals("O"))
                            {
                                tOrigen1.setEnabled(true);
                                tTransito1.setEnabled(false);
                            } else {
                                tOrigen1.setEnabled(true);
                                tTransito1.setEnabled(true);
                            }
                            // The plate is filled only when empty. This keeps the tasa watcher
                            // from rewriting a plate that was typed, which would fire the plate
                            // watcher again.
                            if (tPlaca2.getText().toString().length()==0) {
                                tPlaca2.setText(Placa);
                            }
                            // This always replaces the cedula, even one typed by hand, and fires
                            // the name lookup. An empty conductor clears it.
                            tCedula1.setText(Cedula);
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        EditText tNombre1 = tNombre;
        final EditText tCedula2 = tCedula1;
        // Every change to the cedula re-reads the driver name. When no driver matches, the name is
        // blanked so a stale name is never shown.
        tCedula2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = "3306";
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql = "SELECT concat(conomcon, ' ',coapecon) as nombre FROM taconduc WHERE cocodcon ='" + sqlLiteral(tCedula2.getText()) + "'";
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            tNombre1.setText(mGlobales.resultSet.getObject("nombre").toString());
                        } else {
                            tNombre1.setText("");
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        final EditText tPlaca3 = tPlaca2;
        final EditText tOrigen2 = tOrigen1;
        final EditText tTransito2 = tTransito1;
        final EditText tNombre2 = tNombre1;
        final TextView lCapVeh1 = lCapVeh;
        final TextView lCapCla1 = lCapCla;
        final EditText tPrueba2 = tPrueba1;
        final TextView lInterno1 = lInterno;
        // The save order is: validate input, check the alcohol test, check capacity, read the
        // server time, update the tasa, then update the registro. Each validation failure returns
        // early and leaves the dialog open.
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The plate, the cedula and the origin count are required. An empty transit count
                // is treated as 0.
                if (tPlaca2.getText().toString().length()==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                    tPlaca2.requestFocus();
                    return;
                }
                if (tCedula2.getText().toString().length()==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado la Cèdula del Conductor ", Toast.LENGTH_LONG).show();
                    tCedula2.requestFocus();
                    return;
                }
                if (tOrigen2.getText().toString().length()==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado Pasajeros Origen ", Toast.LENGTH_LONG).show();
                    tOrigen2.requestFocus();
                    return;
                }
                if (tTransito2.getText().toString().length()==0)
                {
                    tTransito2.setText("0");
                }
                // When sValidaAlcohoConTasaSalida is "S" and a tasa is entered, a taprueba row for
                // that tasa is required. Its code goes into the prueba field. If there is no row,
                // or the query fails, the save stops. A departure without a tasa skips this check.
                if (mGlobales.sValidaAlcohoConTasaSalida.equals("S"))
                {
                    if (tTasa2.getText().toString().length()>0)
                    {
                        String user = mGlobales.login;
                        String password = mGlobales.password;
                        String puerto = "3306";
                        String ip = mGlobales.Ip;
                        String baseDatos = mGlobales.bd;
                        String SqlH = "SELECT prcodpru FROM taprueba where prtasusu='" + sqlLiteral(tTasa2.getText().toString()) + "'  ";
                        try {
                            String[] datosH = {ip, puerto, baseDatos, user, password, SqlH};
                            boolean RespuestaH = new DbConsulta().execute(datosH).get();
                            if (RespuestaH == true) {
                                if (mGlobales.resultSet.next()) {
                                    tPrueba2.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                                }
                                else
                                    {
                                        Toast.makeText(Operativo.this, "No se ha Encontro Alcoholimetria ", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                            } else {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                else
                    {
                    // Without the alcohol check, an empty prueba is saved as "0".
                    if (tPrueba2.getText().toString().length()==0)
                    {
                        tPrueba2.setText("0");
                    }
                    }
                // Capacity is checked against the total of origin and transit passengers.
                int PasVeh = 0;
                int PasCla = 0;
                int PasSal = 0;
                // Both capacity labels must hold whole numbers here. The plate lookup fills them
                // from unsigned casts.
                PasVeh = Integer.parseInt(lCapVeh1.getText().toString());
                PasCla = Integer.parseInt(lCapCla1.getText().toString());
                PasSal = Integer.parseInt(tTransito2.getText().toString());
                PasSal = PasSal + Integer.parseInt(tOrigen2.getText().toString());
                // A capacity of 0 means no limit is applied. For example, with capacity 40, an
                // origin of 35 plus a transit of 6 gives 41, so the save is refused.
                if (PasVeh > 0 && PasSal > PasVeh)
                {
                    Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad vehiculo ", Toast.LENGTH_LONG).show();
                    tOrigen2.requestFocus();
                    return;
                }
                if (PasCla > 0 && PasSal > PasCla)
                {
                    Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad Clase Vehiculo ", Toast.LENGTH_LONG).show();
                    tOrigen2.requestFocus();
                    return;
                }
                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = "3306";
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    String fecha = "";
                    String Hora = "";
                    // The device's ANDROID_ID is stored as the equipment on the tasa and in every
                    // log row.
                    String id = Settings.Secure.getString(v.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
                    // The saved date and time come from the database server's clock, so departures
                    // do not depend on each device's clock.
                    String SqlH = "SELECT CURRENT_TIMESTAMP ";
                    try {
                        String[] datosH = {ip, puerto, baseDatos, user, password, SqlH};
                        boolean RespuestaH = new DbConsulta().execute(datosH).get();
                        if (RespuestaH == true) {
                            if (mGlobales.resultSet.next()) {
                                fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                                // Cutting the last two characters removes a trailing ".0" fraction
                                // from the timestamp text.
                                fecha = fecha.substring(0, fecha.length() - 2);
                                // From index 10 on, the text is the time part after the date,
                                // including the separator before it.
                                Hora = fecha.substring(10 , fecha.length());
                                System.out.println(fecha);
                                System.out.println(Hora);
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                // DateFormat.parse reads only the leading part that matches the
                                // pattern and ignores the rest. This reduces the text to
                                // yyyy-MM-dd, and then to HH:mm for the time.
                                Date dateOjb = dateFormat.parse(fecha);
                                fecha = dateFormat.format(dateOjb);
                                SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                Date dateOjbH = dateFormatH.parse(Hora);
                                Hora = dateFormatH.format(dateOjbH);
                            }
                            else
                                {
                                    // If the query returns no row, the device clock is used
                                    // instead, in the same two formats.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date = new Date();
                                    fecha = dateFormat.format(date);
                                    SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                    Date dateH = new Date();
                                    Hora = dateFormatH.format(dateH);
                                }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The tasa update runs only when a tasa is entered. It matches on both tasa
                    // and caja, with the caja taken from the last lookup.
                    if (tTasa2.getText().toString().length()>0) {
                        String Sql = "update tatasa set tafecsal ='" + fecha + "',tahorsal='" + Hora + "', tapassal='0', taususal='" + sqlLiteral(mGlobales.sUsuarioSys) + "', tapastra ='" + sqlLiteral(tTransito2.getText()) + "', tapasori='" + sqlLiteral(tOrigen2.getText()) + "', tadesanu='REGISTRA SALIDA " + sqlLiteral(mGlobales.sUsuarioSys) + "',tanumpru ='" + sqlLiteral(tPrueba2.getText()) + "', taesttas='S',taequtas ='" + sqlLiteral(id) +  "',taconven='1' where tacodtas ='" + sqlLiteral(tTasa2.getText()) + "' and tacodcaj ='" + sqlLiteral(lCaja.getText()) + "' ";
                        System.out.println(Sql);
                        try {
                            String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                            boolean Respuesta = new DbIntertar().execute(datos).get();
                            if (Respuesta == false) {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                            }
                            else
                                {
                                    // A tadettas row is inserted only when none exists yet for
                                    // this tasa and caja. This way a second save does not add a
                                    // duplicate detail row.
                                    String Sql1 = "select count(*) as cantidad from tadettas where dtcodtas ='" + sqlLiteral(tTasa2.getText()) + "' and dtcodcaj ='" + sqlLiteral(lCaja.getText()) + "' ";
                                    try {
                                        String[] datos1 = {ip, puerto, baseDatos, user, password, Sql1};
                                        boolean Respuesta1 = new DbConsulta().execute(datos1).get();
                                        if (Respuesta1 == false) {
                                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                        } else {
                                            // If next() returns false, this is treated as a count
                                            // of zero and the row is inserted.
                                            if (mGlobales.resultSet.next() && mGlobales.resultSet.getInt("cantidad") > 0) {
                                                // the tasa already has its detail row
                                            } else {
                                                // The row records the plate, internal number, driver
                                                // and caja shown in the dialog at the moment of
                                                // saving.
                                                String Sql2 = "insert into tadettas(dtcodtas,dtplaveh,dtcodveh,dtcodcon,dtcodcaj)values('" + sqlLiteral(tTasa2.getText()) + "','" + sqlLiteral(tPlaca3.getText()) + "','" + sqlLiteral(lInterno1.getText()) + "','" + sqlLiteral(tCedula2.getText()) + "','" + sqlLiteral(lCaja.getText()) +  "')";
                                                try {
                                                    String[] datos2 = {ip, puerto, baseDatos, user, password, Sql2};
                                                    boolean Respuesta2 = new DbIntertar().execute(datos2).get();
                                                } catch (Exception ex) {
                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    //ins log
                                    String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)values('" + sqlLiteral(mGlobales.sUsuarioSys) + "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO LA SALIDA DEL VEHICULO " + sqlLiteral(tPlaca3.getText()) + " AL CONDUCTOR " + sqlLiteral(tCedula2.getText()) + " - " + sqlLiteral(tCedula2.getText()) + " - " + sqlLiteral(tNombre2.getText()) + " CON NO. DE TASA:" + sqlLiteral(tTasa2.getText()) + "','CONTROL DE SALIDA','" + sqlLiteral(id) + "')";
                                    try {
                                        String[] datos1 = {ip, puerto, baseDatos, user, password, StrSql};
                                        boolean Respuesta1 = new DbIntertar().execute(datos1).get();
                                        if (Respuesta1 == false) {
                                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    // The registro update is independent of the tasa update. When both exist, both
                    // run and each writes its own setransac log row.
                    if (tRegistro1.getText().toString().length()>0) {
                        //ActualizarRegistro
                        String Sql = "update taregistro set refecsal ='" + fecha + "',rehorsal='" + Hora + "', reestreg='I',recodtas='" + sqlLiteral(tTasa2.getText()) + "',reususal='" + sqlLiteral(mGlobales.sUsuarioSys) + "' where recodreg ='" + sqlLiteral(tRegistro1.getText()) + "' ";
                        System.out.println(Sql);
                        try {
                            String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                            boolean Respuesta = new DbIntertar().execute(datos).get();
                            if (Respuesta == false) {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                            }
                            else
                                {
                                    //ins log
                                    String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)values('" + sqlLiteral(mGlobales.sUsuarioSys) + "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO LA SALIDA DEL VEHICULO " + sqlLiteral(tPlaca3.getText()) + " AL CONDUCTOR " + sqlLiteral(tCedula2.getText()) + " - " + sqlLiteral(tCedula2.getText()) + " - " + sqlLiteral(tNombre2.getText()) + " CON NO. DE TASA:" + sqlLiteral(tTasa2.getText()) + "','CONTROL DE SALIDA','" + sqlLiteral(id) + "')";
                                    try {
                                        String[] datos1 = {ip, puerto, baseDatos, user, password, StrSql};
                                        boolean Respuesta1 = new DbIntertar().execute(datos1).get();
                                        if (Respuesta1 == false) {
                                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                        }
                                        } catch (Exception ex) {
                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    // The dialog is dismissed after the writes no matter what they returned. Only
                    // the early returns above keep it open.
                    alertDialog1.dismiss();
            }
        });
        final AlertDialog alertDialog2 = alertDialog1;
        // Cancel only dismisses the dialog and writes nothing.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });
        // This is the same dialog built above.
        return alertDialog2;
    }

    /**
     * Makes a value safe to place inside a single-quoted SQL literal. Backslashes are doubled
     * first, then quotes. For example, a\'b becomes a\\''b. If quotes were handled first, a
     * trailing backslash could still escape the closing quote. A null value becomes the text
     * "null".
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }
}
