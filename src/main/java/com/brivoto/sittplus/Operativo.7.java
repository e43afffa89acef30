package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Operativo extends AppCompatActivity {

    Operativo context = this;

    public AlertDialog AnulaTasa(){

        final EditText tTasa,tPlaca,tInterno,tPrueba,tempresa,tClase,tNivel,tConductor,tRuta,tEstado,tfecven,thVenta,tfuncionario,tDetalle;
        final Spinner sCaja;
        final TextView lCodCaja;
        final Button btnFire;
        final Button btnCancel;
        final Button btn_cargar;

        final AlertDialog.Builder builder;
        final AlertDialog dialogResult;

        builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_fanula_tasa, null);

        btnFire =(Button) v.findViewById(R.id.btn_fire);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        btn_cargar = (Button) v.findViewById(R.id.btn_cargar);
        sCaja = (Spinner)v.findViewById(R.id.sCaja);
        tTasa = (EditText)v.findViewById(R.id.tTasa);
        tPlaca =(EditText)v.findViewById(R.id.tPlaca);
        tInterno =(EditText)v.findViewById(R.id.tInterno);
        tPrueba =(EditText)v.findViewById(R.id.tPrueba);
        tempresa =(EditText)v.findViewById(R.id.tempresa);
        tClase =(EditText)v.findViewById(R.id.tClase);
        tNivel =(EditText)v.findViewById(R.id.tNivel);
        tConductor =(EditText)v.findViewById(R.id.tConductor);
        tRuta =(EditText)v.findViewById(R.id.tRuta);
        tfecven =(EditText)v.findViewById(R.id.tfecven);
        thVenta =(EditText)v.findViewById(R.id.thVenta);
        tfuncionario =(EditText)v.findViewById(R.id.tfuncionario);
        tEstado =(EditText)v.findViewById(R.id.tEstado);
        tDetalle =(EditText)v.findViewById(R.id.tDetalle);
        lCodCaja = (TextView)v.findViewById(R.id.lCodCaja);


        builder.setView(v);
        dialogResult = builder.create();

        tPlaca.setEnabled(false);
        tInterno.setEnabled(false);
        tPrueba.setEnabled(false);
        tempresa.setEnabled(false);
        tClase.setEnabled(false);
        tNivel.setEnabled(false);
        tConductor.setEnabled(false);
        tRuta.setEnabled(false);
        tEstado.setEnabled(false);
        tfecven.setEnabled(false);
        thVenta.setEnabled(false);
        tfuncionario.setEnabled(false);

        String login = mGlobales.login;
        String password = mGlobales.password;
        final String Ip = mGlobales.Ip;
        final String Bd = mGlobales.bd;

        String Sql = "SELECT canomcaj FROM tacajas where catipcaj ='T' ORDER BY canomcaj";
        mGlobales.db.CargaCombo(context,sCaja,Sql,"canomcaj");

        View.OnClickListener fireListener;
        btnFire.setOnClickListener( fireListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String usuario, clave, puerto, ip, baseDatos;
                usuario = mGlobales.login;
                clave = mGlobales.password;
                puerto = "3306";
                ip = mGlobales.Ip;
                baseDatos = mGlobales.bd;

                if(tTasa.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado la Tasa ", Toast.LENGTH_LONG).show();
                    tTasa.requestFocus();
                    return;
                }

                if(tDetalle.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado el Motivo de la Anulación ", Toast.LENGTH_LONG).show();
                    tDetalle.requestFocus();
                    return;
                }

                String  deviceId, StrSql, fecha, Hora;
                deviceId = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                //Obtengo fecha y hora del sevidor
                StrSql = "SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;
                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (Respuesta) {

                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0,fecha.length() - 2);
                            Hora = fecha.substring(10,fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha);
                            fecha = dateFormat.format(dateOjb);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateOjbH = dateFormatH.parse(Hora);
                            Hora = dateFormatH.format(dateOjbH);
                        }else{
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
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                //Actualizamos el estado de la Tasa
                StrSql = "update tatasa set tafecanu='"+fecha+"',tahoranu='"+Hora+"',tadesanu='"+escapeSql(tDetalle.getText().toString())+"',tausuanu='"+escapeSql(String.valueOf(mGlobales.sUsuarioSys))+"', taesttas='I',taequtas ='"+escapeSql(String.valueOf(deviceId))+"' where tacodtas ='" + escapeSql(tTasa.getText().toString())+ "'  "+
                                                        " and tacodcaj ='"+escapeSql(lCodCaja.getText().toString())+"' ";
                System.out.println(StrSql);
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;
                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbIntertar().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (!Respuesta) {
                        Toast.makeText(Operativo.this, "Error Anulando Tasa de Uso", Toast.LENGTH_LONG).show();
                        return;
                    }
                    StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)"+
                            "values('"+ escapeSql(String.valueOf(mGlobales.sUsuarioSys)) +"','"+ fecha +"','"+ Hora +"','TASAS DE USO','ANULAR','SE ANULO LA TASA " + escapeSql(tTasa.getText().toString()) + " - " + escapeSql(tDetalle.getText().toString()) + "','ANULA TASA','" + escapeSql(String.valueOf(deviceId))+"')";
                    System.out.println(StrSql);
                    try {
                        datos[5] = StrSql;
                        //Se ejecuta la consulta.
                        boolean Respuesta2 = new DbIntertar().execute(datos).get();
                        //Si se ejecuto sin errores el valor es verdadero
                        if (!Respuesta2) {
                            Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                            return;
                        }

                        Toast.makeText(Operativo.this, "Tasa de Uso anulada satisfactoriamente", Toast.LENGTH_LONG).show();
                        dialogResult.dismiss();
                    }catch (Exception errRegistro){
                        Toast.makeText(Operativo.this, "Error de Sistema: " + errRegistro.getMessage() + errRegistro.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.dismiss();
            }
        });

        btn_cargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String usuario, clave, puerto, ip, baseDatos, StrSql, sCodCaja;
                usuario = mGlobales.login;
                clave = mGlobales.password;
                puerto = "3306";
                ip = mGlobales.Ip;
                baseDatos = mGlobales.bd;

                //Obtenemos el código de la caja
                StrSql = "SELECT cacodcaj FROM tacajas WHERE canomcaj ='"+escapeSql(sCaja.getSelectedItem().toString()) +"';";
                System.out.println(StrSql);
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;
                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (Respuesta) {
                        System.out.println(mGlobales.resultSet.getRow());
                        if (mGlobales.resultSet.next()) {
                            sCodCaja = mGlobales.resultSet.getObject("cacodcaj").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado la Caja", Toast.LENGTH_LONG).show();
                            sCaja.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Caja", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }

                StrSql="SELECT IFNULL((SELECT dtplaveh FROM tadettas WHERE dtcodtas = tacodtas AND dtcodcaj = tacodcaj LIMIT 1),'') AS Placa, "+
                        "      IFNULL((SELECT vecodveh FROM tadettas,tavehicu WHERE dtplaveh = veplaveh AND dtcodtas = tacodtas AND dtcodcaj = tacodcaj LIMIT 1),'') AS Interno, "+
                        "       IFNULL((SELECT CONCAT(conomcon,' ',coapecon) AS conductor FROM tadettas,taconduc WHERE dtcodcon = cocodcon AND dtcodtas = tacodtas AND dtcodcaj = tacodcaj LIMIT 1),'') AS Conductor, "+
                        "       tanumpru,emnomcor,clnomcla,ninomniv,tafectas,tahortas,runomrut,tacodusu,taesttas FROM tatasa,taclase,tanivel,taempresa,taruta WHERE tacodniv = nicodniv AND tacodcla = clcodcla AND tacodemp = emcodemp AND tacodrut = rucodrut AND tacodcaj ='"+ escapeSql(sCodCaja) + "' AND tacodtas ='" + escapeSql(tTasa.getText().toString())+"'";
                try {
                    String[] datos = new String[6];
                    datos[0] = ip;
                    datos[1] = puerto;
                    datos[2] = baseDatos;
                    datos[3] = usuario;
                    datos[4] = clave;
                    datos[5] = StrSql;

                    //Se ejecuta la consulta.
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    //Si se ejecuto sin errores el valor es verdadero
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tPlaca.setText(mGlobales.resultSet.getObject("Placa").toString());
                            tInterno.setText(mGlobales.resultSet.getObject("Interno").toString());
                            tPrueba.setText(mGlobales.resultSet.getObject("tanumpru").toString());
                            tempresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tClase.setText(mGlobales.resultSet.getObject("clnomcla").toString());
                            tNivel.setText(mGlobales.resultSet.getObject("ninomniv").toString());
                            tConductor.setText(mGlobales.resultSet.getObject("Conductor").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tEstado.setText(mGlobales.resultSet.getObject("taesttas").toString());
                            tfecven.setText(mGlobales.resultSet.getObject("tafectas").toString());
                            thVenta.setText(mGlobales.resultSet.getObject("tahortas").toString());
                            tfuncionario.setText(mGlobales.resultSet.getObject("tacodusu").toString());

                            lCodCaja.setText(sCodCaja);
                            tDetalle.setText("");
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado la Tasa de Uso", Toast.LENGTH_LONG).show();
                            sCaja.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Tasa de Uso", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

        return dialogResult;
    }

    private static String escapeSql(String valor) {
        return valor.replace("\\", "\\\\").replace("'", "''");
    }

}
