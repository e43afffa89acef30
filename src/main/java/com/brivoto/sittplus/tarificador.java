/*
 * Runs an operator's shift at one cash box: it checks whether the current user has an open shift,
 * opens one, registers vehicles with an optional printed receipt, and closes the shift with a
 * printed summary. Every database step builds an SQL string from the mGlobales connection settings
 * and session values and runs it through DbConsulta for reads or DbIntertar for writes. Each step
 * waits on get() for a Boolean and then reads rows from the shared mGlobales.resultSet.
 * CargaEstado sets which of the three buttons is enabled and stores the open shift code in
 * mGlobales.sNumTurno, which the register and close dialogs both use. Printing goes through the
 * single impresion instance in the order findBT, openBT, sendData, closeBT.
 */
package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class tarificador extends AppCompatActivity {
    /**
     * Holds the activity itself so the anonymous click listeners can pass it to imp and to dialog
     * builders without writing tarificador.this.
     */
    Context context = this;
    Button buttonAddTurno,buttonRegistrar,buttonCerrTur;
    /**
     * One printer helper shared by the close-shift and register dialogs; each print run finds,
     * opens and then closes the link on this same object.
     */
    impresion imp=new impresion();
    TextView tCodigo;
    Button bEscanearBarra;
    String sCodClase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_tarificador);

        buttonAddTurno = (Button) findViewById(R.id.buttonAddTurno);
        buttonRegistrar = (Button) findViewById(R.id.buttonRegistrar);
        buttonCerrTur = (Button) findViewById(R.id.buttonCerrTur);

        // Each tap builds a new dialog, so its query runs again and the dialog shows current data
        // rather than what was loaded on an earlier tap.
        buttonAddTurno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog ad= AbrirTurno();
                ad.show();
            }
        });
        buttonRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGlobales.sDireccion ="";
                AlertDialog ad= RegistrarPA();
                ad.show();
            }
        });
        buttonCerrTur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog ad=CerrarTurno();
                ad.show();
            }
        });
        // Runs once at creation so the button states match the database before the first tap; it
        // runs again after a shift is opened or closed.
        CargaEstado();
    }

    // Escapa barras invertidas y comillas de los valores antes de incrustarlos en SQL
    private String escaparSql(CharSequence texto) {
        // Backslashes are doubled and single quotes doubled, so O'Neil becomes O''Neil and a\b
        // becomes a\\b; a null argument becomes the text "null" through String.valueOf.
        return String.valueOf(texto).replace("\\", "\\\\").replace("'", "''");
    }


    /**
     * Looks up a shift with status 'A' for the current cash box and user. If a row comes back and
     * its tucodope equals sUsuarioSys, opening is disabled, registering and closing are enabled,
     * and the shift code is saved. With no row, or a different operator, only opening is enabled.
     * On a failed query or an exception only a toast is shown and the buttons keep whatever state
     * they had.
     */
    public void CargaEstado()
    {

        String Sql;

        String user =  mGlobales.login;
        String password =mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;

        // Only the first row is read below, so if several open shifts matched, the first one the
        // database returns wins.
        Sql ="select tucodope,tucodtur,tunumtur from trturnos where tuesttur ='A' and tucodcaj ='" + escaparSql(mGlobales.sCaja) +"' and tucodope ='" +escaparSql(mGlobales.sUsuarioSys) +"' ";
        System.out.println(Sql);
        try {
            String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
            // get() waits until the query finishes; the Boolean only says whether it ran, and the
            // rows are left in mGlobales.resultSet for the lines that follow.
            Boolean Respuesta         = new DbConsulta().execute(datos).get();
            if(Respuesta)
            {

                if (mGlobales.resultSet.next()) {
                    // Compares as text; the WHERE clause already filters on tucodope, so a
                    // returned row normally passes this check.
                    if (mGlobales.resultSet.getObject("tucodope").toString().equals(mGlobales.sUsuarioSys))
                    {
                        buttonAddTurno.setEnabled(false);
                        buttonRegistrar.setEnabled(true);
                        buttonCerrTur.setEnabled(true);
                        // tucodtur, not tunumtur, becomes sNumTurno; the close summary, the close
                        // update and every registration filter or store by this value.
                        mGlobales.sNumTurno=mGlobales.resultSet.getObject("tucodtur").toString();
                    }
                    else
                    {
                        buttonAddTurno.setEnabled(true);
                        buttonRegistrar.setEnabled(false);
                        buttonCerrTur.setEnabled(false);
                    }
                }
                else {
                    buttonAddTurno.setEnabled(true);
                    buttonRegistrar.setEnabled(false);
                    buttonCerrTur.setEnabled(false);
                }
            }
            else
            {
                Toast.makeText(this,"Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Builds the open-shift dialog. The terminal and cash box names are looked up when the dialog
     * is built, before it is shown. The confirm button inserts an open shift row and refreshes the
     * button state. If the lookup fails or returns no row, the dialog still opens with empty
     * fields.
     */
    public AlertDialog  AbrirTurno() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_fabrir_turno_p, null);
        final Button btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final EditText tTerminal = (EditText) v.findViewById(R.id.tTerminal);
        final EditText tCaja = (EditText) v.findViewById(R.id.tCaja);
        final EditText tOpera = (EditText) v.findViewById(R.id.tOpera);


        // These fields are display-only; the insert below takes its values from mGlobales, not
        // from their text.
        tTerminal.setEnabled(false);
        tCaja.setEnabled(false);
        tOpera.setEnabled(false);

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        String Sql;

        String user =  mGlobales.login;
        String password =mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;

        // Joins terminals to cash boxes on the terminal code to get both names for the current
        // box; only the first row is used.
        Sql ="select tenomter,canomcaj from tatermin,tacajas where tecodter = cacodter and cacodcaj ='" + escaparSql(mGlobales.sCaja) +"' ";
        System.out.println(Sql);
        try {
            String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
            Boolean Respuesta         = new DbConsulta().execute(datos).get();
            if(Respuesta)
            {

                if (mGlobales.resultSet.next()) {
                    tTerminal.setText( mGlobales.resultSet.getObject("tenomter").toString());
                    tCaja.setText( mGlobales.resultSet.getObject("canomcaj").toString());
                    // The operator shown is the session display name, while the insert stores the
                    // user code sUsuarioSys.
                    tOpera.setText( mGlobales.sNombreSys );

                }
            }
            else
            {
                Toast.makeText(this,"Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Sql;

                String user =  mGlobales.login;
                String password =mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;

                // Date and time are formatted separately, so 9:05 in the morning gives "09:05" for
                // tuhorini; both come from the device clock.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String  fecha=  dateFormat.format(date);

                SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                Date dateH = new Date();
                String Hora=  dateFormatH.format(dateH);

                // The row is inserted with base '0', status 'A' (the status CargaEstado looks
                // for), tunumtur '1' and a fixed note. tucodtur is not in the column list, so its
                // value is left to the table definition and is read back by CargaEstado.
                Sql="INSERT INTO trturnos            (tucodter,             tucodcaj,             tucodope,             tufectur,             tubase,             tuesttur,             tuhorini,             tunumtur,             tuobstur)VALUES ('"+
                        escaparSql(mGlobales.sCodTer)+"',        '"+
                        escaparSql(mGlobales.sCaja)+"',        '"+
                        escaparSql(mGlobales.sUsuarioSys)+"',        '"+
                        fecha+"',        '0',        'A',        '"+
                        Hora+"',        '1',        'TURNOS MOVIL');";
                System.out.println(Sql);
                try {
                    String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    // Writes go through DbIntertar instead of DbConsulta, with the same
                    // six-element argument array.
                    Boolean Respuesta         = new DbIntertar().execute(datos).get();
                    if(Respuesta)
                    {
                        // Refreshing before dismissing flips the buttons and loads the new shift's
                        // code into sNumTurno, which registering needs.
                        CargaEstado();
                        alertDialog.dismiss();
                    }
                    else
                    {
                        // On failure the dialog stays open so the user can retry or cancel.
                        Toast.makeText(tarificador.this,"Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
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

    /**
     * Builds the close-shift dialog with a one-row summary of the shift's records. The confirm
     * button first requires a reachable printer. It then marks the shift closed, reads the shift
     * totals and prints a closing slip. Without a printer nothing is written, so the shift stays
     * open.
     */
    public AlertDialog CerrarTurno()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_cerrarturno_tr, null);
        final Button  btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final TableLayout  tableCierre = (TableLayout) v.findViewById(R.id.tableLayout);


        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        String Sql;

        String user =  mGlobales.login;
        String password =mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;

        // Keeps the first child, the header row, and removes every row after it; with 3 children,
        // 2 are removed starting at index 1.
        final int childCount = tableCierre.getChildCount();
        if (childCount > 1) {
            tableCierre.removeViews(1, childCount - 1);
        }

        // Counts the shift's records with status 'L' and sums their revalliq. ifnull turns an
        // empty sum into 0, and MySQL FORMAT with 0 decimals returns grouped text, so three
        // records of 2500 give cantidad 3 and total "7,500".
        Sql ="select count(*) as cantidad, format(ifnull(sum(revalliq),0),0) as total from trregistro where  renumtur ='" + escaparSql(mGlobales.sNumTurno) +"'  and recodest ='L' ";
        System.out.println(Sql);

        try {

            String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
            Boolean Respuesta         = new DbConsulta().execute(datos).get();
            if(Respuesta)
            {

                // An aggregate without GROUP BY returns exactly one row, so one table row is added
                // even for a shift with no records (0 and "0").
                while (mGlobales.resultSet.next())
                {
                    TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.activity_filacerrarturno_tar, null);

                    TextView mtTarifa = (TextView) row.findViewById(R.id.tTarifa);
                    // The row layout's tTarifa view shows the record count and tClase shows the
                    // formatted total.
                    mtTarifa.setText(mGlobales.resultSet.getObject("cantidad").toString());
                    TextView mtClase = (TextView) row.findViewById(R.id.tClase);
                    mtClase.setText(mGlobales.resultSet.getObject("total").toString());
                    tableCierre.addView(row);
                }
            }
            else
            {
                Toast.makeText(this,"Error en Consulta", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The printer is checked before any database change; if it is not found, the
                // method returns and the shift is left open.
                if (! imp.findBT(context))
                {
                    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("Impresora no Disponible");
                    dlgAlert.setTitle("BrivoTo. Modulo de Taquillas");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    return;
                }

                try
                {
                    // An IOException from openBT is only printed, and the close continues to the
                    // update; a false return stops it like a missing printer.
                    if(!imp.openBT(context))
                    {
                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("Impresora no Disponible");
                        dlgAlert.setTitle("BrivoTo. Modulo de Taquillas");
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        return;
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }




                String Sql="";

                String user =  mGlobales.login;
                String password =mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;




                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String  fecha=  dateFormat.format(date);

                SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                Date dateH = new Date();
                String Hora=  dateFormatH.format(dateH);

                // Status 'I' takes the shift out of CargaEstado's 'A' filter; end date and time
                // are taken from the device clock at this tap.
                Sql="update trturnos set tuesttur='I',tufecfin ='" + fecha + "',tuhorfin='" + Hora +"' where tucodtur ='" + escaparSql(mGlobales.sNumTurno) +"'";
                System.out.println(Sql);
                try {
                    String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta         = new DbIntertar().execute(datos).get();
                    // The printer link opened above is closed on every early return here, so it is
                    // not left open.
                    if(!Respuesta)
                    {
                        Toast.makeText(tarificador.this,"Error en Consulta", Toast.LENGTH_LONG).show();
                        imp.closeBT(context);
                        return;
                    }

                } catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
                    try { imp.closeBT(context); } catch (IOException e) { e.printStackTrace(); }
                    return;

                }

                String sTurno = escaparSql(mGlobales.sNumTurno);
                // Returns one row of shift data joined to the operator in seusuario, plus
                // subqueries over all of the shift's records: count, sum of revalliq, and lowest
                // and highest renumfac. Unlike the summary table, these count records of any
                // status. ifnull gives 0 for a shift with no records.
                Sql="SELECT tucodter,tucodcaj,uscodusu,usnomusu,tufectur,tubase,tuesttur,tucodtur,tuhorini,tuhorfin,tuobstur,ifnull((SELECT COUNT(*) FROM trregistro WHERE renumtur ='" + sTurno  + "'),0) AS cantidad,ifnull((SELECT SUM(revalliq) FROM trregistro WHERE renumtur ='" + sTurno  + "'),0) AS valor,ifnull((SELECT MIN(renumfac) FROM trregistro WHERE renumtur ='" + sTurno  + "'),0) AS inicial,ifnull((SELECT MAX(renumfac) FROM trregistro WHERE renumtur ='" + sTurno  + "'),0) AS final  FROM trturnos,seusuario   where tucodope = uscodusu and tucodtur ='" + sTurno  + "' ";
                try {
                    String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta         = new DbConsulta().execute(datos).get();
                    if(!Respuesta)
                    {
                        Toast.makeText(tarificador.this,"Error en Consulta", Toast.LENGTH_LONG).show();
                        imp.closeBT(context);
                        return;
                    }

                } catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
                    try { imp.closeBT(context); } catch (IOException e) { e.printStackTrace(); }
                    return;

                }

                try {

                    // Lines are sized for a 31-column slip, which matches the width passed to
                    // FormatoTexto and the dash rules.
                    double Total =0;
                    imp.sendData(context,mGlobales.sNOMBRECORTO);
                    imp.sendData(context,mGlobales.db.FormatoTexto("Nit. " + mGlobales.sNIT,"CENTER",31));
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,mGlobales.db.FormatoTexto("CIERRE DE TURNO", "CENTER",31));
                    imp.sendData(context,"TURNO No. " + mGlobales.sNumTurno);
                    // If the row is missing, only the header, a total of 0.0 and the footer are
                    // printed.
                    if (mGlobales.resultSet.next())
                    {
                        imp.sendData(context,"-------------------------------");
                        imp.sendData(context,"Fecha Turno:   :" + mGlobales.resultSet.getObject("tufectur").toString());
                        imp.sendData(context,"Hora Inicio    :" + mGlobales.resultSet.getObject("tuhorini").toString());
                        imp.sendData(context,"Hora  Cierre   :" + mGlobales.resultSet.getObject("tuhorfin").toString());
                        imp.sendData(context,"Tiq. Inicial   :" + mGlobales.resultSet.getObject("inicial").toString());
                        imp.sendData(context,"Tiq. Final:    :" + mGlobales.resultSet.getObject("final").toString());
                        imp.sendData(context,"Cantidad Tiq   :" + mGlobales.resultSet.getObject("cantidad").toString());
                        imp.sendData(context,"Operario:      :" + mGlobales.sNombreSys);

                        // valor is parsed as a double, so a sum of 7500 prints as "7500.0" via
                        // String.valueOf below.
                        Total = Total + Double.parseDouble(mGlobales.resultSet.getObject("valor").toString());

                    }
                    imp.sendData(context,"-------------------------------");
                    // The total line joins three FormatoTexto pieces of widths 10, 2 and 9.
                    imp.sendData(context,mGlobales.db.FormatoTexto("TOTAL","LEFT",10) + mGlobales.db.FormatoTexto("","LEFT",2) + mGlobales.db.FormatoTexto(String.valueOf(Total),"RIGHT",9));

                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,"Elaborado Por.");
                    imp.sendData(context,mGlobales.sNombreSys);
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,"");
                    imp.sendData(context,"");

                    // The link is closed before the refresh; CargaEstado then finds no open shift
                    // and enables only the open button.
                    imp.closeBT(context);

                    CargaEstado();
                    alertDialog.dismiss();
                } catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
                    try { imp.closeBT(context); } catch (IOException e) { e.printStackTrace(); }
                    CargaEstado();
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


    /**
     * Builds the register dialog with date, time and tariff filled in when it is built. Each
     * confirm optionally opens the printer, upserts the plate in trtaxis, inserts the record,
     * reads back its number, and prints the receipt. It then increments the box counter and resets
     * the form. The dialog stays open so several vehicles can be registered in a row.
     */
    public AlertDialog RegistrarPA()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.activity_registra_tr, null);
        final Button btnFire = (Button) v.findViewById(R.id.btn_fire);
        final Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final TextView tRecibo = (TextView) v.findViewById(R.id.tRecibo);
        final EditText tPlaca = (EditText) v.findViewById(R.id.tPlaca);
        final EditText tDireccion = (EditText) v.findViewById(R.id.tDireccion);
        final EditText tFecha = (EditText) v.findViewById(R.id.tFecha);
        final EditText tHora = (EditText) v.findViewById(R.id.tHora);
        final TextView tTarifa = (TextView) v.findViewById(R.id.tTarifa);

        tDireccion.setText("");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String  fecha=  dateFormat.format(date);

        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        String Hora=  dateFormatH.format(dateH);

        // Date and time cannot be edited; their text feeds both the entry and exit columns of the
        // insert.
        tFecha.setEnabled(false);
        tHora.setEnabled(false);

        tFecha.setText(fecha);
        tHora.setText(Hora);
        // The tariff shown is sVCT, the same value stored as revalliq and printed on the receipt.
        tTarifa.setText(mGlobales.sVCT);


        builder.setView(v);
        final AlertDialog alertDialog = builder.create();

        String user =  mGlobales.login;
        String password =mGlobales.password;
        String puerto = mGlobales.puerto;
        String ip = mGlobales.Ip;
        String baseDatos = mGlobales.bd;


        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing is optional: with an empty sImpresora the printer is never opened and
                // the registration proceeds without a receipt.
                if (mGlobales.sImpresora.length() > 0) {

                    if (!imp.findBT(context)) {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("Impresora no Disponible");
                        dlgAlert.setTitle("SITT Plus. Parqueadero");
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();

                        return;
                    }
                    try {
                        if (!imp.openBT(context)) {
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                            dlgAlert.setMessage("Impresora no Disponible");
                            dlgAlert.setTitle("SITT Plus. Parqueadero");
                            dlgAlert.setPositiveButton("OK", null);
                            dlgAlert.setCancelable(true);
                            dlgAlert.create().show();
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                String user =  mGlobales.login;
                String password =mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;

                // The duplicate-key branch sets the plate to itself, so an existing plate does not
                // fail the insert, and a new plate gets an empty tanumtar. The plate text is sent
                // as typed, including an empty one.
                String Sql="insert into trtaxis(taplaveh,tanumtar)values('" + escaparSql(tPlaca.getText()) + "','')ON DUPLICATE KEY UPDATE taplaveh ='" + escaparSql(tPlaca.getText()) + "'";
                try {
                    String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta         = new DbIntertar().execute(datos).get();
                    if(!Respuesta)
                    {

                        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("El Vehiculo no se ha podido registrar");
                        dlgAlert.setTitle("SITT Plus. Tarificador");
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        // Focus returns to the plate so the user can correct it and tap again.
                        tPlaca.requestFocus();
                        imp.closeBT(context);
                        return;
                    }
                }
                catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
                    try { imp.closeBT(context); } catch (IOException e) { e.printStackTrace(); }
                    return;
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String  fecha=  dateFormat.format(date);

                SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
                Date dateH = new Date();
                String Hora=  dateFormatH.format(dateH);

                // refecsal and rehorsal repeat the entry values, revalliq is sVCT and the status
                // is 'l'. renumfac comes from a subquery as the box counter plus one without
                // changing the counter yet, so canumcon 120 gives renumfac 121. The address comes
                // from the dialog, and reobsrec and reprefac are empty.
                Sql="INSERT INTO trregistro (refecreg,rehorreg,replaveh,recodusu,refecsal,rehorsal,revalliq,renumfac,renumtur,reusuliq,recodest,recodcaj,redirecc,reobsrec,reprefac)VALUES ('" +
                        escaparSql(tFecha.getText()) + "','" +
                        escaparSql(tHora.getText()) + "','" +
                        escaparSql(tPlaca.getText()) + "','" +
                        escaparSql(mGlobales.sUsuarioSys) + "','" +
                        escaparSql(tFecha.getText()) + "','" +
                        escaparSql(tHora.getText()) + "','" +
                        escaparSql(mGlobales.sVCT) + "',(select canumcon +1 as ultimo from tacajas where cacodcaj ='" + escaparSql(mGlobales.sCaja) + "'),'" + escaparSql(mGlobales.sNumTurno) +"','" + escaparSql(mGlobales.sUsuarioSys) +"','l','" + escaparSql(mGlobales.sCaja) +"','" + escaparSql(tDireccion.getText()) +"','','');";
                System.out.println(Sql);
                try {
                    String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta         = new DbIntertar().execute(datos).get();
                    if(!Respuesta)
                    {
                        Toast.makeText(tarificador.this,"Error en Consulta", Toast.LENGTH_LONG).show();
                        imp.closeBT(context);
                        return;
                    }


                    // Reads back the number of this box and user's newest record by the highest
                    // recodreg; CAST to UNSIGNED turns text such as "0121" into 121.
                    Sql="SELECT CAST(renumfac AS UNSIGNED) as registro from  trregistro,tacajas where recodcaj = cacodcaj and recodcaj ='" + escaparSql(mGlobales.sCaja) +"' and recodusu ='" +escaparSql(mGlobales.sUsuarioSys) +"' ORDER BY recodreg DESC LIMIT 1";

                    String[] datos1            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta1         = new DbConsulta().execute(datos1).get();
                    if(!Respuesta1)
                    {
                        Toast.makeText(tarificador.this,"Error en Consulta", Toast.LENGTH_LONG).show();
                        imp.closeBT(context);
                        return;
                    }

                    else {
                        if (mGlobales.resultSet.next()) {


                            // The number is shown on the dialog and read back from tRecibo for the
                            // receipt header.
                            tRecibo.setText(mGlobales.resultSet.getObject("registro").toString());

                            if (mGlobales.sImpresora.length() > 0) {

                                imp.sendData(context, mGlobales.sNOMBRECORTO);
                                imp.sendData(context, mGlobales.db.FormatoTexto("Nit. " + mGlobales.sNIT, "CENTER", 31));
                                imp.sendData(context, "-------------------------------");
                                imp.sendData(context, "Factura No. " + tRecibo.getText());
                                imp.sendData(context, "Fecha:" + fecha + " " + Hora);
                                imp.sendData(context, "-------------------------------");
                                imp.sendData(context, "Placa      :" + tPlaca.getText());
                                imp.sendData(context, "EL SERVICIO PRESTADO ES DE ORDENAMIENTO Y ENRUTAMIENTO EN ZONA PRIVADA");
                                // The tariff is right-aligned in 13 columns after the 18-character
                                // label, filling the 31-column line.
                                imp.sendData(context, "Serv. Aux. Transp:" + mGlobales.db.FormatoTexto("" + mGlobales.sVCT, "RIGHT", 13));
                                imp.sendData(context, "-------------------------------");
                                imp.sendData(context, "TARIFA DE SERVICIO DE TAXI DE ACUERDO A REGULACION (TAXIMETRO)");
                                imp.sendData(context, "-------------------------------");
                                imp.sendData(context, "RECARGO NOCTURNO (8 P.M. - 6 A.M.) DOMINGOS Y FESTIVOS: 1.200");
                                // The record number is printed again as the last text line before
                                // two blank feed lines.
                                imp.sendData(context, "" + mGlobales.resultSet.getObject("registro").toString());
                                imp.sendData(context, "");
                                imp.sendData(context, "");
                                imp.closeBT(context);
                            }



                        }
                        else {
                            // With no row read back, the counter is not incremented and the form
                            // is not reset.
                            imp.closeBT(context);
                            return;
                        }
                    }

                } catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
                    try { imp.closeBT(context); } catch (IOException e) { e.printStackTrace(); }
                    return;
                }

                // The counter is incremented only after the record and receipt. The subquery above
                // had already used canumcon plus one, so after record 121 the counter holds 121
                // and the next registration gets 122.
                Sql="update tacajas set canumcon= canumcon +1 where cacodcaj ='" + escaparSql(mGlobales.sCaja) + "'; ";
                System.out.println(Sql);
                try {
                    String[] datos            = new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta         = new DbIntertar().execute(datos).get();
                    if(Respuesta)
                    {

                        // Plate and address are cleared and a fresh date and time are shown for
                        // the next vehicle; tRecibo keeps the last number issued.
                        tPlaca.setText("");
                        tDireccion.setText("");
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date date2 = new Date();
                        String  fecha2=  dateFormat2.format(date2);

                        SimpleDateFormat dateFormatH2 = new SimpleDateFormat("HH:mm");
                        Date dateH2 = new Date();
                        String Hora2=  dateFormatH2.format(dateH2);

                        tFecha.setEnabled(false);
                        tHora.setEnabled(false);
                        tFecha.setText(fecha2);
                        tHora.setText(Hora2);
                        tPlaca.requestFocus();

                    }
                    else
                    {
                        // On failure the form is left as it was, with the record already inserted
                        // and printed.
                        Toast.makeText(tarificador.this,"Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(tarificador.this,"Error al comprobar las credenciales: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; every registration confirmed before it is already
                // stored.
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }
}
