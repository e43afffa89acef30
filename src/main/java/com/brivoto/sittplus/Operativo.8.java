package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Operativo extends AppCompatActivity {

    String sCriterioVerTar;
    TableLayout table;
    Operativo context = this;


    //**********************************************************************
                            //Consulta de Tasas
//**********************************************************************

    public AlertDialog  ConsultaTasa() {
        // Initialize a new instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v= getLayoutInflater().inflate(R.layout.activity_fconsul_tasa,null);
        final Button btnCancel = v.findViewById(R.id.btn_cancel);
        final Button btn_cargar = v.findViewById(R.id.btn_cargar);
        final Button btnPerisferico= v.findViewById(R.id.buttonPerif);
        final RadioGroup group = (RadioGroup) v.findViewById(R.id.opciones_Feha);
        final RadioButton radio_Factu = (RadioButton) v.findViewById(R.id.radio_Factu);
        final RadioButton radio_Salida= (RadioButton) v.findViewById(R.id.radio_Salida);
        final RadioButton radio_Anulada= (RadioButton) v.findViewById(R.id.radio_Anulada);
        final RadioButton radio_Turno= (RadioButton) v.findViewById(R.id.radio_Turno);

        final RadioGroup group1 = (RadioGroup) v.findViewById(R.id.opciones_conexion);
        final RadioButton radio_Interno= (RadioButton) v.findViewById(R.id.radio_Interno);
        final RadioButton radio_Tasa= (RadioButton) v.findViewById(R.id.radio_Tasa);
        final RadioButton radio_Placa= (RadioButton) v.findViewById(R.id.radio_Placa);
        final EditText tPlaca = (EditText) v.findViewById(R.id.tBuscaPlaca);


        final EditText tFecini= v.findViewById(R.id.tFecini);
        final EditText tFecFin= v.findViewById(R.id.tFecFin);
        final Spinner sUbica=  (Spinner) v.findViewById(R.id.sUbica);

        String Sql ="select lunomlug from prlugar";
        mGlobales.db.CargaCombo(context,sUbica,Sql,"lunomlug");

        table=(TableLayout)v.findViewById(R.id.tableLayout);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha = dateFormat.format(date);
        tFecini.setText(fecha);
        tFecini.setInputType(0);
        tFecini.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // calendario para obtener fecha & hora
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        tFecini.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + dayOfMonth);


                    }
                }, year, month, day);
                picker.show();
            }
        });

        tFecFin.setText(fecha);
        tFecFin.setInputType(0);
        tFecFin.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // calendario para obtener fecha & hora
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        tFecFin.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + dayOfMonth);


                    }
                }, year, month, day);
                picker.show();
            }
        });

        // Set the custom layout as alert dialog view
        builder.setView(v);
        // Get the alert dialog instance
        final AlertDialog  alertDialog = builder.create();

        btnPerisferico.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto="3306";
                String ip= mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql ="SELECT lucodlug FROM prlugar WHERE lunomlug ='"+sUbica.getSelectedItem().toString()+"'";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        if (mGlobales.resultSet.next()){
                            mGlobales.sUbicacion = mGlobales.resultSet.getObject("lucodlug").toString() ;
                        } else
                        {
                            Toast.makeText(Operativo.this,  "No se ha encontrado la Ubicación", Toast.LENGTH_LONG).show();
                            sUbica.requestFocus();
                            return;
                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }

                Sql ="SELECT vecodveh FROM tavehicu WHERE veplaveh ='"+ escapeSql(tPlaca.getText())+"'";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        if (mGlobales.resultSet.next()){

                        } else
                        {
                            Toast.makeText(Operativo.this,  "No se ha encontrado el Vehciculo", Toast.LENGTH_LONG).show();
                            tPlaca.requestFocus();
                            return;
                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }

                mGlobales.TipoImagen= "SINCONSULTA";
                sCriterioVerTar=" and veplaveh = '"+escapeSql(tPlaca.getText())+"' ";
                TraePerisferico().show();
            }


        });


        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final  AlertDialog  alertDialog1= alertDialog;
        final  EditText  tPlaca1= tPlaca;


        btn_cargar.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto="3306";
                String ip= mGlobales.Ip;
                String baseDatos = mGlobales.bd;

                int childCount = table.getChildCount();
                if (childCount > 0)
                    table.removeViews(0, childCount);

                String Sql ="SELECT lucodlug FROM prlugar WHERE lunomlug ='"+sUbica.getSelectedItem().toString()+"'";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        if (mGlobales.resultSet.next()){
                            mGlobales.sUbicacion = mGlobales.resultSet.getObject("lucodlug").toString() ;
                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }

                String sCriterio="";
                if (radio_Factu.isChecked())
                {
                    sCriterio = " and tafectas >='"+ tFecini.getText() +"' and tafectas <='"+ tFecFin.getText() +"' ";
                }
                if (radio_Salida.isChecked())
                {
                    sCriterio = " and tafecsal >='"+ tFecini.getText() +"' and tafecsal <='"+ tFecFin.getText() +"' ";
                }
                if (radio_Anulada.isChecked())
                {
                    sCriterio = " and tafecanu >='"+ tFecini.getText() +"' and tafecanu <='"+ tFecFin.getText() +"' ";
                }

                if (radio_Turno.isChecked())
                {
                    sCriterio = " and tufectur >='"+ tFecini.getText() +"' and tufectur <='"+ tFecFin.getText() +"' ";
                }
                if (tPlaca1.length()>0)
                {
                    if (radio_Interno.isChecked())
                    {
                        sCriterio= sCriterio+" and tacodtas in(select dtcodtas from tadettas where dtcodveh ='"+ escapeSql(tPlaca1.getText())+"') ";
                    }

                    if (radio_Placa.isChecked())
                    {
                        sCriterio= sCriterio+" and tacodtas in(select dtcodtas from tadettas where dtplaveh ='"+ escapeSql(tPlaca1.getText())+"') ";
                    }
                    if (radio_Tasa.isChecked())
                    {
                        sCriterio= sCriterio+" and tacodtas  ='"+ escapeSql(tPlaca1.getText())+"' ";
                    }
                }
                String sTablaTurno="";
                String sCriterioTurno="";
                if (radio_Turno.isChecked())
                {
                    sTablaTurno= ",taturnos ";
                    sCriterioTurno="tucodtur = tanumtur and ";
                }


                Sql ="select CAST(tacodtas AS UNSIGNED)  as tasa," +
                        "DATE_FORMAT(tafecsal,'%d-%m-%y') AS fecha," +
                        "DATE_FORMAT(tahorsal,'%k:%i') AS hora," +
                        "ifnull(CAST((tapasori +tapastra) AS UNSIGNED),0)  as pasajeros, " +
                        "ifnull((select dtplaveh from tadettas where dtcodtas = tacodtas and dtcodcaj = tacodcaj limit 1),'') as placa, " +
                        "mid(runomrut,1,25) as ruta,mid(emnomcor,1,25) as emnomcor,tacodcaj from tatasa,taruta,taempresa "+sTablaTurno+"where "+sCriterioTurno+
                        " tacodemp = emcodemp and tacodrut = rucodrut and taesttas='S' "+sCriterio+" order by tafecsal desc ,tahorsal desc ";
                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    int Contador = 0;
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {
                        while (true){
                            if (!mGlobales.resultSet.next()){
                                if (Contador == 0){
                                    Toast.makeText(Operativo.this, "Consulta sin Resultados",Toast.LENGTH_LONG).show();}
                                break;
                            }
                            Contador++;

                            final String sPlaca = mGlobales.resultSet.getObject("placa").toString();
                            final String sTasaUso = mGlobales.resultSet.getObject("tasa").toString();
                            final String sCajaTasaUso = mGlobales.resultSet.getObject("tacodcaj").toString();
                            LayoutInflater inflater = LayoutInflater.from(context);
                            TableRow row = (TableRow)inflater.inflate(R.layout.activity_fila_tasas, null);
                            Button lTasa =(Button) row.findViewById(R.id.lTasa);
                            lTasa.setText(mGlobales.resultSet.getObject("tasa").toString());

                            final String sTasa = mGlobales.resultSet.getObject("tasa").toString();
                            final String sCaja = mGlobales.resultSet.getObject("tacodcaj").toString();
                            lTasa.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "CONSULTA";
                                    sCriterioVerTar =" and tacodtas = '"+sTasa+"' and tacodcaj ='"+sCaja+"' ";
                                    TraePerisferico().show();
                                }
                            });
                            ((TextView) row.findViewById(R.id.lFecha)).setText(mGlobales.resultSet.getObject("fecha").toString() +" "+ mGlobales.resultSet.getObject("hora").toString() );
                            ((TextView) row.findViewById(R.id.lEmpresa)).setText(mGlobales.resultSet.getObject("emnomcor").toString());
                            ((TextView) row.findViewById(R.id.lPlaca)).setText(mGlobales.resultSet.getObject("placa").toString());
                            ((TextView) row.findViewById(R.id.lRuta)).setText(mGlobales.resultSet.getObject("ruta").toString()+"   ("+mGlobales.resultSet.getObject("pasajeros").toString()+" Pj)");

                            Button btnGuardar = (Button)row.findViewById(R.id.btn_aceptar);
                            btnGuardar.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "TO";
                                    sCriterioVerTar =" where veplaveh = '"+sPlaca+"' ";
                                    TraeTarjeta().show();
                                }
                            });

                            Button btnPlanilla = (Button)row.findViewById(R.id.btn_cancel);
                            btnPlanilla.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "PL";
                                    sCriterioVerTar ="WHERE socodtas ='"+sTasaUso+"' AND socodcaj ='"+sCajaTasaUso+"' ";
                                    TraeTarjeta().show();
                                }
                            });

                            Button btn_Alcoho = (Button)row.findViewById(R.id.btn_Alcoho);
                            btn_Alcoho.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v){
                                    mGlobales.TipoImagen= "PL";
                                    sCriterioVerTar =" and prtasusu ='"+sTasaUso+"' AND prplaveh ='"+sPlaca+"' ";
                                    TraeAlcohol().show();
                                }
                            });
                            table.addView(row);

                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta o Conexión",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });
        return  alertDialog1;
    }




