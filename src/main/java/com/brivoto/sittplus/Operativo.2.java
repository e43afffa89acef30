package com.brivoto.sittplus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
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

    /*
     * Builds the access-registration dialog: finds its views, fills in the date and time,
     * loads the spinners from the database and wires up the listeners and buttons.
     */
    public AlertDialog RegistrarAcceso (){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_facceso,null);
        final Button btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final Button btn_Nuevo=(Button)v.findViewById(R.id.btn_Nuevo);

        final EditText tPlaca = (EditText)v.findViewById(R.id.tPlaca);
        final EditText tFecha = (EditText)v.findViewById(R.id.tFecha);
        final EditText tHora = (EditText)v.findViewById(R.id.tHora);
        final Spinner sTipIng = (Spinner) v.findViewById(R.id.sTipIng);
        final Spinner sRuta = (Spinner) v.findViewById(R.id.sRuta);
        final Spinner sBahia = (Spinner) v.findViewById(R.id.sBahia);
        final Spinner sOrigen = (Spinner) v.findViewById(R.id.sOrigen);
        final TextView lempresaVeh = (TextView)v.findViewById(R.id.lempresaVeh);
        final TextView lInterno = (TextView)v.findViewById(R.id.lInterno);
        final TextView lCodEmp=(TextView)v.findViewById(R.id.lCodEmp);
        final EditText tOrigen = (EditText)v.findViewById(R.id.tOrigen);
        final EditText tRegistro= (EditText)v.findViewById(R.id.tRegistro);
        final EditText tFechaReg = (EditText)v.findViewById(R.id.tFechaReg);
        final EditText tHoraReg= (EditText)v.findViewById(R.id.tHoraReg);
        final TextView lCaja= (TextView)v.findViewById(R.id.lCaja);
        final TextView lCapVeh=(TextView)v.findViewById(R.id.lCapVeh);
        final TextView lCapCla=(TextView)v.findViewById(R.id.lCapCla);

        tOrigen.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        builder.setView(v);



        final AlertDialog alertDialog = builder.create();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha=dateFormat.format(date);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatH = new SimpleDateFormat("hh:mm");
        Date dateH= new Date();
        final String Hora= dateFormatH.format(dateH);

        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        tRegistro.setEnabled(false);
        tFechaReg.setEnabled(false);
        tHoraReg.setEnabled(false);

        final String user = mGlobales.login;
        final String password = mGlobales.password;
        final String puerto = "3306";
        final String ip = mGlobales.Ip;
        final String baseDatos=mGlobales.bd;
        String Sql="SELECT pavalpar FROM separame WHERE pacodpar='VCB'";
        try {
            String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
            boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    mGlobales.resultSet.getObject("pavalpar").toString();
                }

            } else {

                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        Sql="select pevizper from sepermis where pecodusu ='"+mGlobales.sUsuarioSys+"' AND pecodpan ='Fautomotor'";
        try {
            String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
            boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    String zPermBoton=mGlobales.resultSet.getObject("pevizper").toString();
                    if (zPermBoton.equals("1")){
                        btn_Nuevo.setEnabled(true);
                    }else{
                        btn_Nuevo.setEnabled(false);
                    }
                }else{
                    btn_Nuevo.setEnabled(false);
                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        tPlaca.requestFocus();

        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tPlaca.length() > 5){

                    final  String user = mGlobales.login;
                    final  String password = mGlobales.password;
                    final  String puerto = "3306";
                    final  String ip = mGlobales.Ip;
                    final  String baseDatos=mGlobales.bd;
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    String Sql="select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh,emcodemp  from tavehicu,taempresa,taclase WHERE vecodemp = emcodemp and veplaveh ='"+escaparSql(tPlaca.getText())+"' and vecodcla = clcodcla ";
                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {

                                lempresaVeh.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                                lInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                                lCodEmp.setText(mGlobales.resultSet.getObject("emcodemp").toString());
                                lCapVeh.setText(mGlobales.resultSet.getObject("vecapveh").toString());
                                lCapCla.setText(mGlobales.resultSet.getObject("clpascla").toString());
                                Sql="SELECT tinomtin FROM tatiping order by tinomtin";
                                mGlobales.db.CargaCombo(context,sTipIng,Sql,"tinomtin");
                            } else {
                                lempresaVeh.setText("");
                                lInterno.setText("");
                                lCodEmp.setText("");
                                lCapVeh.setText("");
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
                    Sql="select recodreg,refecreg,rehorreg,recodcon from taregistro WHERE replaveh ='"+escaparSql(tPlaca.getText())+"' order by recodreg desc limit 1 ";
                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {

                                tRegistro.setText(mGlobales.resultSet.getObject("recodreg").toString());
                                tFechaReg.setText(mGlobales.resultSet.getObject("refecreg").toString());
                                tHoraReg.setText(mGlobales.resultSet.getObject("rehorreg").toString());



                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    //Validación de si el vehículo ya tiene un tiquete en estado ACTIVO
                    String Sql1="select recodreg,refecreg,rehorreg,recodcon from taregistro WHERE replaveh ='"+escaparSql(tPlaca.getText())+"' AND reestreg='A' order by recodreg desc limit 1 ";
                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql1};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                Toast.makeText(Operativo.this, "El vehículo ya presenta registro de entrada", Toast.LENGTH_LONG).show();
                                tPlaca.setText("");
                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    lCodEmp.setText("");
                    lCapVeh.setText("");
                    lCapCla.setText("");
                    tRegistro.setText("");
                    tFechaReg.setText("");
                    tHoraReg.setText("");
                }

            }
        });

        tPlaca.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }


        });



        final Spinner sTipIng1=sTipIng;
        final Spinner sRuta1=sRuta;
        AdapterView.OnItemSelectedListener o = new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                final  String user = mGlobales.login;
                final  String password = mGlobales.password;
                final  String puerto = "3306";
                final  String ip = mGlobales.Ip;
                final  String baseDatos=mGlobales.bd;
                String Sql="SELECT ticodtin,tidigpas,titipbah,tigenpar,ticodtta,tiporemp,tideftin,tisalaut FROM tatiping WHERE tinomtin ='"+escaparSql(sTipIng1.getSelectedItem().toString())+"' ";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            if (mGlobales.resultSet.getObject("tidigpas").toString().equals("S")){
                                tOrigen.setEnabled(true);
                                tOrigen.setText("");
                            }else{
                                tOrigen.setEnabled(false);
                                tOrigen.setText("0");
                            }
                            if (mGlobales.resultSet.getObject("tiporemp").toString().equals("S")){
                                Sql="SELECT runomrut FROM taruta,taingdes,tarutemp WHERE rutiprut = idcodtde  AND rucodrut = recodrut AND  idcodtin ='"+escaparSql(mGlobales.resultSet.getObject("ticodtin").toString())+"' AND recodemp ='"+escaparSql(lCodEmp.getText())+"'";
                            }else{
                                Sql="SELECT runomrut FROM taruta,taingdes WHERE rutiprut = idcodtde   AND  idcodtin ='"+mGlobales.resultSet.getObject("ticodtin").toString()+"' ";
                            }

                                System.out.println(Sql);
                                mGlobales.db.CargaCombo(context,sRuta1,Sql,"runomrut");
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


        }



        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
        sTipIng.setOnItemSelectedListener(o);

        final Spinner sOrigen1 = sOrigen;
        final TextView lCodEmp1=lCodEmp;
        AdapterView.OnItemSelectedListener o1 = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            final String user = mGlobales.login;
            final String password = mGlobales.password;
            final String puerto = "3306";
            final String ip = mGlobales.Ip;
            final String baseDatos = mGlobales.bd;

            String sCodigoRuta="";
            //Primero se consulta por validación que corresponde al  código de ruta.
            String Sql = "SELECT rucodrut FROM taruta WHERE runomrut ='"+escaparSql(parent.getItemAtPosition(pos))+"' ";
            try {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                boolean Respuesta = new DbConsulta().execute(datos).get();
                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {

                        sCodigoRuta=mGlobales.resultSet.getObject("rucodrut").toString();
                    }
                } else {
                    Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            //Siguiente se valida si tiene ruta asociadas para la ciudad orígen
            Sql = "select cinomciu,cicodciu from taciudad,tarutciu where rccodciu = cicodciu and rccodrut = '"+sCodigoRuta+"' order by cinomciu";
            try {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                boolean Respuesta = new DbConsulta().execute(datos).get();
                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        Sql = "select cinomciu from taciudad,tarutciu where rccodciu = cicodciu and rccodrut = '"+sCodigoRuta+"' order by cinomciu";
                        mGlobales.db.CargaCombo(context, sOrigen1, Sql, "cinomciu");
                    }else{
                        Sql = "SELECT cinomciu FROM taruta,tarutemp,taciudad  WHERE rucodrut = recodrut AND recodciu = cicodciu AND recodemp ='"+escaparSql(lCodEmp1.getText())+"' AND runomrut='"+escaparSql(parent.getItemAtPosition(pos))+"' ";
                        mGlobales.db.CargaCombo(context, sOrigen1, Sql, "cinomciu");
                    }
                } else {
                    Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }




        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
        sRuta.setOnItemSelectedListener(o1);




        final Spinner sTipIng2=sTipIng1;
        final Spinner sRuta2=sRuta1;
        final Spinner sOrigen2=sOrigen1;
        final TextView lCodEmp2=lCodEmp1;
        final EditText tRegistro1=tRegistro;
        final EditText tPlaca1=tPlaca;
        final EditText tFechaReg1=tFechaReg;
        final EditText tHoraReg1=tHoraReg;
        final EditText tOrigen1=tOrigen;
        final TextView lCodEmp3=lCodEmp2;

        btnFire.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                final  String user = mGlobales.login;
                final  String password = mGlobales.password;
                final  String puerto = "3306";
                final  String ip = mGlobales.Ip;
                final  String baseDatos=mGlobales.bd;
                String sCodTti="";
                String sCodRut="";
                String sCodCiu="";
                //Validación de TIPO DE INGRESO
                String Sql="SELECT ticodtin FROM tatiping WHERE tinomtin ='"+escaparSql(sTipIng2.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodTti=mGlobales.resultSet.getObject("ticodtin").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado el Tipo de Ingreso", Toast.LENGTH_LONG).show();
                            sTipIng2.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                //Validación de la RUTA
                Sql="SELECT rucodrut FROM taruta WHERE runomrut ='"+escaparSql(sRuta2.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodRut=mGlobales.resultSet.getObject("rucodrut").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado el Tipo de Ingreso", Toast.LENGTH_LONG).show();
                            sRuta2.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                //Validación de la CIUDAD ORIGEN
                Sql="SELECT cicodciu FROM taciudad WHERE cinomciu ='"+escaparSql(sOrigen2.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodCiu=mGlobales.resultSet.getObject("cicodciu").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado el Tipo de Ingreso", Toast.LENGTH_LONG).show();
                            sOrigen2.requestFocus();
                            return;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


                if (tPlaca1.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                    tPlaca1.requestFocus();
                    return;
                }
                Sql="SELECT vecodveh FROM tavehicu WHERE veplaveh ='"+escaparSql(tPlaca1.getText())+"'";
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (!mGlobales.resultSet.next()) {
                            Toast.makeText(Operativo.this, "No se ha encontrado el vehículo", Toast.LENGTH_LONG).show();
                            tPlaca1.requestFocus();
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
                if (tOrigen1.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this, "No se ha digitado Pasajeros Origen ", Toast.LENGTH_LONG).show();
                    tOrigen1.requestFocus();
                    return;
                }
                //Validación de cantidad de pasajeros del vehículo
                int PasVeh=Integer.parseInt(lCapVeh.getText().toString());
                int PasCla=lCapCla.getText().length() > 0 ? Integer.parseInt(lCapCla.getText().toString()) : 0;
                int PasSal=Integer.parseInt(tOrigen1.getText().toString());
                if (PasVeh > 0){
                    if (PasSal > PasVeh){
                        Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad vehiculo ", Toast.LENGTH_LONG).show();
                        tOrigen1.requestFocus();
                        return;
                    }
                }
                if (PasCla  > 0){
                    if (PasSal > PasCla){
                        Toast.makeText(Operativo.this, "Cantidad Pasajeros supera capacidad Clase Vehiculo ", Toast.LENGTH_LONG).show();
                        tOrigen1.requestFocus();
                        return;
                    }
                }
                String fecha="";
                String Hora="";

                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                //Fecha y hora del servidor; sin resultado se usan las del equipo
                String SqlH="SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datosH = new String[]{ip, puerto, baseDatos, user, password, SqlH};
                    boolean RespuestaH = new DbConsulta().execute(datosH).get();
                    if (RespuestaH) {
                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0,fecha.length() - 2);
                            Hora = fecha.substring(10,fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateOjb = dateFormat.parse(fecha);
                            fecha= dateFormat.format(dateOjb);
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateOjbH = dateFormatH.parse(Hora);
                            Hora= dateFormatH.format(dateOjbH);
                        }else{
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = new Date();
                            fecha=dateFormat.format(date);
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH= new Date();
                            Hora= dateFormatH.format(dateH);
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


                String Sql4="INSERT INTO taregistro(refecreg,rehorreg,replaveh,recodveh,recodcon,recodbah,refecsal,rehorsal,reestreg,recodrut,repasori,repastra,retipreg,recodusu,reciuori,rehorpro)values('"+escaparSql(fecha)+"','"+escaparSql(Hora)+"','"+escaparSql(tPlaca1.getText())+"','"+escaparSql(lInterno.getText())+"','0','0',null,null,'A','"+escaparSql(sCodRut)+"','"+escaparSql(tOrigen1.getText())+"','0','"+escaparSql(sCodTti)+"','"+escaparSql(mGlobales.sUsuarioSys)+"','"+escaparSql(sCodCiu)+"','"+escaparSql(Hora)+"')";
                System.out.println(Sql4);
                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql4};
                    boolean Respuesta = new DbIntertar().execute(datos).get();
                    if (Respuesta) {

                                                String StrSql="insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)values('"+escaparSql(mGlobales.sUsuarioSys)+"','"+escaparSql(fecha)+"','"+escaparSql(Hora)+"','OPERATIVO','REGISTRAR','SE REGISTRO EL INGRESO DEL VEHICULO "+escaparSql(tPlaca1.getText())+"  - "+1+" - "+1+" CON NO. DE TASA:"+1+"','CONTROL DE ACCESO','"+escaparSql(id)+"')";
                                                try {
                                                    String[] datosT = new String[]{ip, puerto, baseDatos, user, password, StrSql};
                                                    boolean RespuestaT = new DbIntertar().execute(datosT).get();
                                                    if (RespuestaT) {
                                                        lempresaVeh.setText("");
                                                        lInterno.setText("");
                                                        lCodEmp3.setText("");
                                                        lCapVeh.setText("");
                                                        lCapCla.setText("");
                                                        tRegistro1.setText("");
                                                        tFechaReg1.setText("");
                                                        tHoraReg1.setText("");
                                                        tPlaca1.setText("");
                                                        tPlaca1.requestFocus();
                                                    } else {
                                                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception ex) {
                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }





            }


        });



        final AlertDialog alertDialog1=alertDialog;
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog1.dismiss();
            }
        });

        btn_Nuevo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog alert = RegistrarAutomotor();
                alert.show();
            }
        });


        return alertDialog1;
    }

    private static String escaparSql(Object valor) {
        String texto = String.valueOf(valor);
        return texto.replace("\\", "\\\\").replace("'", "''");
    }



}
