package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Operativo extends AppCompatActivity {

    Operativo context = this;

    public AlertDialog RegistrarConductor() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_fconductor, null);
        final Button btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final EditText tcedula = (EditText) v.findViewById(R.id.tcedula);
        final CheckBox cHuella = (CheckBox) v.findViewById(R.id.cHuella);
        final CheckBox cEstado = (CheckBox) v.findViewById(R.id.cEstado);
        final EditText tnombre = (EditText) v.findViewById(R.id.tnombre);
        final EditText tapellido = (EditText) v.findViewById(R.id.tapellido);
        final EditText tdir = (EditText) v.findViewById(R.id.tdir);
        final EditText ttelefono = (EditText) v.findViewById(R.id.ttelefono);
        final EditText tcorreo = (EditText) v.findViewById(R.id.tcorreo);
        final EditText tlicencia = (EditText) v.findViewById(R.id.tlicencia);
        final EditText tfecven = (EditText) v.findViewById(R.id.tfecven);
        final Spinner sCategori = (Spinner) v.findViewById(R.id.sCategori);
        cEstado.setChecked(true);
        cHuella.setChecked(true);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        final String[] sCodCategori = new String[1];

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //get current date time with Date()
        final Date date = new Date();
        final String fecha = dateFormat.format(date);
        final SimpleDateFormat dateFormatH = new SimpleDateFormat("hh:mm");
        Date dateH = new Date();
        dateFormatH.format(dateH);
        tfecven.setText(fecha);
        tfecven.setInputType(InputType.TYPE_NULL);
        tfecven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                tfecven.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        final String login = mGlobales.login;
        final String ip = mGlobales.Ip;
        final String bd = mGlobales.bd;
        final String password = mGlobales.password;
        String Sql = "select canomcat from tacategoria order by canomcat";
        mGlobales.db.CargaCombo(context, sCategori, Sql, "canomcat");

        tcedula.requestFocus();
        tcedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tcedula.length() > 0) {
                    final String user = mGlobales.login;
                    final String password = mGlobales.password;
                    final String puerto = "3306";
                    final String ip = mGlobales.Ip;
                    final String baseDatos = mGlobales.bd;
                    String Sql = "select IFNULL(conomcon,'') AS conomcon,IFNULL(coapecon,'') AS coapecon,coestcon,covalhue,IFNULL(conumlic,'') AS conumlic,cocodcat,IFNULL(codircon,'') AS codircon,IFNULL(cotelcon,'') AS cotelcon,IFNULL(coemacon,'') AS coemacon," +
                            "  DATE_FORMAT(ifnull(cofecven,now()),'%Y-%m-%d') as cofecven,canomcat from taconduc,tacategoria " +
                            "WHERE cacodcat = cocodcat and cocodcon ='" + sqlLiteral(tcedula.getText().toString()) + "' ";
                    try {
                        String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();  //ejecucion de consulta SELECT
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                tnombre.setText(mGlobales.resultSet.getObject("conomcon").toString());
                                tapellido.setText(mGlobales.resultSet.getObject("coapecon").toString());
                                tdir.setText(mGlobales.resultSet.getObject("codircon").toString());
                                sCategori.setSelection(mGlobales.db.obtenerPosicionItem(sCategori, mGlobales.resultSet.getObject("canomcat").toString()));
                                ttelefono.setText(mGlobales.resultSet.getObject("cotelcon").toString());

                                tcorreo.setText(mGlobales.resultSet.getObject("coemacon").toString());
                                tlicencia.setText(mGlobales.resultSet.getObject("conumlic").toString());
                                tfecven.setText(mGlobales.resultSet.getObject("cofecven").toString());
                                if (mGlobales.resultSet.getObject("coestcon").toString().equals("A")) {
                                    cEstado.setChecked(true);
                                } else {
                                    cEstado.setChecked(false);
                                }
                                if (mGlobales.resultSet.getObject("covalhue").toString().equals("S")) {
                                    cHuella.setChecked(true);
                                } else {
                                    cHuella.setChecked(false);
                                }
                            } else {
                                tnombre.setText("");
                                tapellido.setText("");
                                tdir.setText("");
                                ttelefono.setText("");
                                tcorreo.setText("");
                                tlicencia.setText("");
                                cEstado.setChecked(true);
                                cHuella.setChecked(true);
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    tnombre.setText("");
                    tapellido.setText("");
                    tdir.setText("");
                    ttelefono.setText("");
                    tcorreo.setText("");
                    tlicencia.setText("");
                    cEstado.setChecked(true);
                    cHuella.setChecked(true);
                }
            }
        });


        btnFire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                final String user = mGlobales.login;
                final String password = mGlobales.password;
                final String puerto = "3306";
                final String ip = mGlobales.Ip;
                final String baseDatos = mGlobales.bd;
                String Sql = "SELECT cacodcat from tacategoria  WHERE canomcat ='" + sqlLiteral(sCategori.getSelectedItem().toString()) + "'";
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql};
                    Boolean Respuesta = new DbConsulta().execute(datos).get();  //ejecucion de consulta SELECT
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodCategori[0] = mGlobales.resultSet.getObject("cacodcat").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado la Categoría", Toast.LENGTH_LONG).show();
                            sCategori.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Categoría", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;

                }
                if (tcedula.getText().toString().length() == 0) {
                    Toast.makeText(Operativo.this, "No se ha digitado la cédula ", Toast.LENGTH_LONG).show();
                    tcedula.requestFocus();
                    return;
                }
                if (tnombre.getText().toString().length() == 0) {
                    Toast.makeText(Operativo.this, "No se ha digitado el Nombre ", Toast.LENGTH_LONG).show();
                    tnombre.requestFocus();
                    return;
                }

                if (tapellido.getText().toString().length() == 0) {
                    Toast.makeText(Operativo.this, "No se ha digitado el Apellido ", Toast.LENGTH_LONG).show();
                    tapellido.requestFocus();
                    return;
                }
                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                final String fecha;
                final String Hora;
                String SqlH = "SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datosH = {ip, puerto, baseDatos, user, password, SqlH};
                    Boolean RespuestaH = new DbConsulta().execute(datosH).get();  //ejecucion de consulta SELECT
                    if (RespuestaH) {
                        if (mGlobales.resultSet.next()) {
                            String fecha1 = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();

                            fecha1 = fecha1.substring(0, fecha1.length() - 2);
                            String Hora1 = fecha1.substring(10, fecha1.length());
                            System.out.println(fecha1);
                            System.out.println(Hora1);


                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha1);

                            fecha = dateFormat.format(dateOjb);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateOjbH = dateFormatH.parse(Hora1);
                            Hora = dateFormatH.format(dateOjbH);

                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                            //get current date time with Date()
                            Date date = new Date();
                            fecha = dateFormat.format(date);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH = new Date();
                            Hora = dateFormatH.format(dateH);
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Fecha", Toast.LENGTH_LONG).show();
                        return;
                    }

                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;

                }


                String sEstado;
                if (cEstado.isChecked()) {
                    sEstado = "A";
                } else {
                    sEstado = "I";

                }
                String sHuella;
                if (cHuella.isChecked()) {
                    sHuella = "S";
                } else {
                    sHuella = "N";

                }

                String Sql1 = "INSERT INTO taconduc (cocodcon,conomcon,coapecon, coestcon, covalhue, conumlic,cofecven,cocodcat,codircon,cotelcon,coemacon) VALUES ('"
                        + sqlLiteral(tcedula.getText()) + "','" + sqlLiteral(tnombre.getText()) + "','" + sqlLiteral(tapellido.getText()) + "','"
                        + sEstado + "','"
                        + sHuella + "','"
                        + sqlLiteral(tlicencia.getText()) + "','"
                        + sqlLiteral(tfecven.getText()) + "','"
                        + sqlLiteral(sCodCategori[0]) + "','"
                        + sqlLiteral(tdir.getText()) + "','"
                        + sqlLiteral(ttelefono.getText()) + "','"
                        + sqlLiteral(tcorreo.getText())+"')ON DUPLICATE KEY UPDATE conomcon ='"+ sqlLiteral(tnombre.getText()) + "',coapecon ='"+sqlLiteral(tapellido.getText()) + "',coestcon ='"+
                        sEstado + "',covalhue ='"+sHuella + "',conumlic ='"+sqlLiteral(tlicencia.getText()) + "',cofecven ='"+ sqlLiteral(tfecven.getText())+ "',cocodcat ='"+
                 sqlLiteral(sCodCategori[0])  + "',codircon ='"+sqlLiteral(tdir.getText()) + "',cotelcon ='"+sqlLiteral(ttelefono.getText()) + "',coemacon ='"+sqlLiteral(tcorreo.getText())+"'"  ;
                System.out.println(Sql1);
                try {
                    String[] datos = {ip, puerto, baseDatos, user, password, Sql1};
                    Boolean Respuesta = new DbIntertar().execute(datos).get();  //ejecucion de consulta INSERT

                    if (Respuesta) {
                        // Registro de la transaccion en la bitacora
                        String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                "values('" + sqlLiteral(mGlobales.sUsuarioSys) + "','" + sqlLiteral(fecha) + "','" + sqlLiteral(Hora) + "','OPERATIVO','REGISTRAR','SE REGISTRO EL CONDUCTOR "
                                + sqlLiteral(tcedula.getText()) + " " + sqlLiteral(tnombre.getText()) + " " + sqlLiteral(tapellido.getText())+"','CONDUCTOR','"+ sqlLiteral(id) + "')";
                        System.out.println(StrSql);
                        try {
                            String[] datos2 = {ip, puerto, baseDatos, user, password, StrSql};
                            Boolean Respuesta2 = new DbIntertar().execute(datos2).get();  //ejecucion de consulta INSERT
                            if (!Respuesta2) {
                                Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(Operativo.this, "Conductor Registrado-Editado satisfactoriamente", Toast.LENGTH_LONG).show();
                            alertDialog.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(Operativo.this, "Error de Sistema: " + e.getMessage()+e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error Registrando Multa", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

}