//**********************************************************************
                        //Monitoreo
//**********************************************************************

    public AlertDialog Monitoreo() {
        // Initialize a new instance of AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v= getLayoutInflater().inflate(R.layout.activity_fmonitoreo,null);
        final Button btnCancel = v.findViewById(R.id.btn_cancel);
        final Button btn_cargar = v.findViewById(R.id.btn_cargar);
        final EditText tPlaca = (EditText) v.findViewById(R.id.tBuscaPlaca);
        table=(TableLayout)v.findViewById(R.id.tableLayout);

        // Set the custom layout as alert dialog view
        builder.setView(v);
        // Get the alert dialog instance
        final AlertDialog  alertDialog = builder.create();

        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_cargar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto="3306";
                String ip= mGlobales.Ip;
                String baseDatos = mGlobales.bd;


                int childCount = table.getChildCount();
                if (childCount > 0) {
                    table.removeViews(0, childCount);
                }
                String sCriterio="";
                if (tPlaca.length()>0)
                {
                    sCriterio=sCriterio+ " and (replaveh ='"+escapeSql(tPlaca.getText())+"' or recodveh like '%"+escapeSql(tPlaca.getText())+"%') ";
                }

                String Sql ="select refecreg as Fecha," +
                        "rehorreg as Hora, time_format(timediff(now(),concat(CAST(refecreg AS CHAR), ' ',CAST(rehorreg AS CHAR))), '%H:%i:%s') as Tiempo," +
                        " ifnull((SELECT titiempo FROM  tatiping WHERE ticodtin= retipreg),0) - (TIME_TO_SEC(TIME_FORMAT(TIMEDIFF(NOW(),CONCAT(CAST(refecreg AS CHAR), ' ',CAST(rehorreg AS CHAR))), '%H:%i:%s'))DIV 60)" +
                        " as 'Min. Resta', rehorpro as 'H. Program.',replaveh as Placa,recodveh as Interno,retipreg AS 'T.I.',ifnull((select emnomcor from taempresa,tavehicu where veplaveh = replaveh and vecodemp = emcodemp limit 1),'PARTICULAR') as EmpresaNob,runomrut " +

                        "from taregistro,taruta,taciudad where recodrut = rucodrut and reciuori = cicodciu  and reestreg ='A' "+sCriterio+" " +
                        "order by ifnull((SELECT titiempo FROM  tatiping WHERE ticodtin= retipreg),0) - (TIME_TO_SEC(TIME_FORMAT(TIMEDIFF(NOW(),CONCAT(CAST(refecreg AS CHAR), ' ',CAST(rehorreg AS CHAR))), '%H:%i:%s'))DIV 60) ";

                try {
                    String[] datos = {ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta= new DbConsulta().execute(datos).get();
                    if(Respuesta) {

                        while (mGlobales.resultSet.next()){

                            LayoutInflater inflater = LayoutInflater.from(context);
                            TableRow row = (TableRow)inflater.inflate(R.layout.activity_fila_monitoreo, null);

                            ((TextView) row.findViewById(R.id.lTasa)).setText(mGlobales.resultSet.getObject("Tiempo").toString());
                            ((TextView) row.findViewById(R.id.lFecha)).setText(mGlobales.resultSet.getObject("Fecha").toString() +" "+ mGlobales.resultSet.getObject("Hora").toString() );
                            ((TextView) row.findViewById(R.id.lEmpresa)).setText(mGlobales.resultSet.getObject("EmpresaNob").toString());
                            ((TextView) row.findViewById(R.id.lPlaca)).setText(mGlobales.resultSet.getObject("Placa").toString()+"-"+mGlobales.resultSet.getObject("Interno").toString());
                            ((TextView) row.findViewById(R.id.lRuta)).setText(mGlobales.resultSet.getObject("runomrut").toString()+"   ("+mGlobales.resultSet.getObject("T.I.").toString()+")");
                            table.addView(row);

                        }
                    } else
                    {Toast.makeText(Operativo.this, "Error en Consulta o Conexión",Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex)
                {Toast.makeText(Operativo.this, "Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG).show();
                }

            }

        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return  alertDialog;
    }

    private static String escapeSql(CharSequence value) {
        return value.toString().replace("\\", "\\\\").replace("'", "''");
    }

}
