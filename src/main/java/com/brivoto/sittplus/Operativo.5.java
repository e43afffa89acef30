package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Operativo extends AppCompatActivity {
    Operativo context = this;
    public AlertDialog RegistrarAutomotor()
    {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.activity_fvehiculo,null);
        Button btnFire  = (Button) mView.findViewById(R.id.btn_fire);
        Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        final EditText tPlaca  = (EditText) mView.findViewById(R.id.tPlaca);
        final EditText tInterno  = (EditText) mView.findViewById(R.id.tInterno);
        final EditText tTarjeta  = (EditText) mView.findViewById(R.id.tTarjeta);
        final Spinner sEmpresa  = (Spinner) mView.findViewById(R.id.sEmpresa);
        final Spinner sClase  = (Spinner) mView.findViewById(R.id.sClase);
        final TextView lCapacidadCla  = (TextView) mView.findViewById(R.id.lCapacidadCla);
        final Spinner sNivel  = (Spinner) mView.findViewById(R.id.sNivel);
        final EditText tCapacidad  = (EditText) mView.findViewById(R.id.tCapacidad);
        final EditText tModelo  = (EditText) mView.findViewById(R.id.tModelo);
        final EditText tfVincu  = (EditText) mView.findViewById(R.id.tfVincu);
        final EditText tfTecni  = (EditText) mView.findViewById(R.id.tfTecni);
        final EditText tfSoat  = (EditText) mView.findViewById(R.id.tfSoat);
        final EditText tftarjeta  = (EditText) mView.findViewById(R.id.tftarjeta);
        final CheckBox cEstado  = mView.findViewById(R.id.cEstado);
        cEstado.setChecked(true);
        mBuilder.setView(mView);
        final AlertDialog alertDialog =  mBuilder.create();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String fecha = dateFormat.format(date);
        SimpleDateFormat dateFormatH = new SimpleDateFormat("hh:mm");
        final Date dateH = new Date();
        dateFormatH.format(dateH);
        tfVincu.setText(fecha);
        tfTecni.setText(fecha);
        tfSoat.setText(fecha);
        tftarjeta.setText(fecha);
        tfVincu.setInputType(InputType.TYPE_NULL);
        tfVincu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tfVincu.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        tfTecni.setInputType(InputType.TYPE_NULL);
        tfTecni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tfTecni.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        tfSoat.setInputType(InputType.TYPE_NULL);
        tfSoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tfSoat.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        tftarjeta.setInputType(InputType.TYPE_NULL);
        tftarjeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                final DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tftarjeta.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });
        String login = mGlobales.login;
        String password = mGlobales.password;
        String Ip = mGlobales.Ip;
        String bd = mGlobales.bd;
        String Sql = "select emnomcor from taempresa order by emnomcor";
        mGlobales.db.CargaCombo(context,sEmpresa,Sql,"emnomcor");
        Sql = "select clnomcla from taclase order by clnomcla";
        mGlobales.db.CargaCombo(context,sClase,Sql,"clnomcla");
        Sql = "select ninomniv from tanivel order by ninomniv";
        mGlobales.db.CargaCombo(context,sNivel,Sql,"ninomniv");
        tPlaca.requestFocus();
        TextWatcher filterTextWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(tPlaca.length()>0) {
                    String login = mGlobales.login;
                    String password = mGlobales.password;
                    String Puerto = "3306";
                    String Ip = mGlobales.Ip;
                    String bd = mGlobales.bd;
                    String Sql = "select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh,emcodemp, " +
                            " clnomcla,ninomniv,venumtar, CAST(vecapveh AS UNSIGNED) as vecapveh,CAST(vemodveh AS UNSIGNED) as vemodveh," +
                            "DATE_FORMAT(ifnull(vefecvin,now()),'%Y-%m-%d') as vefecvin,DATE_FORMAT(ifnull(vefectec,now()),'%Y-%m-%d') as vefectec,DATE_FORMAT(ifnull(vefecsoa,now()),'%Y-%m-%d') as vefecsoa," +
                            "DATE_FORMAT(ifnull(vefectar,now()),'%Y-%m-%d') as vefectar, vecodest from tavehicu,taempresa,taclase,tanivel " +
                            "WHERE vecodniv = nicodniv and vecodemp = emcodemp and veplaveh ='" + tPlaca.getText() + "' and vecodcla = clcodcla ";
                    try {
                        DbConsulta dbConsulta = new DbConsulta();
                        String[] datos = new String[6];
                        datos[0] = Ip;
                        datos[1] = Puerto;
                        datos[2] = bd;
                        datos[3] = login;
                        datos[4] = password;
                        datos[5] = Sql;
                        Boolean Respuesta = dbConsulta.execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                tInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                                tTarjeta.setText(mGlobales.resultSet.getObject("venumtar").toString());
                                lCapacidadCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                                 sEmpresa.setSelection(mGlobales.db.obtenerPosicionItem(sEmpresa, mGlobales.resultSet.getObject("emnomcor").toString()));
                                 sClase.setSelection(mGlobales.db.obtenerPosicionItem(sClase, mGlobales.resultSet.getObject("clnomcla").toString()));
                                 sNivel.setSelection(mGlobales.db.obtenerPosicionItem(sNivel, mGlobales.resultSet.getObject("ninomniv").toString()));
                                 tCapacidad.setText(mGlobales.resultSet.getObject("vecapveh").toString());
                                 tModelo.setText(mGlobales.resultSet.getObject("vemodveh").toString());
                                 tfVincu.setText(mGlobales.resultSet.getObject("vefecvin").toString());
                                 tfTecni.setText(mGlobales.resultSet.getObject("vefectec").toString());
                                 tfSoat.setText(mGlobales.resultSet.getObject("vefecsoa").toString());
                                 tftarjeta.setText(mGlobales.resultSet.getObject("vefectar").toString());
                                 if(mGlobales.resultSet.getObject("vecodest").toString().equals("A"))
                                 {
                                      cEstado.setChecked(true);
                                 }
                                 else
                                     cEstado.setChecked(false);
                            } else {
                                tInterno.setText("");
                                tTarjeta.setText("");
                                tCapacidad.setText("");
                                tModelo.setText("");
                                tfVincu.setText("");
                                tfTecni.setText("");
                                tfSoat.setText("");
                                tftarjeta.setText("");
                                cEstado.setChecked(true);
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    lCapacidadCla.setText("");
                    lCapacidadCla.setText("");
                    lCapacidadCla.setText("");
                }
            }
        };
        tPlaca.addTextChangedListener(filterTextWatcher);
        sClase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                   String login = mGlobales.login;
                    String password = mGlobales.password;
                    String Puerto = "3306";
                    String Ip = mGlobales.Ip;
                    String bd = mGlobales.bd;
                    String Sql = "SELECT CAST(clpascla AS UNSIGNED) as clpascla FROM taclase WHERE clnomcla ='" + sClase.getSelectedItem().toString() + "' " ;
                    try {
                        DbConsulta dbConsulta = new DbConsulta();
                        String[] datos = new String[6];
                        datos[0] = Ip;
                        datos[1] = Puerto;
                        datos[2] = bd;
                        datos[3] = login;
                        datos[4] = password;
                        datos[5] = Sql;
                        Boolean Respuesta = dbConsulta.execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                lCapacidadCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                            } else {
                                lCapacidadCla.setText("0");

                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        btnFire.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String sCodEmpresa,sCodClase,sCodNivel;
                String login = mGlobales.login;
                String password = mGlobales.password;
                String Puerto = "3306";
                String Ip = mGlobales.Ip;
                String bd = mGlobales.bd;
                String Sql = "SELECT emcodemp FROM taempresa WHERE emnomcor ='" + sEmpresa.getSelectedItem().toString() + "'" ;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodEmpresa = mGlobales.resultSet.getObject("emcodemp").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado la Empresa", Toast.LENGTH_LONG).show();
                            sEmpresa.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Empresas", Toast.LENGTH_LONG).show();
                        return;
                     }
                    } catch (Exception ex)
                    {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                }
                Sql = "SELECT clcodcla FROM taclase WHERE clnomcla ='" + sClase.getSelectedItem().toString() + "'" ;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodClase = mGlobales.resultSet.getObject("clcodcla").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado la Clase", Toast.LENGTH_LONG).show();
                            sEmpresa.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Clase", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                Sql = "SELECT nicodniv FROM tanivel WHERE ninomniv ='" + sNivel.getSelectedItem().toString() + "'" ;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodNivel = mGlobales.resultSet.getObject("nicodniv").toString();
                        } else {
                            Toast.makeText(Operativo.this, "No se ha encontrado el Nivel", Toast.LENGTH_LONG).show();
                            sEmpresa.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Nivel", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                if(tPlaca.getText().toString().length() ==0)
                {
                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                    tPlaca.requestFocus();
                    return;
                }
                if(tInterno.getText().toString().length() ==0)
                {
                    Toast.makeText(Operativo .this, "No se ha digitado el numero interno ", Toast.LENGTH_LONG).show();
                    tInterno.requestFocus();
                    return;
                }
                 final String id = Settings.Secure.getString(v.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String SqlH = "SELECT CURRENT_TIMESTAMP ";
                String fecha;
                String Hora;
                try {
                    DbConsulta dbConsulta = new DbConsulta();
                    String[] datosH = new String[6];
                    datosH[0] = Ip;
                    datosH[1] = Puerto;
                    datosH[2] = bd;
                    datosH[3] = login;
                    datosH[4] = password;
                    datosH[5] = SqlH;
                    Boolean RespuestaH = dbConsulta.execute(datosH).get();
                    if (RespuestaH) {
                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0, fecha.length()-2);
                            Hora = fecha.substring(10, fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha);
                             fecha = dateFormat.format(dateOjb);
                             SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                             Date dateOjbH = dateFormatH.parse(Hora);
                             Hora = dateFormatH.format(dateOjbH);
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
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
                if(cEstado.isChecked())
                    sEstado ="A";
                else
                    sEstado ="I";
                 Sql = "INSERT INTO tavehicu (vecodveh,veplaveh,vecodcla, vecodest, vecapveh, vemodveh,vecodemp,vefecvin,vefectec,vefecsoa,vefectar,venumtar,vecodniv) " +
                       "VALUES ('"+ tInterno.getText() + "','" + tPlaca.getText() + "','" + sCodClase + "','" + sEstado + "','" + tCapacidad.getText() + "','" + tModelo.getText()+"','" + sCodEmpresa +"','" + tfVincu.getText() +"','" + tfTecni.getText() +"','" + tfSoat.getText() +"','" + tftarjeta.getText() +"','" + tTarjeta.getText() +"','" + sCodNivel + "')" +
                       "ON DUPLICATE KEY UPDATE vecodveh ='"+ tInterno.getText() + "',vecodcla ='" + sCodClase+"',vecodest ='" + sEstado + "',vecapveh ='" + tCapacidad.getText() +"',vemodveh ='" + tModelo.getText()+"',vecodemp ='" + sCodEmpresa +"',vefecvin ='" + tfVincu.getText()+"',vefectec ='" + tfTecni.getText() +"',vefecsoa ='" + tfSoat.getText() +"',vefectar ='" + tftarjeta.getText() +"',venumtar ='" + tTarjeta.getText() +"',vecodniv ='" + sCodNivel +"'" ;
                System.out.println(Sql);
                try {
                    DbIntertar dbConsulta = new DbIntertar();
                    String[] datos = new String[6];
                    datos[0] = Ip;
                    datos[1] = Puerto;
                    datos[2] = bd;
                    datos[3] = login;
                    datos[4] = password;
                    datos[5] = Sql;
                    Boolean Respuesta = dbConsulta.execute(datos).get();
                    if (Respuesta)
                    {
                        String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                        "values('" + mGlobales.sUsuarioSys + "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO EL VEHICULO "+tPlaca.getText() + "','AUTOMOTOR','" + id + "')";
                            System.out.println(StrSql);
                            try {
                                DbIntertar dbConsulta1 = new DbIntertar();
                                String[] datos2 = new String[6];
                                datos2[0] = Ip;
                                datos2[1] = Puerto;
                                datos2[2] = bd;
                                datos2[3] = login;
                                datos2[4] = password;
                                datos2[5] = StrSql;
                                Boolean Respuesta2 = dbConsulta1.execute(datos2).get();
                                if (Respuesta2) {
                                    Toast.makeText(Operativo.this, "Vehículo Registrado-Editado satisfactoriamente", Toast.LENGTH_LONG).show();
                                    alertDialog.dismiss();
                                } else {
                                    Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(Operativo.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                     else
                        {
                            Toast.makeText(Operativo.this, "Error Registrando Multa", Toast.LENGTH_LONG).show();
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
}
