package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Operativo extends AppCompatActivity {

    Operativo context = this;
    String sCriterioVerTar;

    public AlertDialog TraeTarjeta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set up the input
        View v = getLayoutInflater().inflate(R.layout.activity_fver_tarjeta, null);

        Button btnCancel= (Button) v.findViewById(R.id.btn_cancel);
        ImageView image=(ImageView) v.findViewById(R.id.ImgLogo);

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();

        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = "3306";
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;
        String StrSql ;

        if (mGlobales.TipoImagen.equals("TO")) {
            StrSql = "SELECT vecodveh,veplaveh,TO_BASE64(vefottar) as foto FROM tavehicu " + sCriterioVerTar + " ";
        }else {
            StrSql = "SELECT TO_BASE64(soarcsop) as foto FROM sitt_soporte.tasoportetasa  " + sCriterioVerTar + " ";
        }

        System.out.println(StrSql);


        try {
            String[] datos = new String[]{ip, puerto, baseDatos, user, password, StrSql};
            boolean Respuesta = new DbConsulta().execute(datos).get();

            if (Respuesta == true) {

                if (mGlobales.resultSet.next()) {
                    try {
                        byte[] byteData = Base64.decode(mGlobales.resultSet.getObject("foto").toString(), Base64.DEFAULT);
                        Bitmap photo = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                        image.setImageBitmap(photo);

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }



        // Set up the buttons
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        return alertDialog;

    }

    public AlertDialog TraePerisferico() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set up the input
        View v = getLayoutInflater().inflate(R.layout.activity_fperifericos, null);
        final Button btn_fire=(Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel= (Button) v.findViewById(R.id.btn_cancel);

        final EditText txtCedular = (EditText)v.findViewById(R.id.txtCedular);
        EditText tPlaca = (EditText)v.findViewById(R.id.tPlaca);
        EditText tTasa = (EditText)v.findViewById(R.id.tTasa);
        EditText tCaja = (EditText)v.findViewById(R.id.tCaja);
        EditText tFecha = (EditText)v.findViewById(R.id.tFecha);
        EditText tHora = (EditText)v.findViewById(R.id.tHora);
        EditText tEmpresa = (EditText)v.findViewById(R.id.tEmpresa);

        EditText tObserva = (EditText)v.findViewById(R.id.tObserva);
        EditText tRuta = (EditText)v.findViewById(R.id.tRuta);
        EditText tConductor= (EditText)v.findViewById(R.id.tConductor);
        EditText tOperario= (EditText)v.findViewById(R.id.tOperario);
        EditText Talcohol= (EditText)v.findViewById(R.id.Talcohol);
        EditText Ttransgre= (EditText)v.findViewById(R.id.Ttransgre);

        Spinner sConcepto=(Spinner)v.findViewById(R.id.sConcepto);

         final CheckBox sChebox=(CheckBox)v.findViewById(R.id.checkBox);
          final Spinner sAgente=(Spinner)v.findViewById(R.id.sAgente);



        sChebox.setChecked(false);
        sAgente.setEnabled(false);


        sChebox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sChebox.isChecked()){
                    sAgente.setEnabled(true);
                }else{
                     sAgente.setEnabled(false);
                }

            }
        });

        ////Segundo Agente
        ///////////////////

        String Sql="select usnomusu from seusuario,segrumodusu where uscodusu = sgcodusu and sgcodgru ='" + mGlobales.sGDT + "'";
        mGlobales.db.CargaCombo(context,sAgente,Sql,"usnomusu");
        int sPosicion=cDatos.obtenerPosicionItem(sAgente,mGlobales.sSegundoAgente);
        sAgente.setSelection(sPosicion);


        tTasa.setEnabled(false);
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tEmpresa.setEnabled(false);
        tRuta.setEnabled(false);
        tConductor.setEnabled(false);
        tOperario.setEnabled(false);
        Talcohol.setEnabled(false);
        tPlaca.setEnabled(false);

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();


        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = "3306";
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;
        String StrSql ;



        Sql = "select concat(cccodcco,'-', ccnomcco) as ccnomcco from taconcepto";
        mGlobales.db.CargaCombo(context,sConcepto,Sql,"ccnomcco");

        if (mGlobales.TipoImagen.equals("CONSULTA")) {
            StrSql = "SELECT CAST(tacodtas AS UNSIGNED)  as prcodpru,tafecsal,tahorsal, emnomcor,runomrut,usnomusu,tanumpru, concat(conomcon,' ',coapecon) as conducto,tacodcaj,dtplaveh,dtcodcon FROM tatasa,tadettas,taempresa,taruta,seusuario,taconduc where tacodtas = dtcodtas and tacodcaj = dtcodcaj and tacodemp = emcodemp and tacodrut = rucodrut and dtcodcon = cocodcon and taususal = uscodusu " + sCriterioVerTar + " ";

            System.out.println(StrSql);

            try
            {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password,StrSql};
                boolean Respuesta = new DbConsulta().execute(datos).get();

                if (Respuesta == true)
                {

                    if (mGlobales.resultSet.next()) {
                        try {
                            txtCedular.setText(mGlobales.resultSet.getObject("dtcodcon").toString());
                            tPlaca.setText(mGlobales.resultSet.getObject("dtplaveh").toString());
                            tTasa.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                            tCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                            tFecha.setText(mGlobales.resultSet.getObject("tafecsal").toString());
                            tHora.setText(mGlobales.resultSet.getObject("tahorsal").toString());

                            tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tConductor.setText(mGlobales.resultSet.getObject("conducto").toString());
                            tOperario.setText(mGlobales.resultSet.getObject("usnomusu").toString());
                            Talcohol.setText(mGlobales.resultSet.getObject("tanumpru").toString());

                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }

                }
                else
                {
                    Toast.makeText(this, "Error en Consulta" , Toast.LENGTH_LONG).show();
                }

            }catch(Exception ex){
                Toast.makeText(this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else{
            StrSql = "SELECT 0  as prcodpru,'' as tafecsal,'' as tahorsal, emnomcor,'' as runomrut,'' as usnomusu,0 as tanumpru, '' as conducto,'' as tacodcaj,veplaveh as dtplaveh,'' as dtcodcon FROM tavehicu,taempresa where vecodemp = emcodemp " + sCriterioVerTar + " ";

            System.out.println(StrSql);

            try {
                String[] datos = new String[]{ip, puerto, baseDatos, user, password, StrSql};
                boolean Respuesta = new DbConsulta().execute(datos).get();

                if (Respuesta == true) {

                    if (mGlobales.resultSet.next()) {
                        try {
                            txtCedular.setText(mGlobales.resultSet.getObject("dtcodcon").toString());
                            tPlaca.setText(mGlobales.resultSet.getObject("dtplaveh").toString());
                            tTasa.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                            tCaja.setText(mGlobales.resultSet.getObject("tacodcaj").toString());
                            tFecha.setText(mGlobales.resultSet.getObject("tafecsal").toString());
                            tHora.setText(mGlobales.resultSet.getObject("tahorsal").toString());

                            tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                            tConductor.setText(mGlobales.resultSet.getObject("conducto").toString());
                            tOperario.setText(mGlobales.resultSet.getObject("usnomusu").toString());
                            Talcohol.setText(mGlobales.resultSet.getObject("tanumpru").toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }



        final EditText text = txtCedular;
        final EditText  text1 = tConductor;
        txtCedular.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (text.length() > 0){

                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = "3306";
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    String Sql = "select IFNULL(conomcon,'') AS conomcon,IFNULL(coapecon,'') AS coapecon from taconduc WHERE  cocodcon ='" + literalSql(text.getText()) + "' ";


                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();

                        if (Respuesta == true) {

                            if (mGlobales.resultSet.next()) {
                                text1.setText(mGlobales.resultSet.getObject("conomcon").toString() + " " + mGlobales.resultSet.getObject("coapecon").toString());

                            }else{
                                text1.setText("");
                            }

                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    text1.setText("");
                }
            }
        });


        // Set up the buttons
        final EditText tTasa1 = tTasa;
        final AlertDialog alertDialog1 =alertDialog;
        final EditText tCaja1=tCaja;
        final Spinner sConcepto1=sConcepto;
        final Spinner sAgente1=sAgente;
        final CheckBox sChebox1=sChebox;
        btn_fire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_fire.setEnabled(false);


                 ///////////////////////
                ///Obtengo
                ///////////////////////
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = "3306";
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;

                String sCodCpt="";
                String sCodAge="";
                String Sql= "SELECT cccodcco FROM taconcepto WHERE concat(cccodcco,'-', ccnomcco) ='" +literalSql(sConcepto1.getSelectedItem().toString()) + "'";

                try {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta == true) {
                        if (mGlobales.resultSet.next()) {
                            sCodCpt =mGlobales.resultSet.getObject("cccodcco").toString();
                        }else{
                            Toast.makeText(Operativo.this, "No se ha encontrado el Concepto", Toast.LENGTH_LONG).show();
                            btn_fire.setEnabled(true);
                            sConcepto1.requestFocus();
                            return ;
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }


                //////////////
                //////Segundo Usuario
                /////////////////////

                mGlobales.sSegundoAgente = "";
                if (sChebox1.isChecked()){

                      Sql = "SELECT uscodusu,usnomusu FROM seusuario WHERE usnomusu ='" + literalSql(sAgente1.getSelectedItem().toString()) + "'";


                    try {
                        String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                        boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta == true) {
                            if (mGlobales.resultSet.next()) {
                                sCodAge  = mGlobales.resultSet.getObject("uscodusu").toString();
                                mGlobales.sSegundoAgente = mGlobales.resultSet.getObject("usnomusu").toString();
                            } else {
                                Toast.makeText(Operativo.this, "No se ha encontrado el Usuario", Toast.LENGTH_LONG).show();
                                btn_fire.setEnabled(true);
                                sAgente1.requestFocus();
                                return;
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta de Usuarios", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                }


                /// Obtengo la hora
                ////////////////////

                String fecha = "";
                String Hora ="";
                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);


                String SqlH = "SELECT CURRENT_TIMESTAMP ";
                try {
                    String[] datosH = new String[]{ip, puerto, baseDatos, user, password, SqlH};
                    boolean RespuestaH = new DbConsulta().execute(datosH).get();
                    if (RespuestaH == true) {
                        if (mGlobales.resultSet.next()) {
                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                            fecha = fecha.substring(0,fecha.length()-2);
                            Hora = fecha.substring(10,fecha.length());
                            System.out.println(fecha);
                            System.out.println(Hora);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date dateOjb = dateFormat.parse(fecha);
                            fecha = dateFormat.format(dateOjb);

                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");

                            Date dateOjbH = dateFormatH.parse(Hora);
                            Hora = dateFormatH.format(dateOjbH);

                        }else{
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date = new Date();
                            fecha = dateFormat.format(date);// metodo que le da formato
                            /////////////////////////////
                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                            Date dateH = new Date();
                            Hora = dateFormatH.format(dateH);// metodo que le da formato

                        }
                    }else{
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }


                ////////////////////////////
                ////Fin
                /////////////////////


                if (Ttransgre.getText().toString().length() == 0){
                    sCodCpt = "";
                }

                 if (tPlaca.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this,  "No se ha Registrado Placa ", Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                    return;
                }

                if (text.getText().toString().length() == 0){
                    Toast.makeText(Operativo.this,  "No se ha Registrado Cédula ", Toast.LENGTH_LONG).show();
                    btn_fire.setEnabled(true);
                    return;
                }

                String Sql2="INSERT INTO prregistro"+
                        "            (refecreg,"+
                        "             recodtas,"+
                        "             recodcaj,"+
                        "             recodlug,"+
                        "             renumtra,"+
                        "             recodinf,"+
                        "             recodusu,"+
                        "             recodequ,"+
                        "             reobsreg,"+
                        "replaveh,recodcon,resegusu)"+
                        "VALUES ('"+fecha+"',"+
                        "        '"+literalSql(tTasa1.getText())+"',"+
                        "        '"+literalSql(tCaja1.getText())+"',"+
                        "        '"+literalSql(mGlobales.sUbicacion)+"',"+
                        "        '"+literalSql(Ttransgre.getText())+"',"+
                        "        '"+literalSql(sCodCpt)+"',"+
                        "        '"+literalSql(mGlobales.sUsuarioSys)+"',"+
                        "        '"+literalSql(id)+"',"+
                        "        '"+literalSql(tObserva.getText())+"','"+ literalSql(tPlaca.getText()) +"','"+literalSql(text.getText())+"','"+literalSql(sCodAge)+"');";


                System.out.println(Sql2);

                try
                {
                    String[] datos = new String[]{ip, puerto, baseDatos, user, password,Sql2};
                    boolean Respuesta = new DbIntertar().execute(datos).get();

                    if (Respuesta==true)
                    {
                        ///REGISTRO TRAZA
                        ///////////////
                        String StrSql = "insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                "values('" + literalSql(mGlobales.sUsuarioSys)+ "','" + fecha + "','" + Hora + "','OPERATIVO','REGISTRAR','SE REGISTRO EL CONTROL PERIMETRAL DE LA TASA " + literalSql(tTasa1.getText()) + " ','CONTROL DE PERIMETRAL','" + literalSql(id) + "')";

                        try {
                            String[] datos1 = new String[]{ip, puerto, baseDatos, user, password, StrSql};
                            boolean Respuesta1 = new DbIntertar().execute(datos1).get();
                            if (!Respuesta1) {
                                Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        ////////////////
                         ///Fin Traza
                        /////////////////
                         alertDialog1.dismiss();

                    }
                    else
                    {
                        Toast.makeText(Operativo.this, "Error en Consulta" , Toast.LENGTH_LONG).show();
                    }



                }catch(Exception ex){
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }







            }
        });
        final AlertDialog alertDialog2 =alertDialog;
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog2.dismiss();
            }
        });
        return alertDialog2;

    }

    private static String literalSql(Object valor) {
        return String.valueOf(valor).replace("\\", "\\\\").replace("'", "''");
    }




}
