package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This screen registers traffic transgressions, stores them in the database and prints the ticket.
 */
public class Operativo extends AppCompatActivity {
    /**
     * This alias lets the anonymous listeners below pass the activity where a Context is required.
     */
    Operativo context = this;
    /**
     * One printer helper is shared by every save click in this activity.
     */
    impresion imp = new impresion();
    /**
     * Builds the transgression dialog, fills defaults and lookup lists from the database, and
     * wires the save and cancel buttons. The caller is responsible for showing the returned
     * dialog.
     */
    public AlertDialog RegistrarTransgre()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View promptView = getLayoutInflater().inflate(R.layout.activity_ftransgre, null);

        Button btnFire = (Button) promptView.findViewById(R.id.btn_fire);
        Button btnCancel = (Button) promptView.findViewById(R.id.btn_cancel);

        EditText tComparendo = (EditText)promptView.findViewById(R.id.tComparendo);
        EditText tFechaSis = (EditText)promptView.findViewById(R.id.tFechaSis);
        EditText tHoraSis = (EditText)promptView.findViewById(R.id.tHoraSis);
        EditText tPlaca = (EditText)promptView.findViewById(R.id.tPlaca);
        EditText tFecha = (EditText)promptView.findViewById(R.id.tFecha);
        EditText tHora = (EditText)promptView.findViewById(R.id.tHora);
        EditText tCedula = (EditText)promptView.findViewById(R.id.tCedula);
        EditText tNombre = (EditText)promptView.findViewById(R.id.tNombre);
        EditText tUbicacion = (EditText)promptView.findViewById(R.id.tUbicacion);
        Spinner sConcepto = (Spinner)promptView.findViewById(R.id.sConcepto);
        Spinner sAgente = (Spinner)promptView.findViewById(R.id.sAgente);
        EditText tCedulaTes = (EditText)promptView.findViewById(R.id.tCedulaTes);
        EditText tNombreTes = (EditText)promptView.findViewById(R.id.tNombreTes);
        EditText tDirTes = (EditText)promptView.findViewById(R.id.tDirTes);
        EditText tTelTes = (EditText)promptView.findViewById(R.id.tTelTes);
        EditText tObservacion = (EditText)promptView.findViewById(R.id.tObservacion);

        TextView lempresaVeh  = (TextView) promptView.findViewById(R.id.lempresaVeh);
        TextView lInterno   = (TextView) promptView.findViewById(R.id.lInterno);
        TextView lCodEmp  = (TextView) promptView.findViewById(R.id.lCodEmp);

        TextView lsalario  = (TextView) promptView.findViewById(R.id.lsalario);

        builder.setView(promptView);
        AlertDialog alertDialog = builder.create();

        // The system date and time come from the device clock. They are shown read-only and also
        // serve as defaults for the editable fields.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final String fecha = dateFormat.format(date);

        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        final String Hora = dateFormatH.format(dateH);

        tFechaSis.setEnabled(false);
        tHoraSis.setEnabled(false);
        tFechaSis.setText(fecha);
        tHoraSis.setText(Hora);

