package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Operativo extends AppCompatActivity {

    Button btnAcceso,btnSalida,btnTransgre,btnAutomo,btnConductor,btnAnular,btnConsuTas,btnDiasAnt,btnMonitoreo;
    String sCriterioVerTar;

    public AlertDialog TraeAlcohol() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View v=getLayoutInflater().inflate(R.layout.activity_fver_prueba,null);
        Button btnCancel=v.findViewById(R.id.btn_cancel);

        EditText tPrueba=v.findViewById(R.id.tPrueba);
        EditText tFecha=v.findViewById(R.id.tFecha);
        EditText tHora=v.findViewById(R.id.tHora);
        EditText tEmpresa =v.findViewById(R.id.tEmpresa);
        EditText tRuta =v.findViewById(R.id.tRuta);
        EditText tConductor =v.findViewById(R.id.tConductor);
        EditText tOperario =v.findViewById(R.id.tOperario);
        EditText tResultado =v.findViewById(R.id.tResultado);
        EditText tSerial =v.findViewById(R.id.tSerial);

        tPrueba.setEnabled(false);
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tEmpresa.setEnabled(false);
        tRuta.setEnabled(false);
        tConductor.setEnabled(false);
        tOperario.setEnabled(false);
        tResultado.setEnabled(false);
        tSerial.setEnabled(false);

        builder.setView(v);
        AlertDialog alertDialog=builder.create();

        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = "3306";
        String ip = mGlobales.Ip;
        String baseDatos =mGlobales.bd;
        String StrSql=  "SELECT CAST(prcodpru AS UNSIGNED)  as prcodpru,prfecpru,prhorpru, emnomcor,runomrut,usnomusu,prgrapru,prdispru, concat(conomcon,' ',coapecon) as conducto "+
                        "FROM taprueba,taempresa,taruta,seusuario,taconduc "+
                        "where prcodemp = emcodemp and prcodrut = rucodrut and prcodcon = cocodcon and prcodusu = uscodusu "+sCriterioVerTar+" ";

        System.out.println(StrSql);
        try {
            String[] datos = new String[]{ip, puerto, baseDatos,user,password,StrSql};
            DbConsulta dbc = new DbConsulta();
            boolean Respuesta = dbc.execute(datos).get();

            if (Respuesta==true) {
                if (mGlobales.resultSet.next()) {
                    try {
                        tPrueba.setText(mGlobales.resultSet.getObject("prcodpru").toString());
                        tFecha.setText(mGlobales.resultSet.getObject("prfecpru").toString());
                        tHora.setText(mGlobales.resultSet.getObject("prhorpru").toString());
                        tEmpresa.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                        tRuta.setText(mGlobales.resultSet.getObject("runomrut").toString());
                        tConductor.setText(mGlobales.resultSet.getObject("conducto").toString());
                        tOperario.setText(mGlobales.resultSet.getObject("usnomusu").toString());
                        tResultado.setText(mGlobales.resultSet.getObject("prgrapru").toString());
                        tSerial.setText(mGlobales.resultSet.getObject("prdispru").toString());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }else {
                Toast toast = Toast.makeText(this,"Error en Consulta",Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this,"Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG);
            toast.show();
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    public void Seguridad(){
        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = "3306";
        String ip = mGlobales.Ip;
        String baseDatos =mGlobales.bd;

        btnAcceso.setEnabled(false);
        btnAcceso.setTextColor(Color.parseColor("#9E9E9E"));
        btnSalida.setEnabled(false);
        btnSalida.setTextColor(Color.parseColor("#9E9E9E"));
        btnTransgre.setEnabled(false);
        btnTransgre.setTextColor(Color.parseColor("#9E9E9E"));
        btnAutomo.setEnabled(false);
        btnAutomo.setTextColor(Color.parseColor("#9E9E9E"));
        btnConductor.setEnabled(false);
        btnConductor.setTextColor(Color.parseColor("#9E9E9E"));
        btnMonitoreo.setEnabled(false);
        btnMonitoreo.setTextColor(Color.parseColor("#9E9E9E"));
        btnAnular.setEnabled(false);
        btnAnular.setTextColor(Color.parseColor("#9E9E9E"));
        btnDiasAnt.setEnabled(false);
        btnDiasAnt.setTextColor(Color.parseColor("#9E9E9E"));

        // escape the user code before it goes into the SQL literal
        String usuario = String.valueOf(mGlobales.sUsuarioSys).replace("\\", "\\\\").replace("'", "''");
        String Sql =  "select pevizper,pecodpan from sepermis where pecodusu ='" + usuario + "' AND pecodpan in('Facceso','Fsalida','Fcomparendos','FlisTasas','Fautomotor','Fconductor','Fanulatas','Fmonitoreo','Fsalidasman')";

        try {
            String[] datos = new String[]{ip, puerto, baseDatos,user,password, Sql};
            DbConsulta dbc = new DbConsulta();
            boolean Respuesta = dbc.execute(datos).get();
            if (Respuesta==true) {
                while (mGlobales.resultSet.next()) {
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Facceso")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnAcceso.setEnabled(true);
                            btnAcceso.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnAcceso.setEnabled(false);
                            btnAcceso.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fsalida")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnSalida.setEnabled(true);
                            btnSalida.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnSalida.setEnabled(false);
                            btnSalida.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fmonitoreo")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnMonitoreo.setEnabled(true);
                            btnMonitoreo.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnMonitoreo.setEnabled(false);
                            btnMonitoreo.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fcomparendos")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnTransgre.setEnabled(true);
                            btnTransgre.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnTransgre.setEnabled(false);
                            btnTransgre.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fautomotor")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnAutomo.setEnabled(true);
                            btnAutomo.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnAutomo.setEnabled(false);
                            btnAutomo.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fconductor")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnConductor.setEnabled(true);
                            btnConductor.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnConductor.setEnabled(false);
                            btnConductor.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fanulatas")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnAnular.setEnabled(true);
                            btnAnular.setTextColor(Color.parseColor("#08264c"));

                        }else {
                            btnAnular.setEnabled(false);
                            btnAnular.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("FlisTasas")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnConsuTas.setEnabled(true);
                            btnConsuTas.setTextColor(Color.parseColor("#08264c"));
                        }else {
                            btnConsuTas.setEnabled(false);
                            btnConsuTas.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                    if (mGlobales.resultSet.getObject("pecodpan").toString().equals("Fsalidasman")){
                        if (mGlobales.resultSet.getObject("pevizper").toString().equals("1")) {
                            btnDiasAnt.setEnabled(true);
                            btnDiasAnt.setTextColor(Color.parseColor("#08264c"));

                        }else {
                            btnDiasAnt.setEnabled(false);
                            btnDiasAnt.setTextColor(Color.parseColor("#9E9E9E"));

                        }
                    }
                }
            }else {
                Toast toast = Toast.makeText(this,"Error en Consulta",Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception ex) {
            Toast toast = Toast.makeText(this,"Error al comprobar las credenciales: "+ex.getMessage(),Toast.LENGTH_LONG);
            toast.show();
        }
    }
    private String twoDigits(int n) {
        if(n<=9){
            return "0"+n;
        }else{
            return String.valueOf(n);
        }
    }

}