        tFecha.setText(fecha);
        // TYPE_NULL suppresses the keyboard, so the date changes only through the picker.
        tFecha.setInputType(InputType.TYPE_NULL);
        tFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so 1 is added before display.
                        tFecha.setText(year + "-" + twoDigits(monthOfYear + 1) + "-"+ twoDigits(dayOfMonth));
                    }
                }, year, month, day);
                picker.show();
            }
        });

        tHora.setText(Hora);
        tHora.setInputType(InputType.TYPE_NULL);
        tHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar cldr = Calendar.getInstance();
                int Hora = cldr.get(Calendar.HOUR_OF_DAY);
                int Minutos = cldr.get(Calendar.MINUTE);

                TimePickerDialog picker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker context, int hourOfDay, int minute) {
                        // hourOfDay arrives in 0–23 even though the picker is shown in 12-hour
                        // mode.
                        tHora.setText(twoDigits(hourOfDay) + ":" + twoDigits(minute));
                    }
                }, Hora, Minutos, false);
                picker.show();
            }
        });

        // Both fields are filled by queries, never typed.
        tComparendo.setEnabled(false);
        tNombre.setEnabled(false);
        String user = mGlobales.login;
        String password = mGlobales.password;
        String puerto = "3306";
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;
        String sCaja = mGlobales.sCaja;
        // This is a preview of the next fine number for this box. If the box has no row, the
        // number shown is "1".
        String Sql ="SELECT CAST(canumcon+1 AS UNSIGNED) AS multa FROM tacajas where cacodcaj ='"+sCaja+"'";
        System.out.println(Sql);
        try {
            String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
            // get() waits for the query to finish, so the dialog is built only after these values
            // are known.
            Boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    tComparendo.setText(mGlobales.resultSet.getObject("multa").toString());
                } else {
                    // A box with no tacajas row starts numbering at 1.
                    tComparendo.setText("1");
                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex)
        {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        Sql ="SELECT pavalpar FROM separame WHERE pacodpar='VSM'";
        try {
            String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
            Boolean Respuesta = new DbConsulta().execute(datos).get();
            if (Respuesta) {
                if (mGlobales.resultSet.next()) {
                    lsalario.setText(mGlobales.resultSet.getObject("pavalpar").toString());
                } else {
                    // With no VSM parameter, lsalario is "0", so every computed fine value becomes
                    // zero.
                    lsalario.setText("0");
                }
            } else {
                Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex)
        {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }


        // The concept list entries are "code-name", which the save lookup matches against.
        String Sql1 ="select concat(cccodcco,'-', ccnomcco) as ccnomcco from taconcepto";
        mGlobales.db.CargaCombo(context,sConcepto,Sql1,"ccnomcco");

        // For this terminal code, mGlobales.sGDT is placed raw inside in(...) and the module
        // filter 'TER' is added. For any other code it is compared as one quoted group code.
        if (mGlobales.sCodTer.equals("73268"))
        {
            Sql1 ="select usnomusu from seusuario,segrumodusu where uscodusu = sgcodusu and sgcodmod ='TER' and sgcodgru in("+mGlobales.sGDT+")";
        }
        else
        {
            Sql1 ="select usnomusu from seusuario,segrumodusu where uscodusu = sgcodusu and sgcodgru ='"+mGlobales.sGDT+"'";
        }

        mGlobales.db.CargaCombo(context,sAgente,Sql1,"usnomusu");

        // Focus starts on the plate because its watcher fills the vehicle labels.
        tPlaca.requestFocus();

        TextWatcher o;
         o = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            // This fires after every edit of the plate, so each keystroke runs a blocking query.
            // On a miss, empresa and interno are blanked but lCodEmp keeps its earlier value. Only
            // an empty plate clears all three.
            public void afterTextChanged(Editable s) {
                if (tPlaca.length() > 0)
                {
                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = "3306";
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    String Sql ="select CAST(vecodveh AS UNSIGNED) as vecodveh,emnomcor,CAST(clpascla AS UNSIGNED) as clpascla,CAST(vecapveh AS UNSIGNED) as vecapveh,emcodemp  from tavehicu,taempresa,taclase WHERE vecodemp = emcodemp and veplaveh ='"+sqlText(tPlaca.getText())+"' and vecodcla = clcodcla ";
                    try {
                        String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
                        Boolean Respuesta = new DbConsulta().execute(datos).get();
                        if (Respuesta) {
                            if (mGlobales.resultSet.next()) {
                                lempresaVeh.setText(mGlobales.resultSet.getObject("emnomcor").toString());
                                lInterno.setText(mGlobales.resultSet.getObject("vecodveh").toString());
                                lCodEmp.setText(mGlobales.resultSet.getObject("emcodemp").toString());
                            }
                        } else {
                            Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex)
                    {
                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    lempresaVeh.setText("");
                    lInterno.setText("");
                    lCodEmp.setText("");
                }
            }
        };

        // The watcher is attached after the initial setup, so the initial state triggers no
        // lookup.
        tPlaca.addTextChangedListener(o);
        sConcepto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        tCedula.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
            // This runs on every edit, including when the field becomes empty. Any cedula with no
            // driver row clears tNombre, so the name shown always belongs to the current text.
            public void afterTextChanged(Editable s) {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = "3306";
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Sql ="SELECT concat(conomcon, ' ',coapecon) as nombre FROM taconduc WHERE cocodcon ='"+sqlText(tCedula.getText())+"'";
                try {
                    String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tNombre.setText(mGlobales.resultSet.getObject("nombre").toString());
                        } else {
                            tNombre.setText("");
                        }
                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex)
                {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printer checks run only when a printer name is configured. If the printer can't
                // be found or opened, the click ends before any database work. An IOException from
                // openBT is only logged, and the flow goes on.
                if (mGlobales.sImpresora.length()>0) {
                    if (!imp.findBT(context))
                    {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("Impresora no Disponible");
                        dlgAlert.setTitle("BrivoTo. Modulo de Taquillas");
                        dlgAlert.setPositiveButton("OK",null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        return;
                    }
                    try {
                        if (!imp.openBT(context))
                        {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                            dlgAlert.setMessage("Impresora no Disponible");
                            dlgAlert.setTitle("BrivoTo. Modulo de Taquillas");
                            dlgAlert.setPositiveButton("OK",null);
                            dlgAlert.setCancelable(true);
                            dlgAlert.create().show();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = "3306";
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                // The concept's ccvalcco is multiplied by the lsalario text, which is spliced in
                // unquoted, so it must read as a numeric literal. With ccvalcco 15 and lsalario
                // "1000", ccvalcco comes back as 15000 and is stored as muvalmul. smlv keeps the
                // raw 15, which is what the ticket prints.
                String Sql ="SELECT cccodcco,(ccvalcco * "+lsalario.getText()+") as ccvalcco,ccvalcco as smlv FROM taconcepto WHERE concat(cccodcco,'-', ccnomcco) ='"+sqlText(sConcepto.getSelectedItem().toString())+"'";
                try {
                    String[] datos = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta = new DbConsulta().execute(datos).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            // Every query's rows come back through the shared mGlobales.resultSet.
                            // Values needed later are copied into locals before the next query
                            // replaces it.
                            String sCodInf = mGlobales.resultSet.getObject("cccodcco").toString();
                            String sValor = mGlobales.resultSet.getObject("ccvalcco").toString();
                            String sSMLV = mGlobales.resultSet.getObject("smlv").toString();
                            // The agent is looked up by display name. If several users share a
                            // name, the first row returned supplies the code.
                            String Sql2 ="SELECT uscodusu FROM seusuario WHERE usnomusu ='"+sqlText(sAgente.getSelectedItem().toString())+"'";
                            try {
                                String[] datos2 = new String[]{ip,puerto,baseDatos,user,password,Sql2};
                                Boolean Respuesta2 = new DbConsulta().execute(datos2).get();
                                if (Respuesta2) {
                                    if (mGlobales.resultSet.next()) {
                                        String sCodAgente = mGlobales.resultSet.getObject("uscodusu").toString();
                                        String Sql3 ="SELECT vecodveh FROM tavehicu WHERE veplaveh ='"+sqlText(tPlaca.getText())+"'";
                                        try {
                                            String[] datos3 = new String[]{ip,puerto,baseDatos,user,password,Sql3};
                                            Boolean Respuesta3 = new DbConsulta().execute(datos3).get();
                                            if (Respuesta3) {
                                                // Only the existence of a vehicle row is checked
                                                // here; the returned vecodveh is not read.
                                                if (mGlobales.resultSet.next()) {
                                                    String Sql4 ="SELECT conomcon FROM taconduc WHERE cocodcon ='"+sqlText(tCedula.getText())+"'";
                                                    try {
                                                        String[] datos4 = new String[]{ip,puerto,baseDatos,user,password,Sql4};
                                                        Boolean Respuesta4 = new DbConsulta().execute(datos4).get();
                                                        if (Respuesta4) {
                                                            if (mGlobales.resultSet.next()) {

                                                                // These empty-field checks run only after the
                                                                // vehicle and driver lookups have found rows. An
                                                                // empty plate or cedula normally stops earlier with
                                                                // "not found".
                                                                if (tPlaca.getText().toString().length()==0)
                                                                {
                                                                    Toast.makeText(Operativo.this, "No se ha digitado Placa del vehículo ", Toast.LENGTH_LONG).show();
                                                                    tPlaca.requestFocus();
                                                                    return;
                                                                }
                                                                if (tCedula.getText().toString().length()==0)
                                                                {
                                                                    Toast.makeText(Operativo.this, "No se ha digitado Cédula de Conductor ", Toast.LENGTH_LONG).show();
                                                                    tCedula.requestFocus();
                                                                    return;
                                                                }
                                                                // The device identifier tags the audit row with the
                                                                // terminal that registered the fine.
                                                                String id = Settings.Secure.getString(v.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                                                // The server clock stamps the registration date
                                                                // (mufecreg) and the audit row. The user-chosen
                                                                // tFecha and tHora are stored separately as the
                                                                // event date and time.
                                                                String fecha = "";
                                                                String Hora ="";
                                                                String SqlH ="SELECT CURRENT_TIMESTAMP ";
                                                                try {
                                                                    String[] datosH = new String[]{ip,puerto,baseDatos,user,password,SqlH};
                                                                    Boolean RespuestaH = new DbConsulta().execute(datosH).get();
                                                                    if (RespuestaH) {
                                                                        if (mGlobales.resultSet.next()) {
                                                                            fecha = mGlobales.resultSet.getObject("CURRENT_TIMESTAMP").toString();
                                                                            // The timestamp text is assumed to end in a
                                                                            // two-character fraction such as ".0", which is cut
                                                                            // off here. Index 10 is the space between date and
                                                                            // time, so Hora starts as " HH:mm:ss". For a time
                                                                            // part of " 14:05:33", HH:mm parsing skips the
                                                                            // space, reads 14:05 and ignores ":33".
                                                                            fecha = fecha.substring(0,fecha.length()-2);
                                                                            Hora =fecha.substring(10,fecha.length());
                                                                            System.out.println(fecha);
                                                                            System.out.println(Hora);
                                                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                                            // The yyyy-MM-dd parse reads only the leading date
                                                                            // and ignores the time that follows. fecha ends up
                                                                            // as the server's calendar date, and Hora as the
                                                                            // server's hours and minutes.
                                                                            Date date = dateFormat.parse(fecha);
                                                                            fecha = dateFormat.format(date);
                                                                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                                                            Date dateH = dateFormatH.parse(Hora);
                                                                            Hora = dateFormatH.format(dateH);
                                                                        }
                                                                        else
                                                                        {
                                                                            // If the timestamp query returns no row, the device
                                                                            // clock is used. A failed query or parse aborts
                                                                            // before anything is written.
                                                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                                            Date date = new Date();
                                                                            fecha = dateFormat.format(date);
                                                                            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                                                                            Date dateH = new Date();
                                                                            Hora = dateFormatH.format(dateH);
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        Toast.makeText(Operativo.this, "Error en Consulta de Fecha", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                } catch (Exception ex)
                                                                {
                                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                                    return;
                                                                }
                                                                // munummul is recomputed inside the INSERT from
                                                                // tacajas. The printed number is tComparendo, read
                                                                // when the dialog was built, so the two match only
                                                                // if canumcon has not changed since then. mucodemp
                                                                // is likewise looked up by plate, not taken from
                                                                // lCodEmp.
                                                                String Sql5 ="INSERT INTO tamultas(mufecmul,mufecreg,muhormul,muplaveh,munumint,mucodcon,mucodcpt,muobsmul,muestmul,munummul,mucodusu,muvalmul,muubimul,mucedtes,munomtes,mudirtes,muteltes,mucodemp)" +
                                                                        "values('"+sqlText(tFecha.getText())+"','"+fecha+"','"+sqlText(tHora.getText())+"','"+sqlText(tPlaca.getText())+"','"+sqlText(lInterno.getText())+"','"+sqlText(tCedula.getText())+"','"+sqlText(sCodInf)+"','"+sqlText(tObservacion.getText())+"','A',(select canumcon + 1 from tacajas where cacodcaj ='"+mGlobales.sCaja+"'),'"+sqlText(sCodAgente)+"','"+sqlText(sValor)+"','"+sqlText(tUbicacion.getText())+"','"+sqlText(tCedulaTes.getText())+"','"+sqlText(tNombreTes.getText())+"','"+sqlText(tDirTes.getText())+"','"+sqlText(tTelTes.getText())+"'" +
                                                                        ",(select vecodemp from tavehicu where veplaveh ='"+sqlText(tPlaca.getText())+"'))";
                                                                System.out.println(Sql5);
                                                                try {
                                                                    String[] datos5 = new String[]{ip,puerto,baseDatos,user,password,Sql5};
                                                                    Boolean Respuesta5 = new DbIntertar().execute(datos5).get();
                                                                    if (Respuesta5) {
                                                                        // The counter is bumped only after the insert has
                                                                        // read canumcon + 1. Doing it first would skip a
                                                                        // number. A failure here only shows a toast, and the
                                                                        // fine row stays inserted.
                                                                        String StrSql1 = "update tacajas set canumcon = canumcon +1 where cacodcaj ='"+ mGlobales.sCaja +"';";
                                                                        try {
                                                                            String[] datos6 = new String[]{ip,puerto,baseDatos,user,password,StrSql1};
                                                                            Boolean Respuesta6 = new DbIntertar().execute(datos6).get();
                                                                            // The fine row already exists at this point, so a
                                                                            // failed counter update is reported but not undone.
                                                                            if (!Respuesta6) {
                                                                                Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        } catch (Exception ex) {
                                                                            Toast.makeText(Operativo.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                                                                        }

                                                                        // The audit row records the server date and time,
                                                                        // the module, and the device's ANDROID_ID as
                                                                        // trequipo. The ticket is printed only if this
                                                                        // insert succeeds.
                                                                        String StrSql ="insert into setransac (trcodusu,trfectra,trhortra,trcodpan,troperac,trcoment,trmodulo,trequipo)" +
                                                                                "values('"+ mGlobales.sUsuarioSys +"','"+fecha+"','"+ Hora +"','OPERATIVO','REGISTRAR','SE REGISTRO TRANSGRESION DEL VEHICULO "+ sqlText(tPlaca.getText()) +"','TRANSGRESION','"+id+"');";
                                                                        try {
                                                                            System.out.println(StrSql);
                                                                            String[] datos7 = new String[]{ip,puerto,baseDatos,user,password,StrSql};
                                                                            Boolean Respuesta7 = new DbIntertar().execute(datos7).get();
                                                                            if (Respuesta7) {
                                                                                String Tckt = "";
                                                                                // The header is centred across 31 columns for the
                                                                                // narrow ticket printer.
                                                                                Tckt = mGlobales.db.FormatoTexto(mGlobales.sNOMBRECORTO,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                Tckt = mGlobales.db.FormatoTexto("Nit. "+mGlobales.sNIT,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre +" No. "+ tComparendo.getText());
                                                                                imp.sendData(context,"Fecha      : "+ tFecha.getText());
                                                                                imp.sendData(context,"Hora       : "+ tHora.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Placa      :"+ tPlaca.getText()+"-"+ lInterno.getText());
                                                                                imp.sendData(context,lempresaVeh.getText()+"".toString());
                                                                                imp.sendData(context,"Conductor:"+ tNombre.getText());
                                                                                imp.sendData(context,"Licencia:"+ tCedula.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Lugar:"+ tUbicacion.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ sConcepto.getSelectedItem().toString());
                                                                                imp.sendData(context,"Tarifa (SDMLV) :"+ mGlobales.db.FormatoTexto(sSMLV,"RIGHT",15));
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"COMENTARIOS");
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ tObservacion.getText().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Elaborado Por.");
                                                                                imp.sendData(context,sAgente.getSelectedItem().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"");
                                                                                imp.sendData(context,"");

                                                                                // A second, identical copy of the ticket follows the
                                                                                // first. closeBT runs only after both copies are
                                                                                // sent.
                                                                                Tckt = mGlobales.db.FormatoTexto(mGlobales.sNOMBRECORTO,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                Tckt = mGlobales.db.FormatoTexto("Nit. "+mGlobales.sNIT,"CENTER",31);
                                                                                imp.sendData(context,Tckt);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre);
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,mGlobales.sTituloRepTransgre+" No. "+  tComparendo.getText());
                                                                                imp.sendData(context,"Fecha      : "+ tFecha.getText());
                                                                                imp.sendData(context,"Hora       : "+ tHora.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Placa      :"+ tPlaca.getText()+"-"+ lInterno.getText());
                                                                                imp.sendData(context,""+ lempresaVeh.getText());
                                                                                imp.sendData(context,"Conductor:"+tNombre.getText());
                                                                                imp.sendData(context,"Licencia:"+tCedula.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Lugar:"+ tUbicacion.getText());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ sConcepto.getSelectedItem().toString());
                                                                                imp.sendData(context,"Tarifa (SDMLV) :"+mGlobales.db.FormatoTexto(sSMLV,"RIGHT",15));
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"COMENTARIOS");
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,""+ tObservacion.getText().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"Elaborado Por.");
                                                                                imp.sendData(context,sAgente.getSelectedItem().toString());
                                                                                imp.sendData(context,"-------------------------------");
                                                                                imp.sendData(context,"");
                                                                                imp.sendData(context,"");
                                                                                imp.closeBT(context);
                                                                            } else {
                                                                                Toast.makeText(Operativo.this, "Error Registrando Transacciones", Toast.LENGTH_LONG).show();
                                                                            }

                                                                        } catch (Exception ex) {
                                                                            Toast.makeText(Operativo.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                                                                        }

                                                                    } else {
                                                                        Toast.makeText(Operativo.this, "Error Registrando Multa", Toast.LENGTH_LONG).show();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                                }
                                                                // Reaching this line means all lookups passed. The
                                                                // dialog closes whether or not the fine insert
                                                                // itself succeeded.
                                                                alertDialog.dismiss();
                                                            }
                                                            else
                                                            {
                                                                Toast.makeText(Operativo.this, "No se ha encontrado el Conductor", Toast.LENGTH_LONG).show();
                                                                tCedula.requestFocus();
                                                                return;
                                                            }

                                                        } else {
                                                            Toast.makeText(Operativo.this, "Error en Consulta de Conductor", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    } catch (Exception ex)
                                                    {
                                                        Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(Operativo.this, "No se ha encontrado el Vehículo", Toast.LENGTH_LONG).show();
                                                    tPlaca.requestFocus();
                                                    return;
                                                }

                                            } else {
                                                Toast.makeText(Operativo.this, "Error en Consulta de Vehículos", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        } catch (Exception ex)
                                        {
                                            Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(Operativo.this, "No se ha encontrado el Usuario", Toast.LENGTH_LONG).show();
                                        sAgente.requestFocus();
                                        return;
                                    }

                                } else {
                                    Toast.makeText(Operativo.this, "Error en Consulta de Usuarios", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            } catch (Exception ex)
                            {
                                Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        else
                        {
                            Toast.makeText(Operativo.this, "No se ha encontrado el Concepto", Toast.LENGTH_LONG).show();
                            sConcepto.requestFocus();
                            return;
                        }

                    } else {
                        Toast.makeText(Operativo.this, "Error en Consulta de Conceptos", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex)
                {
                    Toast.makeText(Operativo.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel writes nothing, and the printer is left as it was.
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Escapes text for a single-quoted SQL literal. Backslashes are doubled and quotes doubled, so
     * a\ becomes a\\ and O'Neil becomes O''Neil. A trailing backslash therefore can't swallow the
     * closing quote. A null value throws.
     */
    private static String sqlText(CharSequence value) {
        return value.toString().replace("\\", "\\\\").replace("'", "''");
    }

}
