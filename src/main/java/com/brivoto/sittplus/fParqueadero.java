/*
 * Drives a parking screen: it opens and closes an operator turn in paturnos, registers vehicles
 * into paregistro, lists the active stays for the current caja, settles a stay and prints tickets
 * and reports through imp. Each database step passes connection values from mGlobales plus SQL
 * text to DbConsulta or DbIntertar, waits on get() for a Boolean and then reads rows from the
 * shared mGlobales.resultSet. CargaEstado stores the open turn's tucodtur in mGlobales.sNumTurno,
 * which registration, settlement and closing all use. Stays move from recodest 'A' at registration
 * to 'I' at settlement; the list shows 'A' rows and the closing report sums 'I' rows.
 */
package com.brivoto.sittplus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity for the parking module. Its action buttons are gated by CargaEstado, so a user can
 * register, settle, print the inventory or close only while an open 'A' turn exists for
 * mGlobales.sCaja and mGlobales.sUsuarioSys.
 */
public class fParqueadero extends AppCompatActivity {
    Button bEscanearBarra;
    Button buttonAddTurno;
    Button buttonRegistrar;
    Button buttonInv;
    String sCodClase;
    /**
     * Holds the activity itself, so the anonymous listeners below can pass it to dialogs,
     * inflaters and printer calls without writing fParqueadero.this.
     */
    Context context = this;
    /**
     * Printer helper shared by every print path; each path calls findBT, then openBT, then one
     * sendData per line, and ends with closeBT.
     */
    impresion imp = new impresion();
    /**
     * Main list of active stays; CargaDatos keeps its first child and replaces every row after it.
     */
    TableLayout table;
    TextView tCodigo;
    /**
     * Plate search box; each edit reloads the list filtered by a LIKE on replaveh.
     */
    EditText tBuscaPlaca;
    Button buttonCerrTur;
    /**
     * Wires the buttons and the search box, then assigns table before calling CargaEstado and
     * CargaDatos, because CargaDatos reads table's child count and cannot run while table is still
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_parqueadero);
        // These four buttons are the ones CargaEstado enables and disables; the row buttons built
        // in CargaDatos also test buttonRegistrar.isEnabled() as their gate.
        buttonAddTurno = (Button) findViewById(R.id.buttonAddTurno);
        buttonRegistrar = (Button) findViewById(R.id.buttonRegistrar);
        buttonInv       = (Button) findViewById(R.id.buttonInv);
        buttonCerrTur   = (Button) findViewById(R.id.buttonCerrTur);
        tBuscaPlaca     = (EditText) findViewById(R.id.tBuscaPlaca);
        buttonAddTurno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built fresh on each click, so its terminal and caja names are
                // queried again every time it opens.
                AbrirTurno().show();
            }
        });
        buttonRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RegistrarPA builds a new form on each click, with its date and time fields
                // stamped at the moment of the click.
                RegistrarPA().show();
            }
        });
        // Prints the inventory of active stays for the caja. The printer is found and then opened
        // first, and either step returning false shows an alert and stops before any line is sent.
        buttonInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imp.findBT(context)) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("Impresora no Disponible");
                    dlgAlert.setTitle("SITT Plus. Modulo de Parqueadero");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    return;
                }
                // An IOException from openBT is only printed to the log; execution then continues
                // into the sending block below, whose outer catch turns a failed send into a
                // Toast.
                try {
                    if (!imp.openBT(context)) {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("Impresora no Disponible");
                        dlgAlert.setTitle("SITT Plus. Modulo de Parqueadero");
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Everything from the first send to closeBT sits in one try, so an exception from
                // any send skips the rest of the report, including closeBT.
                try {
                    // The header lines are passed to FormatoTexto with CENTER and a width of 31,
                    // the same width as the 31-dash rule lines.
                    imp.sendData(context, mGlobales.db.FormatoTexto(mGlobales.sNOMBRECORTO, "CENTER", 31));
                    imp.sendData(context, mGlobales.db.FormatoTexto("Nit. " + mGlobales.sNIT, "CENTER", 31));
                    imp.sendData(context, "-------------------------------");
                    imp.sendData(context, "INVENTARIO VEHICULO PARQUEADERO");
                    imp.sendData(context, "-------------------------------");
                    imp.sendData(context, "RECIBO  FECHA    PLACA   CLASE  ");
                    String user = mGlobales.login;
                    String password = mGlobales.password;
                    String puerto = mGlobales.puerto;
                    String ip = mGlobales.Ip;
                    String baseDatos = mGlobales.bd;
                    // Lists active ('A') stays of the caja ordered by class, then plate. reprerec
                    // is a constant empty string, renumrec is cast to an unsigned number, the date
                    // is formatted as day-month-two-digit-year, which is 8 characters, and MID
                    // keeps only the first 6 characters of the class name. The joins are inner, so
                    // a stay whose vehicle, tariff type, owner or class has no matching row is
                    // left off the printout.
                    String Sql = "SELECT '' AS reprerec,CAST(renumrec AS UNSIGNED) AS renumrec,DATE_FORMAT(refecreg,'%d-%m-%y') AS refecreg,replaveh,MID(clnomcla,1,6) as clnomcla  FROM paregistro, pavehicu, patiptar, papropieta, paclase WHERE replaveh = veplaveh And recodtta = ttcodtta And recodpro = prcodpro And recodcla = clcodcla and recodcaj in('" + mGlobales.sCaja + "')  AND recodest='A' ORDER BY clnomcla,replaveh ";
                    try {
                        DbConsulta dbDatos = new DbConsulta();
                        String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                        // get() waits for the query's Boolean; rows are read from
                        // mGlobales.resultSet only after it returns true.
                        Boolean Respuesta = dbDatos.execute(consulta).get();
                        if (Respuesta) {
                            try {
                                while (mGlobales.resultSet.next()) {
                                    // Each printed line is FormatoTexto(reprerec + renumrec, LEFT,
                                    // 8), the 8-character date, one space, FormatoTexto(plate,
                                    // LEFT, 8) and the class name: 8 + 8 + 1 + 8 + 6 = 31
                                    // characters when both formatted fields come out at 8, the
                                    // same as the rule lines.
                                    imp.sendData(context, mGlobales.db.FormatoTexto(mGlobales.resultSet.getObject("reprerec").toString() + mGlobales.resultSet.getObject("renumrec").toString(), "LEFT", 8) + mGlobales.resultSet.getObject("refecreg").toString() + " " + mGlobales.db.FormatoTexto(mGlobales.resultSet.getObject("replaveh").toString(), "LEFT", 8) + mGlobales.resultSet.getObject("clnomcla").toString());
                                }
                            } catch (Exception ex) {
                                // An error while reading rows ends the loop but not the report,
                                // because this catch is inside the outer try; the footer lines and
                                // closeBT below still run.
                                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A false result shows a Toast, and the footer is still printed with
                            // no data rows.
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The closing rule and two blank lines are sent whatever the query outcome,
                    // and closeBT runs only if every send before it returned without throwing.
                    imp.sendData(context, "-------------------------------");
                    imp.sendData(context, "");
                    imp.sendData(context, "");
                    imp.closeBT(context);
                }catch (Exception ex){
                    // Any exception from sendData or closeBT lands here and is shown with both its
                    // message and its toString.
                    Toast.makeText(fParqueadero.this, "Error de Sistema: " + ex.getMessage()+ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        buttonCerrTur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CerrarTurno first loads the turn's totals into its own table, then waits for the
                // operator to confirm.
                CerrarTurno().show();
            }
        });

        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher and are
        // left empty.
        tBuscaPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each change reloads the list with a substring filter on the plate, after
                // escaparSql doubles quotes and backslashes in the typed text. Typing AB1 gives
                // the criterion " and replaveh like '%AB1%'". A typed % or _ is passed through
                // unchanged and acts as a LIKE wildcard.
                CargaDatos(" and replaveh like '%" + escaparSql(tBuscaPlaca.getText()) + "%'");
            }
        });
        // Must be assigned before CargaDatos below, which reads table.getChildCount().
        table  =   (TableLayout)findViewById(R.id.tableLayout);
        // CargaEstado runs before CargaDatos so that the button states, which the row buttons
        // check on click, are set before any row exists.
        CargaEstado();
        CargaDatos("");
    }
    /**
     * Sets the button states from the open turn: it looks for a paturnos row with tuesttur 'A' for
     * this caja and operator. When a row is found and its tucodope equals mGlobales.sUsuarioSys
     * exactly, the open-turn button is disabled, the other three are enabled and tucodtur is
     * stored in mGlobales.sNumTurno; otherwise the reverse states are set. On a false result or an
     * exception the buttons keep whatever state they had.
     */
    public void CargaEstado(){
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String puerto      = mGlobales.puerto;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        String Sql         = "select tucodope,tucodtur,tunumtur from paturnos where tuesttur ='A' and tucodcaj ='"+mGlobales.sCaja+"' and tucodope ='"+mGlobales.sUsuarioSys+"' ";
        System.out.println(Sql);
        try {
            DbConsulta dbDatos = new DbConsulta();
            String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
            Boolean Respuesta = dbDatos.execute(consulta).get();
            if (Respuesta) {
                try {
                    // Only the first row is read; if several 'A' rows exist for this caja and
                    // operator, the first one returned decides.
                    if (mGlobales.resultSet.next()) {
                        if (mGlobales.resultSet.getObject("tucodope").toString().equals(mGlobales.sUsuarioSys)) {
                            buttonAddTurno.setEnabled(false);
                            buttonRegistrar.setEnabled(true);
                            buttonInv.setEnabled(true);
                            buttonCerrTur.setEnabled(true);
                            // tucodtur, not tunumtur, is what later steps use as the turn number:
                            // registration and settlement write it into renumtur, and CerrarTurno
                            // filters and closes by it.
                            mGlobales.sNumTurno=mGlobales.resultSet.getObject("tucodtur").toString();
                        } else {
                            buttonAddTurno.setEnabled(true);
                            buttonRegistrar.setEnabled(false);
                            buttonInv.setEnabled(false);
                            buttonCerrTur.setEnabled(false);
                        }
                    }else{
                        buttonAddTurno.setEnabled(true);
                        buttonRegistrar.setEnabled(false);
                        buttonInv.setEnabled(false);
                        buttonCerrTur.setEnabled(false);
                    }
                } catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Rebuilds the list of active stays for mGlobales.sCaja. sCriterio is appended after the caja
     * condition, so it must be empty or start with " and"; onCreate passes an empty string and the
     * search box passes a LIKE clause. Each row gets three buttons that, while buttonRegistrar is
     * enabled, copy the row's recodreg into mGlobales.sNumParqueadero and open a dialog.
     */
    public void CargaDatos(String sCriterio){
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String puerto      = mGlobales.puerto;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        // Keeps child 0 and removes all later ones so repeated calls don't stack rows: with 5
        // children, removeViews(1, 4) leaves only the first. With 0 or 1 child nothing is removed.
        int childCount     = table.getChildCount();
        if(childCount>1)table.removeViews(1, childCount - 1);
        // Left joins keep a stay even when its owner, class or tariff type has no matching row,
        // unlike the inventory print query. The caja is a ? placeholder while sCriterio is plain
        // text added to the end.
        String Sql         = "select CAST(recodreg AS UNSIGNED)  as recodreg,refecreg,rehorreg,replaveh,prnompro,clnomcla,ttnomtta from paregistro left join papropieta on recodpro = prcodpro left join paclase on recodcla = clcodcla left join patiptar on ttcodtta = recodtta where recodest ='A' and recodcaj = ? "+sCriterio;
        try {
            DbConsulta dbDatos = new DbConsulta();
            // The array carries mGlobales.sCaja as a seventh element after the SQL text, matching
            // the single ? in it.
            String[] consulta = {ip, puerto, baseDatos, user, password, Sql, mGlobales.sCaja};
            Boolean Respuesta = dbDatos.execute(consulta).get();
            if (Respuesta) {
                try {
                    // Each row is filled from the current result row. A null in any displayed
                    // column makes toString() throw; the catch below then shows a Toast, the loop
                    // ends and the rows already added stay in the table.
                    while (mGlobales.resultSet.next()) {
                        // Inflated with no parent, so the row joins the list only through
                        // table.addView at the end of this loop body.
                        TableRow tablerow = (TableRow) LayoutInflater.from(context).inflate(R.layout.activity_fila_parqueadero, null);
                        ((TextView) tablerow.findViewById(R.id.lRecibo)).setText(mGlobales.resultSet.getObject("recodreg").toString());
                        ((TextView) tablerow.findViewById(R.id.lFecha)).setText((mGlobales.resultSet.getObject("refecreg").toString()+" "+ mGlobales.resultSet.getObject("rehorreg").toString()));
                        ((TextView) tablerow.findViewById(R.id.lPlaca)).setText((mGlobales.resultSet.getObject("replaveh").toString()));
                        ((TextView) tablerow.findViewById(R.id.lPropietario)).setText((mGlobales.resultSet.getObject("prnompro").toString()));
                        ((TextView) tablerow.findViewById(R.id.lRuta)).setText((mGlobales.resultSet.getObject("clnomcla").toString() +" "+ mGlobales.resultSet.getObject("ttnomtta").toString()));

                        // btn_aceptar opens LiquidaPA for this row. The listener captures tablerow
                        // and reads lRecibo at click time; lRecibo holds recodreg, the key
                        // LiquidaPA looks the stay up by.
                        Button btnGuardar  = tablerow.findViewById(R.id.btn_aceptar);
                        btnGuardar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Row buttons do nothing while buttonRegistrar is disabled, that
                                // is, while CargaEstado found no open turn for this user.
                                if (buttonRegistrar.isEnabled()) {
                                    mGlobales.sNumParqueadero = ((TextView) tablerow.findViewById(R.id.lRecibo)).getText().toString();
                                    LiquidaPA().show();
                                }
                            }
                        });
                        // btn_cancel stores this row's recodreg and opens ReditarPA.
                        Button btnEditar  = tablerow.findViewById(R.id.btn_cancel);
                        btnEditar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonRegistrar.isEnabled()) {
                                    mGlobales.sNumParqueadero = ((TextView) tablerow.findViewById(R.id.lRecibo)).getText().toString();
                                    ReditarPA().show();
                                }
                            }
                        });
                        // btn_Alcoho stores the recodreg and opens LiquidaPA, the same as
                        // btn_aceptar.
                        Button btnNegociar  = tablerow.findViewById(R.id.btn_Alcoho);
                        btnNegociar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonRegistrar.isEnabled()) {
                                    mGlobales.sNumParqueadero = ((TextView) tablerow.findViewById(R.id.lRecibo)).getText().toString();
                                    LiquidaPA().show();
                                }
                            }
                        });
                        // Rows are added in the order the query returns them; the SQL has no ORDER
                        // BY.
                        table.addView(tablerow);
                    }
                }catch (Exception ex) {
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }

        }catch (Exception ex){
            Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the dialog that opens a turn. The terminal, caja and operator fields are filled once
     * when the dialog is built and are disabled, so the operator can only confirm or cancel.
     * Confirming inserts an 'A' row into paturnos and, on success, calls CargaEstado so the
     * buttons switch to the open-turn state and mGlobales.sNumTurno takes the new tucodtur.
     */
    public AlertDialog AbrirTurno() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.activity_fabrir_turno_p, null);

        Button btnFire = (Button)viewInflated.findViewById(R.id.btn_fire);
        Button btnCancel = (Button)viewInflated.findViewById(R.id.btn_cancel);
        EditText tTerminal = (EditText)viewInflated.findViewById(R.id.tTerminal);
        EditText tCaja = (EditText)viewInflated.findViewById(R.id.tCaja);
        EditText tOpera = (EditText)viewInflated.findViewById(R.id.tOpera);

        tTerminal.setEnabled(false);
        tCaja.setEnabled(false);
        tOpera.setEnabled(false);

        builder.setView(viewInflated);
        // The dialog is created before the listeners are set so they can dismiss it by reference.
        final AlertDialog alertDialog = builder.create();
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String puerto      = mGlobales.puerto;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        // Joins the caja to its terminal to get both display names; if no row matches, the three
        // fields stay empty and no message is shown.
        String Sql         = "select tenomter,canomcaj from tatermin,tacajas where tecodter = cacodter and cacodcaj ='"+mGlobales.sCaja+"' ";
        System.out.println(Sql);
        try {
            DbConsulta dbDatos = new DbConsulta();
            String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
            Boolean Respuesta = dbDatos.execute(consulta).get();
            if (Respuesta) {
                // Only the first row is used if the join returns more than one.
                if (mGlobales.resultSet.next()) {
                    tTerminal.setText(mGlobales.resultSet.getObject("tenomter").toString());
                    tCaja.setText(mGlobales.resultSet.getObject("canomcaj").toString());
                    // The operator field shows mGlobales.sNombreSys only when the caja lookup
                    // found a row.
                    tOpera.setText(mGlobales.sNombreSys);
                }
            }else {
                Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        btnFire.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            String user        = mGlobales.login;
            String password    = mGlobales.password;
            String puerto      = mGlobales.puerto;
            String ip          = mGlobales.Ip;
            String baseDatos   = mGlobales.bd;
            // Date and time come from the device clock in the default time zone, formatted as
            // yyyy-MM-dd and HH:mm.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String fecha = dateFormat.format(date);
            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
            Date dateH = new Date();
            String Hora = dateFormatH.format(dateH);

            // tucodter and tucodcaj are ? placeholders; the operator, date and time are written
            // into the text. tubase starts at '0', tunumtur at '1' and tuesttur at 'A', the state
            // CargaEstado searches for.
            String Sql          = "INSERT INTO paturnos " +
                    "           (tucodter, " +
                    "            tucodcaj, " +
                    "            tucodope, " +
                    "            tufectur, " +
                    "            tubase, " +
                    "            tuesttur, " +
                    "            tuhorini, " +
                    "            tunumtur, " +
                    "            tuobstur)" +
                    "VALUES (?, " +
                    "       ?, " +
                    "       '"+mGlobales.sUsuarioSys+"', " +
                    "       '"+fecha+"', " +
                    "       '0', " +
                    "       'A', " +
                    "       '"+Hora+"', " +
                    "       '1', " +
                    "       'TURNOS MOVIL');";
            System.out.println(Sql);
            try {
                DbIntertar dbDatos = new DbIntertar();
                // Elements after the SQL text are mGlobales.sCodTer then mGlobales.sCaja, in the
                // same order as the two placeholders.
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql, mGlobales.sCodTer, mGlobales.sCaja};
                Boolean Respuesta = dbDatos.execute(consulta).get();
                // Only a successful insert refreshes the buttons and closes the dialog; on a false
                // result the dialog stays open so the operator can try again.
                if (Respuesta){
                    CargaEstado();
                    alertDialog.dismiss();
                } else{
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } });
        // Cancel only dismisses; nothing is written.
        btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { alertDialog.dismiss(); } });
        return alertDialog;
    }
    /**
     * Builds the turn-closing dialog. Before it is shown, it lists totals of settled ('I') stays
     * for mGlobales.sNumTurno grouped by tariff type, class and payment form. Confirming closes
     * the turn in paturnos, runs a similar totals query for printing, prints the closing slip,
     * calls CargaEstado and dismisses.
     */
    public AlertDialog CerrarTurno() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.activity_f_cerrar_turno_p, null);

        Button btnFire = (Button)viewInflated.findViewById(R.id.btn_fire);
        Button btnCancel = (Button)viewInflated.findViewById(R.id.btn_cancel);
        // tableCierre belongs to the dialog's own layout, separate from the activity's table
        // field.
        TableLayout tableCierre  =   (TableLayout)viewInflated.findViewById(R.id.tableLayout);


        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String puerto      = mGlobales.puerto;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        // The table comes from a freshly inflated view, so this removal keeps its first child and
        // drops any others that layout defines.
        int childCount     = tableCierre.getChildCount();
        if(childCount>1) tableCierre.removeViews(1, childCount - 1);

        // FORMAT(sum, 0) in MySQL rounds to whole units and adds group separators, so total is
        // display text. reforpag 'E' shows as Efectivo and any other value as Crédito. Stays of
        // other turns, and stays still active, are not counted.
        String Sql = "select ttnomtta as tarifa,clnomcla as 'clase', if(reforpag='E','Efectivo','Crédito') as 'Pago',format(sum(revalliq),0) as total from paregistro,paclase,patiptar where recodtta = ttcodtta AND recodcla = clcodcla and renumtur ='"+mGlobales.sNumTurno+"' and recodest ='I' group by ttcodtta,clcodcla,reforpag ORDER BY ttnomtta,clnomcla,reforpag";

        try {
            DbConsulta dbDatos = new DbConsulta();
            String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
            Boolean Respuesta = dbDatos.execute(consulta).get();
            if (Respuesta) {
                try {
                    while (mGlobales.resultSet.next()) {
                        // One row per combination of tariff type, class and payment form.
                        TableRow tablerow = (TableRow) LayoutInflater.from(context).inflate(R.layout.activity_fila_cierre_turno_p, null);
                        ((TextView) tablerow.findViewById(R.id.tTarifa)).setText(mGlobales.resultSet.getObject("tarifa").toString());
                        ((TextView) tablerow.findViewById(R.id.tClase)).setText(mGlobales.resultSet.getObject("clase").toString());
                        ((TextView) tablerow.findViewById(R.id.tForPag)).setText(mGlobales.resultSet.getObject("Pago").toString());
                        ((TextView) tablerow.findViewById(R.id.tValor)).setText(mGlobales.resultSet.getObject("total").toString());
                        tableCierre.addView(tablerow);
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        btnFire.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // The printer is checked before the turn is closed, so a missing printer shows an
            // alert and returns with paturnos untouched.
            if (!imp.findBT(context)) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                dlgAlert.setMessage("Impresora no Disponible");
                dlgAlert.setTitle("TecnoDemo. Modulo de Taquillas");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
                return;
            }
            try {
                if (!imp.openBT(context)) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("Impresora no Disponible");
                    dlgAlert.setTitle("TecnoDemo. Modulo de Taquillas");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    return;
                }
            } catch (IOException e) {
                // An IOException from openBT is only logged; the turn is still closed below.
                e.printStackTrace();
            }
            String user        = mGlobales.login;
            String password    = mGlobales.password;
            String puerto      = mGlobales.puerto;
            String ip          = mGlobales.Ip;
            String baseDatos   = mGlobales.bd;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String fecha = dateFormat.format(date);
            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
            Date dateH = new Date();
            String Hora = dateFormatH.format(dateH);
            // Marks the turn 'I' with its end date and time; after this, CargaEstado no longer
            // finds it as open.
            String Sql          = "update paturnos set tuesttur='I',tufecfin ='"+fecha+"',tuhorfin='"+Hora+"' where tucodtur ='"+mGlobales.sNumTurno+"'";
            System.out.println(Sql);
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                Boolean Respuesta = dbDatos.execute(consulta).get();
                // The report query and printing run only after the update succeeds, so the slip
                // describes a turn already closed in the database.
                if (Respuesta){
                    // Same grouping as the on-screen list, but MID cuts names to 10 characters,
                    // the payment form is 'EF' or 'CR' to fit 2 characters, and vrtotal carries
                    // the raw sum, or 0 for a null sum, for arithmetic, because the formatted
                    // total holds separators that Double.parseDouble rejects.
                    String Sql1 = "select mid(ttnomtta,1,10) as tarifa,mid(clnomcla,1,10) as 'clase', if(reforpag='E','EF','CR') as 'Pago',format(sum(revalliq),0) as total,ifnull(sum(revalliq),0) as vrtotal  from paregistro,paclase,patiptar where recodtta = ttcodtta AND recodcla = clcodcla and renumtur ='"+mGlobales.sNumTurno+"' and recodest ='I' group by ttcodtta,clcodcla,reforpag ORDER BY ttnomtta,clnomcla,reforpag";
                    try {
                        DbConsulta dbDatos1 = new DbConsulta();
                        String[] consulta1 = {ip, puerto, baseDatos, user, password, Sql1};
                        Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                        if (Respuesta1) {
                            try {
                                // The first header line is sent as is, without the CENTER
                                // formatting the Nit line gets.
                                imp.sendData(context,mGlobales.sNOMBRECORTO);
                                imp.sendData(context,mGlobales.db.FormatoTexto("Nit. "+mGlobales.sNIT,"CENTER",31));
                                imp.sendData(context,"-------------------------------");
                                imp.sendData(context,mGlobales.db.FormatoTexto("CIERRE DE TRNO","CENTER",31));
                                imp.sendData(context,"TURNO No. "+mGlobales.sNumTurno);
                                imp.sendData(context,"-------------------------------");
                                imp.sendData(context,"Fecha      : "+fecha);
                                imp.sendData(context,"Hora       : "+Hora);
                                imp.sendData(context,"-------------------------------");
                                // Column headings for the 10 + 10 + 2 + 9 character layout of the
                                // rows below.
                                imp.sendData(context,"TARIFA    Clase     FP    Valor");
                                // Running total of vrtotal across every grouped row of the turn.
                                double Total= 0;
                                while (mGlobales.resultSet.next()) {
                                    // Each line is tariff (LEFT 10), class (LEFT 10), payment form
                                    // (LEFT 2) and formatted total (RIGHT 9), 31 characters when
                                    // each part comes out at its width.
                                    imp.sendData(context,mGlobales.db.FormatoTexto(mGlobales.resultSet.getObject("tarifa").toString(),"LEFT",10)+
                                                            mGlobales.db.FormatoTexto(mGlobales.resultSet.getObject("clase").toString(),"LEFT",10)+
                                                            mGlobales.db.FormatoTexto(mGlobales.resultSet.getObject("Pago").toString(),"LEFT",2)+
                                                            mGlobales.db.FormatoTexto(mGlobales.resultSet.getObject("total").toString(),"RIGHT",9));
                                    // For rows with vrtotal 5000 and 7500, Total becomes 12500.0.
                                    Total= Total + Double.parseDouble(mGlobales.resultSet.getObject("vrtotal").toString());


                                }
                                imp.sendData(context,"-------------------------------");
                                // The total row leaves blanks under tariff and payment form.
                                // String.valueOf on the double prints 12500.0 for the example
                                // above, with a decimal part and no separators, unlike the per-row
                                // totals.
                                imp.sendData(context,mGlobales.db.FormatoTexto("","LEFT",10)+
                                                        mGlobales.db.FormatoTexto("TOTAL","LEFT",10)+
                                                        mGlobales.db.FormatoTexto("","LEFT",2)+
                                                        mGlobales.db.FormatoTexto(String.valueOf(Total),"RIGHT",9));
                                imp.sendData(context,"-------------------------------");
                                imp.sendData(context,"Elaborado Por.");
                                imp.sendData(context,mGlobales.sNombreSys);
                                imp.sendData(context,"-------------------------------");
                                imp.sendData(context,"");
                                imp.sendData(context,"");
                                // closeBT, CargaEstado and dismiss run in that order inside the
                                // same try, so an exception from any send skips all three and
                                // leaves the dialog open even though paturnos is already closed.
                                imp.closeBT(context);
                                // With the turn now 'I', CargaEstado enables only the open-turn
                                // button.
                                CargaEstado();
                                alertDialog.dismiss();
                            }catch (Exception ex){
                                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }


        } });
        btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { alertDialog.dismiss(); } });
        return alertDialog;
    }
    /**
     * Builds the vehicle-entry form. Typing a plate looks up vehicle and owner, choosing a tariff
     * looks up its value, and confirming resolves the spinner names to codes, refuses a plate that
     * already has an active stay in this caja, upserts owner and vehicle, inserts the stay with
     * the next receipt number, prints a ticket when mGlobales.sImpresora is set and advances the
     * caja's receipt counter.
     */
    public AlertDialog RegistrarPA() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.activity_fregistra_p, null);

        Button btnFire = (Button)viewInflated.findViewById(R.id.btn_fire);
        Button btnCancel = (Button)viewInflated.findViewById(R.id.btn_cancel);
        TextView tRecibo = (TextView)viewInflated.findViewById(R.id.tRecibo);
        EditText tPlaca = (EditText)viewInflated.findViewById(R.id.tPlaca);
        EditText tInterno = (EditText)viewInflated.findViewById(R.id.tInterno);
        EditText tFecha = (EditText)viewInflated.findViewById(R.id.tFecha);
        EditText tHora = (EditText)viewInflated.findViewById(R.id.tHora);
        Spinner  sTipVeh = (Spinner) viewInflated.findViewById(R.id.sTipVeh);
        TextView lcontrato = (TextView)viewInflated.findViewById(R.id.lcontrato);
        EditText tCedula = (EditText)viewInflated.findViewById(R.id.tCedula);
        Spinner sTipDoc = (Spinner) viewInflated.findViewById(R.id.sTipDoc);
        EditText tNombre = (EditText)viewInflated.findViewById(R.id.tNombre);
        Spinner  sTipTar = (Spinner) viewInflated.findViewById(R.id.sTipTar);
        EditText tValor = (EditText)viewInflated.findViewById(R.id.tValor);
        EditText tComenta = (EditText)viewInflated.findViewById(R.id.tComenta);

        // tInterno is filled only by the plate lookup; tCedula accepts digits only, so owner codes
        // entered here are numeric.
        tInterno.setEnabled(false);
        tCedula.setKeyListener(DigitsKeyListener.getInstance( "1234567890"));
        // Date and time are shown as of building the form; the insert on confirm takes a new date
        // and time, so the stored values can differ from those displayed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String fecha = dateFormat.format(date);
        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        String Hora = dateFormatH.format(dateH);
        // These three fields are display-only: date and time are stamped, and tValor is set by the
        // tariff listener.
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tValor.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();
        String Sql = "";
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        Sql     = "select  cdnomdco from tacladoc";
        // Spinners are loaded from catalogue tables by column name; the stored codes are looked up
        // from the selected names on confirm.
        mGlobales.db.CargaCombo(context,sTipDoc,Sql,"cdnomdco");
        Sql     = "select clnomcla from paclase order by clnomcla";
        mGlobales.db.CargaCombo(context,sTipVeh,Sql,"clnomcla");
        // The tariff query passes mGlobales.sCaja as an extra argument for its ? placeholder,
        // limiting tariffs to those defined for this caja.
        mGlobales.db.CargaCombo(context,sTipTar,"SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcaj = ?","ttnomtta",mGlobales.sCaja);
        // Each tariff selection looks up its value for the vehicle class selected at that moment.
        // No listener is set on sTipVeh, so changing the class alone leaves tValor as it was until
        // a tariff is selected again.
        sTipTar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;
                // Restricted to tariff types whose tttiptta is 'H' and to this caja. The value is
                // formatted with FORMAT(...,0) and is only shown and printed; the insert on
                // confirm does not store it.
                String Sql = "SELECT format(tavaltar,0) as tavaltar FROM patarifa,patiptar,paclase WHERE tacodcla = clcodcla AND tacodtta = ttcodtta AND clnomcla ='"+sTipVeh.getSelectedItem().toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' AND ttnomtta='"+parent.getItemAtPosition(pos)+"' AND tttiptta='H'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                    Boolean Respuesta = dbDatos.execute(consulta).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tValor.setText(mGlobales.resultSet.getObject("tavaltar").toString());
                        }else{
                            // No matching tariff row clears the value rather than leaving the
                            // previous one.
                            tValor.setText("");
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs on every edit of the plate, so a query is issued per keystroke; the plate is
        // compared with =, so only a complete plate finds a row.
        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;

                // First lookup: the vehicle in pavehicu with its class and owner code. interno is
                // the vecodveh-emnomcor pair from tavehicu for the same plate, or '0-PARTICULAR'
                // when that subquery gives null.
                String Sql      = "select vecodpro,clnomcla,clcodcla,ifnull((select concat(vecodveh,'-',emnomcor) from tavehicu,taempresa where tavehicu.vecodemp = emcodemp and tavehicu.veplaveh = pavehicu.veplaveh),'0-PARTICULAR') as interno from pavehicu,paclase WHERE  vecodcla = clcodcla and veplaveh ='"+escaparSql(tPlaca.getText())+"'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                    Boolean Respuesta = dbDatos.execute(consulta).get();
                    if (Respuesta){
                        if (mGlobales.resultSet.next()) {
                            // Cedula and Clave are copied to locals, and clcodcla is read while
                            // building Sql, all before CargaCombo and tCedula.setText run; setText
                            // fires the tCedula watcher, which runs its own query and reads
                            // mGlobales.resultSet again.
                            tInterno.setText(mGlobales.resultSet.getObject("interno").toString());
                            String Cedula  = mGlobales.resultSet.getObject("vecodpro").toString();
                            String Clave   = mGlobales.resultSet.getObject("clnomcla").toString();
                            Sql     = "SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcla ='"+mGlobales.resultSet.getObject("clcodcla").toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' ";
                            // Reloads the tariff spinner with only the tariffs defined for this
                            // vehicle's class in this caja.
                            mGlobales.db.CargaCombo(context,sTipTar,Sql,"ttnomtta");
                            // Setting tCedula triggers its watcher, which fills tNombre and
                            // selects the document type.
                            tCedula.setText(Cedula);
                            // Selects the class by name, at the position obtenerPosicionItem
                            // returns.
                            sTipVeh.setSelection(mGlobales.db.obtenerPosicionItem(sTipVeh, Clave));
                        } else {
                            // Second lookup when pavehicu has no row: the plate is searched in
                            // tavehicu, mapped to a parking class through taclase.clcodcla =
                            // paclase.clcodope, and given the constant owner code '1'.
                            Sql     = "select '1' as vecodpro,paclase.clnomcla,paclase.clcodcla,concat(vecodveh,'-',emnomcor) as interno from tavehicu,paclase,taclase,taempresa WHERE  vecodcla = taclase.clcodcla  AND taclase.clcodcla = paclase.clcodope AND vecodemp = emcodemp AND veplaveh ='"+escaparSql(tPlaca.getText())+"'";

                            try {
                                DbConsulta dbDatos1 = new DbConsulta();
                                String[] consulta1 = {ip, puerto, baseDatos, user, password, Sql};
                                Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                                if (Respuesta1) {
                                    if (mGlobales.resultSet.next()) {
                                        tInterno.setText(mGlobales.resultSet.getObject("interno").toString());
                                        String Cedula  = mGlobales.resultSet.getObject("vecodpro").toString();
                                        String Clave   = mGlobales.resultSet.getObject("clnomcla").toString();
                                        Sql     = "SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcla ='"+mGlobales.resultSet.getObject("clcodcla").toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' ";
                                        mGlobales.db.CargaCombo(context,sTipTar,Sql,"ttnomtta");
                                        tCedula.setText(Cedula);
                                        sTipVeh.setSelection(mGlobales.db.obtenerPosicionItem(sTipVeh, Clave));
                                    } else {
                                        // Neither table knows the plate: the owner code is
                                        // cleared, which again fires the tCedula watcher; tInterno
                                        // keeps its last value.
                                        tCedula.setText("");
                                    }
                                }else {
                                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception ex){
                                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Looks up the owner on every change of tCedula, whether typed or set by the plate
        // watcher.
        tCedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;

                // Exact match on prcodpro, joined to tacladoc to get the document-type name for
                // the spinner.
                String Sql      = "SELECT prnompro,cdnomdco FROM papropieta,tacladoc WHERE prcoddco = cdcoddco AND prcodpro ='"+escaparSql(tCedula.getText())+"'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                    Boolean Respuesta = dbDatos.execute(consulta).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tNombre.setText(mGlobales.resultSet.getObject("prnompro").toString());
                            sTipDoc.setSelection(mGlobales.db.obtenerPosicionItem(sTipDoc, mGlobales.resultSet.getObject("cdnomdco").toString()));
                        } else {
                            // Unknown owner: the name is cleared so a new one can be typed; the
                            // document type keeps its current selection.
                            tNombre.setText("");
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Confirm. Printer checks run only when mGlobales.sImpresora is non-empty; with it empty
        // the stay is saved without a ticket.
        btnFire.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (mGlobales.sImpresora.length() > 0){
                // findBT and openBT must both succeed; either failure alerts and returns before
                // any database write.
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
                    // An IOException from openBT is only logged, and the save continues.
                    e.printStackTrace();
                }
            }
            String user        = mGlobales.login;
            String password    = mGlobales.password;
            String puerto      = mGlobales.puerto;
            String ip          = mGlobales.Ip;
            String baseDatos   = mGlobales.bd;
            String sCodCla     = "";
            String sCodTta     = "";
            String sCodTdo     = "";
            // Resolves the selected class name to clcodcla; no row means the name is not in
            // paclase, and the save stops with focus on the spinner.
            String Sql         = "SELECT clcodcla FROM paclase WHERE clnomcla ='"+sTipVeh.getSelectedItem().toString()+"'";
            try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};    Boolean Respuesta = dbDatos.execute(consulta).get();
                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            sCodCla=mGlobales.resultSet.getObject("clcodcla").toString();
                        }else{
                            Toast.makeText(fParqueadero.this, "No se ha encontrado la clase de vehiculo", Toast.LENGTH_LONG).show();
                            sTipVeh.requestFocus();
                            return;
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            // Same resolution for the document type, whose code is needed for the owner upsert's
            // prcoddco.
            Sql         = "SELECT cdcoddco from tacladoc WHERE cdnomdco ='"+sTipDoc.getSelectedItem().toString()+"'";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        sCodTdo=mGlobales.resultSet.getObject("cdcoddco").toString();
                    }else{
                        Toast.makeText(fParqueadero.this, "No se ha encontrado el tipo de documento", Toast.LENGTH_LONG).show();
                        sTipDoc.requestFocus();
                        return;
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Refuses a second active stay: any recodest 'A' row for this plate in this caja stops
            // the save with an alert.
            Sql          = "select recodreg from paregistro where recodest ='A' and replaveh ='"+escaparSql(tPlaca.getText())+"' and recodcaj ='"+mGlobales.sCaja+"' ";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                Boolean Respuesta = dbDatos.execute(consulta).get();
                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("El vehiculo ya se encuentra registrado en el sistema");
                        dlgAlert.setTitle("SITT Plus. Parqueadero");
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        tPlaca.requestFocus();
                        return;
                    }
                } else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Resolves the tariff name to ttcodtta for recodtta. The name is looked up in patiptar
            // alone, and only the first matching row is read.
            Sql          = "SELECT ttcodtta FROM patiptar  WHERE ttnomtta ='"+sTipTar.getSelectedItem().toString()+"'";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                Boolean Respuesta = dbDatos.execute(consulta).get();
                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        sCodTta=mGlobales.resultSet.getObject("ttcodtta").toString();
                    }else{
                        Toast.makeText(fParqueadero.this, "No se ha encontrado el Tipo de Tarifa", Toast.LENGTH_LONG).show();
                        sTipTar.requestFocus();
                        return;
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Upserts the owner: a new code inserts, an existing key overwrites name and document
            // type with what the form shows. Each step that fails returns and leaves the dialog
            // open, while writes from earlier steps stay in the database.
            Sql          = "insert into papropieta(prcodpro,prnompro,prcoddco)values('"+escaparSql(tCedula.getText())+"','"+escaparSql(tNombre.getText())+"','"+sCodTdo+"')ON DUPLICATE KEY UPDATE prcodpro ='"+escaparSql(tCedula.getText())+"',prnompro ='"+escaparSql(tNombre.getText())+"',prcoddco ='"+sCodTdo+"'";
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                Boolean Respuesta = dbDatos.execute(consulta).get();
                if (!Respuesta){
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("El Propietario no se ha podido registrar");
                    dlgAlert.setTitle("SITT Plus. Parqueadero");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    tPlaca.requestFocus();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // Upserts the vehicle with the resolved class and owner; the plate watcher only reads,
            // so this is where a new plate or a changed owner is saved.
            Sql          = "insert into pavehicu(veplaveh,vecodcla,vecodpro)values('"+escaparSql(tPlaca.getText())+"','"+sCodCla+"','"+escaparSql(tCedula.getText())+"')ON DUPLICATE KEY UPDATE veplaveh ='"+escaparSql(tPlaca.getText())+"',vecodcla ='"+sCodCla+"',vecodpro ='"+escaparSql(tCedula.getText())+"'";
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (!Respuesta){
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("El Vehiculo no se ha podido registrar");
                    dlgAlert.setTitle("SITT Plus. Parqueadero");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    tPlaca.requestFocus();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String fecha = dateFormat.format(date);
            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
            Date dateH = new Date();
            String Hora = dateFormatH.format(dateH);
            // Inserts the stay with a fresh date and time. renumrec is computed in SQL as canumrec
            // + 1 of this caja, renumtur is the current turn, reprerec is empty and renumcon '0'.
            // With canumrec 41 the stay gets renumrec 42, and the update further down raises
            // canumrec to 42 so the next stay gets 43.
            Sql          = "insert into paregistro(refecreg,rehorreg,replaveh,recodcla,recodtta,recodpro,recodusu,recodcaj,recoment,renumrec,renumtur,reprerec,renumcon)values('"+fecha+"','"+Hora+"','"+escaparSql(tPlaca.getText())+"','"+sCodCla+"','"+sCodTta+"','"+escaparSql(tCedula.getText())+"','"+mGlobales.sUsuarioSys+"','"+mGlobales.sCaja+"','"+escaparSql(tComenta.getText())+"',(select canumrec +1 as ultimo from tacajas where cacodcaj ='"+mGlobales.sCaja+"'),'"+mGlobales.sNumTurno+"','','0'); ";
            System.out.println(Sql);
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta){
                    // Reads the receipt number back as the newest stay by recodreg for this caja
                    // and user, cast to a number; it is shown in tRecibo and printed on the
                    // ticket.
                    Sql          = "SELECT CAST(renumrec AS UNSIGNED) as registro from  paregistro where recodcaj ='"+mGlobales.sCaja+"' and recodusu ='"+mGlobales.sUsuarioSys+"' ORDER BY recodreg DESC LIMIT 1";
                    try {
                        DbConsulta dbDatos1 = new DbConsulta();
                        String[] consulta1      = {ip, puerto, baseDatos, user, password, Sql};
                        Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                        if (Respuesta1) {
                            // If no row comes back, tRecibo keeps its previous text and the ticket
                            // prints that.
                            if (mGlobales.resultSet.next()) {
                                tRecibo.setText(mGlobales.resultSet.getObject("registro").toString());
                            }
                        }else {
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Printing happens after the insert and before the counter update, under the
                    // same sImpresora condition that opened the printer at the top.
                    if (mGlobales.sImpresora.length() > 0) {
                        imp.sendData(context, mGlobales.sNOMBRECORTO);
                        imp.sendData(context, mGlobales.db.FormatoTexto("Nit. " + mGlobales.sNIT, "CENTER", 31));
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "Recibo No. " + tRecibo.getText());
                        imp.sendData(context, "Fecha      : " + fecha);
                        imp.sendData(context, "Hora       : " + Hora);
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "Placa      :" + tPlaca.getText());
                        imp.sendData(context, "Propietario:" + tNombre.getText());
                        imp.sendData(context, "Clase      :" + sTipVeh.getSelectedItem().toString());
                        // Tariff name and value are right-aligned in 19 characters after a
                        // 12-character label, 31 in total.
                        imp.sendData(context, "Tarifa     :" + mGlobales.db.FormatoTexto(sTipTar.getSelectedItem().toString(), "RIGHT", 19));
                        imp.sendData(context, "Vr. Tarifa :" + mGlobales.db.FormatoTexto(tValor.getText().toString(), "RIGHT", 19));
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "COMENTARIOS");
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, tComenta.getText().toString());
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "Elaborado Por.");
                        imp.sendData(context, mGlobales.sNombreSys);
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "");
                        imp.sendData(context, "");
                        imp.closeBT(context);
                    }
                    // Advances the caja's receipt counter to the number just used. If this update
                    // fails, the stay is saved but the counter is not, and the dialog stays open.
                    Sql          = "update tacajas set canumrec= canumrec +1 where cacodcaj ='"+mGlobales.sCaja+"'; ";
                    System.out.println(Sql);
                    try {
                        DbIntertar dbDatos1 = new DbIntertar();
                        String[] consulta1      = {ip, puerto, baseDatos, user, password, Sql};
                        Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                        // The list is reloaded and the dialog closed only after the counter update
                        // succeeds.
                        if (Respuesta1){
                            CargaDatos("");
                            alertDialog.dismiss();
                        }else{
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } });
        // Cancel discards the form; the watchers only read, so nothing has been written before
        // confirm.
        btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { alertDialog.dismiss(); } });

        return alertDialog;
    }
    /**
     * Opens the same form as RegistrarPA, with the same layout, lookups and confirm steps,
     * starting from empty fields. Its confirm checks for an active stay on the plate, upserts
     * owner and vehicle, inserts a new stay, prints and advances the receipt counter in the same
     * order as RegistrarPA. It is reached from a row's btn_cancel after that row's recodreg has
     * been stored.
     */
    public AlertDialog ReditarPA() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.activity_fregistra_p, null);

        Button btnFire = (Button)viewInflated.findViewById(R.id.btn_fire);
        Button btnCancel = (Button)viewInflated.findViewById(R.id.btn_cancel);
        TextView tRecibo = (TextView)viewInflated.findViewById(R.id.tRecibo);
        EditText tPlaca = (EditText)viewInflated.findViewById(R.id.tPlaca);
        EditText tInterno = (EditText)viewInflated.findViewById(R.id.tInterno);
        EditText tFecha = (EditText)viewInflated.findViewById(R.id.tFecha);
        EditText tHora = (EditText)viewInflated.findViewById(R.id.tHora);
        Spinner  sTipVeh = (Spinner) viewInflated.findViewById(R.id.sTipVeh);
        TextView lcontrato = (TextView)viewInflated.findViewById(R.id.lcontrato);
        EditText tCedula = (EditText)viewInflated.findViewById(R.id.tCedula);
        Spinner sTipDoc = (Spinner) viewInflated.findViewById(R.id.sTipDoc);
        EditText tNombre = (EditText)viewInflated.findViewById(R.id.tNombre);
        Spinner  sTipTar = (Spinner) viewInflated.findViewById(R.id.sTipTar);
        EditText tValor = (EditText)viewInflated.findViewById(R.id.tValor);
        EditText tComenta = (EditText)viewInflated.findViewById(R.id.tComenta);

        tInterno.setEnabled(false);
        tCedula.setKeyListener(DigitsKeyListener.getInstance( "1234567890"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String fecha = dateFormat.format(date);
        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        String Hora = dateFormatH.format(dateH);
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tValor.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();
        String Sql = "";
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        Sql     = "select  cdnomdco from tacladoc";
        mGlobales.db.CargaCombo(context,sTipDoc,Sql,"cdnomdco");
        Sql     = "select clnomcla from paclase order by clnomcla";
        mGlobales.db.CargaCombo(context,sTipVeh,Sql,"clnomcla");
        // Tariffs are limited to this caja through the ? placeholder, as in RegistrarPA.
        mGlobales.db.CargaCombo(context,sTipTar,"SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcaj = ?","ttnomtta",mGlobales.sCaja);
        sTipTar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;
                // The value lookup uses the class selected at the moment the tariff changes.
                String Sql = "SELECT format(tavaltar,0) as tavaltar FROM patarifa,patiptar,paclase WHERE tacodcla = clcodcla AND tacodtta = ttcodtta AND clnomcla ='"+sTipVeh.getSelectedItem().toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' AND ttnomtta='"+parent.getItemAtPosition(pos)+"' AND tttiptta='H'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                    Boolean Respuesta = dbDatos.execute(consulta).get();                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tValor.setText(mGlobales.resultSet.getObject("tavaltar").toString());
                        }else{
                            tValor.setText("");
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;

                // Plate lookup as in RegistrarPA: pavehicu first, with the tavehicu subquery for
                // interno.
                String Sql      = "select vecodpro,clnomcla,clcodcla,ifnull((select concat(vecodveh,'-',emnomcor) from tavehicu,taempresa where tavehicu.vecodemp = emcodemp and tavehicu.veplaveh = pavehicu.veplaveh),'0-PARTICULAR') as interno from pavehicu,paclase WHERE  vecodcla = clcodcla and veplaveh ='"+escaparSql(tPlaca.getText())+"'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                    Boolean Respuesta = dbDatos.execute(consulta).get();                    if (Respuesta){
                        if (mGlobales.resultSet.next()) {
                            tInterno.setText(mGlobales.resultSet.getObject("interno").toString());
                            String Cedula  = mGlobales.resultSet.getObject("vecodpro").toString();
                            String Clave   = mGlobales.resultSet.getObject("clnomcla").toString();
                            Sql     = "SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcla ='"+mGlobales.resultSet.getObject("clcodcla").toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' ";
                            mGlobales.db.CargaCombo(context,sTipTar,Sql,"ttnomtta");
                            tCedula.setText(Cedula);
                            sTipVeh.setSelection(mGlobales.db.obtenerPosicionItem(sTipVeh, Clave));
                        } else {
                            // Falls back to tavehicu with owner code '1' when pavehicu has no row.
                            Sql     = "select '1' as vecodpro,paclase.clnomcla,paclase.clcodcla,concat(vecodveh,'-',emnomcor) as interno from tavehicu,paclase,taclase,taempresa WHERE  vecodcla = taclase.clcodcla  AND taclase.clcodcla = paclase.clcodope AND vecodemp = emcodemp AND veplaveh ='"+escaparSql(tPlaca.getText())+"'";
                            try {
                                DbConsulta dbDatos1 = new DbConsulta();
                                String[] consulta1      = {ip, puerto, baseDatos, user, password, Sql};
                                Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                                if (Respuesta1) {
                                    if (mGlobales.resultSet.next()) {
                                        tInterno.setText(mGlobales.resultSet.getObject("interno").toString());
                                        String Cedula  = mGlobales.resultSet.getObject("vecodpro").toString();
                                        String Clave   = mGlobales.resultSet.getObject("clnomcla").toString();
                                        Sql     = "SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcla ='"+mGlobales.resultSet.getObject("clcodcla").toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' ";
                                        mGlobales.db.CargaCombo(context,sTipTar,Sql,"ttnomtta");
                                        tCedula.setText(Cedula);
                                        sTipVeh.setSelection(mGlobales.db.obtenerPosicionItem(sTipVeh, Clave));
                                    } else {
                                        tCedula.setText("");
                                    }
                                }else {
                                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception ex){
                                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        tCedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;

                // Owner lookup by exact code; fills name and document type.
                String Sql      = "SELECT prnompro,cdnomdco FROM papropieta,tacladoc WHERE prcoddco = cdcoddco AND prcodpro ='"+escaparSql(tCedula.getText())+"'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                    Boolean Respuesta = dbDatos.execute(consulta).get();                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tNombre.setText(mGlobales.resultSet.getObject("prnompro").toString());
                            sTipDoc.setSelection(mGlobales.db.obtenerPosicionItem(sTipDoc, mGlobales.resultSet.getObject("cdnomdco").toString()));
                        } else {
                            tNombre.setText("");
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Printer checks run only when mGlobales.sImpresora is set.
        btnFire.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (mGlobales.sImpresora.length() > 0){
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
            String user        = mGlobales.login;
            String password    = mGlobales.password;
            String puerto      = mGlobales.puerto;
            String ip          = mGlobales.Ip;
            String baseDatos   = mGlobales.bd;
            String sCodCla     = "";
            String sCodTta     = "";
            String sCodTdo     = "";
            String Sql         = "SELECT clcodcla FROM paclase WHERE clnomcla ='"+sTipVeh.getSelectedItem().toString()+"'";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        sCodCla=mGlobales.resultSet.getObject("clcodcla").toString();
                    }else{
                        Toast.makeText(fParqueadero.this, "No se ha encontrado la clase de vehiculo", Toast.LENGTH_LONG).show();
                        sTipVeh.requestFocus();
                        return;
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            Sql         = "SELECT cdcoddco from tacladoc WHERE cdnomdco ='"+sTipDoc.getSelectedItem().toString()+"'";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        sCodTdo=mGlobales.resultSet.getObject("cdcoddco").toString();
                    }else{
                        Toast.makeText(fParqueadero.this, "No se ha encontrado el tipo de documento", Toast.LENGTH_LONG).show();
                        sTipDoc.requestFocus();
                        return;
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // The active-stay check applies here too, so a plate that still has an 'A' stay in
            // this caja cannot be saved again from this form.
            Sql          = "select recodreg from paregistro where recodest ='A' and replaveh ='"+escaparSql(tPlaca.getText())+"' and recodcaj ='"+mGlobales.sCaja+"' ";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
                Boolean Respuesta = dbDatos.execute(consulta).get();
                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                        dlgAlert.setMessage("El vehiculo ya se encuentra registrado en el sistema");
                        dlgAlert.setTitle("SITT Plus. Parqueadero");
                        dlgAlert.setPositiveButton("OK", null);
                        dlgAlert.setCancelable(true);
                        dlgAlert.create().show();
                        tPlaca.requestFocus();
                        return;
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            Sql          = "SELECT ttcodtta FROM patiptar  WHERE ttnomtta ='"+sTipTar.getSelectedItem().toString()+"'";
            try {
                DbConsulta dbDatos = new DbConsulta();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta) {
                    if (mGlobales.resultSet.next()) {
                        sCodTta=mGlobales.resultSet.getObject("ttcodtta").toString();
                    }else{
                        Toast.makeText(fParqueadero.this, "No se ha encontrado el Tipo de Tarifa", Toast.LENGTH_LONG).show();
                        sTipTar.requestFocus();
                        return;
                    }
                }else {
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            Sql          = "insert into papropieta(prcodpro,prnompro,prcoddco)values('"+escaparSql(tCedula.getText())+"','"+escaparSql(tNombre.getText())+"','"+sCodTdo+"')ON DUPLICATE KEY UPDATE prcodpro ='"+escaparSql(tCedula.getText())+"',prnompro ='"+escaparSql(tNombre.getText())+"',prcoddco ='"+sCodTdo+"'";
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (!Respuesta){
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("El Propietario no se ha podido registrar");
                    dlgAlert.setTitle("SITT Plus. Parqueadero");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    tPlaca.requestFocus();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            Sql          = "insert into pavehicu(veplaveh,vecodcla,vecodpro)values('"+escaparSql(tPlaca.getText())+"','"+sCodCla+"','"+escaparSql(tCedula.getText())+"')ON DUPLICATE KEY UPDATE veplaveh ='"+escaparSql(tPlaca.getText())+"',vecodcla ='"+sCodCla+"',vecodpro ='"+escaparSql(tCedula.getText())+"'";
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (!Respuesta){
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("El Vehiculo no se ha podido registrar");
                    dlgAlert.setTitle("SITT Plus. Parqueadero");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    tPlaca.requestFocus();
                    return;
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String fecha = dateFormat.format(date);
            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
            Date dateH = new Date();
            String Hora = dateFormatH.format(dateH);
            // New paregistro row with renumrec = canumrec + 1 of this caja, as in the registration
            // path.
            Sql          = "insert into paregistro(refecreg,rehorreg,replaveh,recodcla,recodtta,recodpro,recodusu,recodcaj,recoment,renumrec,renumtur,reprerec,renumcon)values('"+fecha+"','"+Hora+"','"+escaparSql(tPlaca.getText())+"','"+sCodCla+"','"+sCodTta+"','"+escaparSql(tCedula.getText())+"','"+mGlobales.sUsuarioSys+"','"+mGlobales.sCaja+"','"+escaparSql(tComenta.getText())+"',(select canumrec +1 as ultimo from tacajas where cacodcaj ='"+mGlobales.sCaja+"'),'"+mGlobales.sNumTurno+"','','0'); ";
            System.out.println(Sql);
            try {
                DbIntertar dbDatos = new DbIntertar();
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta){
                    // Receipt number read back as the newest recodreg for this caja and user.
                    Sql          = "SELECT CAST(renumrec AS UNSIGNED) as registro from  paregistro where recodcaj ='"+mGlobales.sCaja+"' and recodusu ='"+mGlobales.sUsuarioSys+"' ORDER BY recodreg DESC LIMIT 1";
                    try {
                        DbConsulta dbDatos1 = new DbConsulta();
                        String[] consulta1      = {ip, puerto, baseDatos, user, password, Sql};
                        Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                        if (Respuesta1) {
                            if (mGlobales.resultSet.next()) {
                                tRecibo.setText(mGlobales.resultSet.getObject("registro").toString());
                            }
                        }else {
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    if (mGlobales.sImpresora.length() > 0) {
                        imp.sendData(context, mGlobales.sNOMBRECORTO);
                        imp.sendData(context, mGlobales.db.FormatoTexto("Nit. " + mGlobales.sNIT, "CENTER", 31));
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "Recibo No. " + tRecibo.getText());
                        imp.sendData(context, "Fecha      : " + fecha);
                        imp.sendData(context, "Hora       : " + Hora);
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "Placa      :" + tPlaca.getText());
                        imp.sendData(context, "Propietario:" + tNombre.getText());
                        imp.sendData(context, "Clase      :" + sTipVeh.getSelectedItem().toString());
                        imp.sendData(context, "Tarifa     :" + mGlobales.db.FormatoTexto(sTipTar.getSelectedItem().toString(), "RIGHT", 19));
                        imp.sendData(context, "Vr. Tarifa :" + mGlobales.db.FormatoTexto(tValor.getText().toString(), "RIGHT", 19));
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "COMENTARIOS");
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, tComenta.getText().toString());
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "Elaborado Por.");
                        imp.sendData(context, mGlobales.sNombreSys);
                        imp.sendData(context, "-------------------------------");
                        imp.sendData(context, "");
                        imp.sendData(context, "");
                        imp.closeBT(context);
                    }
                    // Counter advanced after printing; list refresh and dismissal depend on this
                    // update succeeding.
                    Sql          = "update tacajas set canumrec= canumrec +1 where cacodcaj ='"+mGlobales.sCaja+"'; ";
                    System.out.println(Sql);
                    try {
                        DbIntertar dbDatos1 = new DbIntertar();
                        String[] consulta1      = {ip, puerto, baseDatos, user, password, Sql};
                        Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                        if (Respuesta1){
                            CargaDatos("");
                            alertDialog.dismiss();
                        }else{
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } });
        btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { alertDialog.dismiss(); } });

        return alertDialog;
    }
    /**
     * Builds the settlement dialog for the stay whose recodreg is in mGlobales.sNumParqueadero. It
     * loads the stay with its elapsed time, the tariff value for its class, caja and tariff type,
     * the next invoice number and the caja's prefix. Confirming requires a printer, writes exit
     * data and the charged value into the stay, marks it 'I', prints the invoice and advances the
     * caja's canumcon counter.
     */
    public AlertDialog LiquidaPA() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflated = getLayoutInflater().inflate(R.layout.activity_fliquida_pa, null);

        Button btnFire = (Button)viewInflated.findViewById(R.id.btn_fire);
        Button btnCancel = (Button)viewInflated.findViewById(R.id.btn_cancel);
        TextView tRecibo = (TextView)viewInflated.findViewById(R.id.tFactura);
        EditText tPlaca = (EditText)viewInflated.findViewById(R.id.tPlaca);
        EditText tFecha = (EditText)viewInflated.findViewById(R.id.tFecha);
        EditText tHora = (EditText)viewInflated.findViewById(R.id.tHora);
        Spinner  sTipVeh = (Spinner) viewInflated.findViewById(R.id.sTipVeh);
        TextView lcontrato = (TextView)viewInflated.findViewById(R.id.lcontrato);
        EditText tCedula = (EditText)viewInflated.findViewById(R.id.tCedula);
        Spinner sTipDoc = (Spinner) viewInflated.findViewById(R.id.sTipDoc);
        EditText tNombre = (EditText)viewInflated.findViewById(R.id.tNombre);
        Spinner  sTipTar = (Spinner) viewInflated.findViewById(R.id.sTipTar);
        EditText tValor = (EditText)viewInflated.findViewById(R.id.tValor);
        EditText tComenta = (EditText)viewInflated.findViewById(R.id.tComenta);
        TextView lPrefijo = (TextView)viewInflated.findViewById(R.id.lPrefijo);


        // The identifying fields are disabled: plate, owner, class and tariff come from the stored
        // record and cannot be changed here; the comment stays editable.
        sTipDoc.setEnabled(false);
        sTipVeh.setEnabled(false);
        tCedula.setEnabled(false);
        tNombre.setEnabled(false);
        sTipTar.setEnabled(false);
        tPlaca.setEnabled(false);
        tCedula.setKeyListener(DigitsKeyListener.getInstance( "1234567890"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String fecha = dateFormat.format(date);
        SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
        Date dateH = new Date();
        String Hora = dateFormatH.format(dateH);
        tFecha.setEnabled(false);
        tHora.setEnabled(false);
        tValor.setEnabled(false);
        tFecha.setText(fecha);
        tHora.setText(Hora);
        builder.setView(viewInflated);
        final AlertDialog alertDialog = builder.create();
        String Sql = "";
        String user        = mGlobales.login;
        String password    = mGlobales.password;
        String puerto      = mGlobales.puerto;
        String ip          = mGlobales.Ip;
        String baseDatos   = mGlobales.bd;
        Sql     = "select  cdnomdco from tacladoc";
        mGlobales.db.CargaCombo(context,sTipDoc,Sql,"cdnomdco");
        Sql     = "select clnomcla from paclase order by clnomcla";
        mGlobales.db.CargaCombo(context,sTipVeh,Sql,"clnomcla");
        // Tariff names for this caja are built into the SQL text here rather than passed as a
        // parameter.
        Sql     = "SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcaj ='"+mGlobales.sCaja+"' ";
        mGlobales.db.CargaCombo(context,sTipTar,Sql,"ttnomtta");


        // Loads one active stay by recodreg with owner, tariff type and class joined. HORAS and
        // MINUTOS are whole hours and minutes from refecreg + rehorreg to the database's NOW(): a
        // stay entered 2 h 30 min ago gives HORAS 2 and MINUTOS 150. tarifa is patarifa's value
        // for the stay's class, caja and tariff type, or 0; factura is canumcon + 1 of the current
        // caja and prefijo its caprecaj.
        Sql ="select recodreg, refecreg,rehorreg,replaveh,clnomcla,recodpro,prnompro,ttnomtta,TIMESTAMPDIFF(HOUR,CONCAT(refecreg, ' ',rehorreg),NOW()) AS HORAS,TIMESTAMPDIFF(MINUTE,CONCAT(refecreg, ' ',rehorreg),NOW()) AS MINUTOS,tthortta,recodcla,recodtta,ttdestta,recodcaj,recoment,renumcon,clcodcla, ifnull((select tavaltar from patarifa where tacodcla = recodcla and tacodcaj = recodcaj and tacodtta = recodtta),0) as tarifa, ifnull((select CAST(canumcon +1 AS UNSIGNED) as ultimo from tacajas where cacodcaj ='"+mGlobales.sCaja+"' ),0) as factura, ifnull((select caprecaj from tacajas where cacodcaj ='"+mGlobales.sCaja+"'),0) as prefijo from paregistro,papropieta,patiptar,paclase where recodest ='A' and recodpro = prcodpro AND recodtta = ttcodtta   AND recodcla = clcodcla   and recodreg = '"+mGlobales.sNumParqueadero+"'  ";
        System.out.println(Sql);
        try {
            DbConsulta dbDatos = new DbConsulta();
            String[] consulta = {ip, puerto, baseDatos, user, password, Sql};
            Boolean Respuesta = dbDatos.execute(consulta).get();
            if (Respuesta) {
                // If no 'A' row matches, every field stays blank.
                if (mGlobales.resultSet.next()) {
                    tPlaca.setText(mGlobales.resultSet.getObject("replaveh").toString());
                    // These setText calls run before the watchers below are attached, so they
                    // don't trigger the plate or owner lookups; tNombre is therefore set directly
                    // from prnompro.
                    tCedula.setText(mGlobales.resultSet.getObject("recodpro").toString());
                    // The invoice number shown is canumcon + 1; canumcon itself is advanced only
                    // after a successful save. With canumcon 99 the form shows 100, and canumcon
                    // becomes 100 after confirm.
                    tRecibo.setText(mGlobales.resultSet.getObject("factura").toString());
                    String TipoVeh  = mGlobales.resultSet.getObject("clnomcla").toString();
                    String TipoTta  = mGlobales.resultSet.getObject("ttnomtta").toString();
                    String Horas    = mGlobales.resultSet.getObject("tthortta").toString();
                    String HoraIngr = mGlobales.resultSet.getObject("HORAS").toString();
                    // The prefix is shown in a label and is stored as reprefac on confirm.
                    lPrefijo.setText(mGlobales.resultSet.getObject("prefijo").toString());
                    // Spinner selections are found by name among the loaded items.
                    sTipVeh.setSelection(mGlobales.db.obtenerPosicionItem(sTipVeh, TipoVeh));
                    sTipTar.setSelection(mGlobales.db.obtenerPosicionItem(sTipTar, TipoTta));
                    // The charged amount is the raw tarifa value with no FORMAT applied; it is
                    // stored as revalliq and summed by CerrarTurno. It is taken as is, without
                    // HORAS or tthortta.
                    tValor.setText(mGlobales.resultSet.getObject("tarifa").toString());
                    tNombre.setText(mGlobales.resultSet.getObject("prnompro").toString());
                }
            }else {
                Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Attached after loading; tPlaca is disabled, so this lookup runs only when code changes
        // its text.
        tPlaca.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;

                // Plate lookup without the interno column; it refreshes the tariff spinner for the
                // vehicle's class and sets the owner code.
                String Sql      = "select vecodpro,clnomcla,clcodcla from pavehicu,paclase WHERE  vecodcla = clcodcla and veplaveh ='"+escaparSql(tPlaca.getText())+"'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                    Boolean Respuesta = dbDatos.execute(consulta).get();                    if (Respuesta){
                        if (mGlobales.resultSet.next()) {
                            String Cedula  = mGlobales.resultSet.getObject("vecodpro").toString();
                            String Clave   = mGlobales.resultSet.getObject("clnomcla").toString();
                            Sql     = "SELECT ttnomtta FROM patarifa,patiptar WHERE tacodtta = ttcodtta AND tacodcla ='"+mGlobales.resultSet.getObject("clcodcla").toString()+"' AND tacodcaj ='"+mGlobales.sCaja+"' ";
                            mGlobales.db.CargaCombo(context,sTipTar,Sql,"ttnomtta");
                            tCedula.setText(Cedula);
                            sTipVeh.setSelection(mGlobales.db.obtenerPosicionItem(sTipVeh, Clave));
                        } else {
                            tCedula.setText("");
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Owner lookup that fills name and document type when tCedula changes after loading.
        tCedula.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void afterTextChanged(Editable s)
            {
                String user        = mGlobales.login;
                String password    = mGlobales.password;
                String puerto      = mGlobales.puerto;
                String ip          = mGlobales.Ip;
                String baseDatos   = mGlobales.bd;

                String Sql      = "SELECT prnompro,cdnomdco FROM papropieta,tacladoc WHERE prcoddco = cdcoddco AND prcodpro ='"+escaparSql(tCedula.getText())+"'";
                try {
                    DbConsulta dbDatos = new DbConsulta();
                    String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                    Boolean Respuesta = dbDatos.execute(consulta).get();                    if (Respuesta) {
                        if (mGlobales.resultSet.next()) {
                            tNombre.setText(mGlobales.resultSet.getObject("prnompro").toString());
                            sTipDoc.setSelection(mGlobales.db.obtenerPosicionItem(sTipDoc, mGlobales.resultSet.getObject("cdnomdco").toString()));
                        } else {
                            tNombre.setText("");
                        }
                    }else {
                        Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Confirm always needs the printer, unlike registration; a printer not found or not opened
        // stops before the stay is updated.
        btnFire.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (!imp.findBT(context)) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                dlgAlert.setMessage("Impresora no Disponible");
                dlgAlert.setTitle("TecnoDemo. Modulo de Taquillas");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
                return;
            }
            try {
                if (!imp.openBT(context)) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
                    dlgAlert.setMessage("Impresora no Disponible");
                    dlgAlert.setTitle("TecnoDemo. Modulo de Taquillas");
                    dlgAlert.setPositiveButton("OK", null);
                    dlgAlert.setCancelable(true);
                    dlgAlert.create().show();
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            String user        = mGlobales.login;
            String password    = mGlobales.password;
            String puerto      = mGlobales.puerto;
            String ip          = mGlobales.Ip;
            String baseDatos   = mGlobales.bd;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String fecha = dateFormat.format(date);
            SimpleDateFormat dateFormatH = new SimpleDateFormat("HH:mm");
            Date dateH = new Date();
            String Hora = dateFormatH.format(dateH);

            // Settles the stay: exit date and time, revalliq and revalpla from tValor, renumfac
            // from the shown invoice number, current turn and user, tCedula as reusufac, this caja
            // and prefix, recodest and reestpag 'I', and reforpag 'E'. Afterwards the stay drops
            // out of CargaDatos, which lists 'A' only, and is counted by CerrarTurno, which sums
            // revalliq of 'I' stays per turn.
            String Sql          = "UPDATE paregistro SET refecsal='"+fecha+"',rehorsal='"+Hora+"',revalliq='"+escaparSql(tValor.getText())+"',redesliq='0',renumfac='"+escaparSql(tRecibo.getText())+"',renumtur='"+mGlobales.sNumTurno+"',reusuliq='"+mGlobales.sUsuarioSys+"',reusufac ='"+escaparSql(tCedula.getText())+"',reusurec ='',reobsrec ='"+escaparSql(tComenta.getText())+"',recajfac ='"+mGlobales.sCaja+"',reprefac ='"+escaparSql(lPrefijo.getText())+"',renumcon ='0',recodest='I',reestpag ='I',rehorpla='0',reforpag ='E',revalpla='"+escaparSql(tValor.getText())+"',rehorext='0',revalext='0' where recodreg ='"+mGlobales.sNumParqueadero+"' ";
            try {
                DbIntertar dbDatos = new DbIntertar();
                // The invoice is printed only after the UPDATE succeeds.
                String[] consulta = {ip, puerto, baseDatos, user, password, Sql};                Boolean Respuesta = dbDatos.execute(consulta).get();                if (Respuesta){


                    imp.sendData(context,mGlobales.sNOMBRECORTO);
                    imp.sendData(context,mGlobales.db.FormatoTexto("Nit. "+mGlobales.sNIT,"CENTER",31));
                    imp.sendData(context,"-------------------------------");
                    // tRecibo here is the tFactura view, holding canumcon + 1.
                    imp.sendData(context,"Fatura No. "+tRecibo.getText());
                    imp.sendData(context,"Fecha      : "+fecha);
                    imp.sendData(context,"Hora       : "+Hora);
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,"Placa      :"+tPlaca.getText());
                    imp.sendData(context,"Propietario:"+tNombre.getText());
                    imp.sendData(context,"Clase      :"+sTipVeh.getSelectedItem().toString());
                    imp.sendData(context,"Tarifa     :"+mGlobales.db.FormatoTexto(sTipTar.getSelectedItem().toString(),"RIGHT",19));
                    imp.sendData(context,"Vr. Tarifa :"+mGlobales.db.FormatoTexto(tValor.getText().toString(),"RIGHT",19));
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,"COMENTARIOS");
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,tComenta.getText().toString());
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,"Elaborado Por.");
                    imp.sendData(context,mGlobales.sNombreSys);
                    imp.sendData(context,"-------------------------------");
                    imp.sendData(context,"");
                    imp.sendData(context,"");
                    // closeBT runs before the counter update, so the printer connection is
                    // released even when that update fails.
                    imp.closeBT(context);
                    // Advances canumcon so the next settlement shows the next invoice number.
                    Sql          = "update tacajas set canumcon= canumcon +1 where cacodcaj ='"+mGlobales.sCaja+"'; ";
                    System.out.println(Sql);
                    try {
                        DbIntertar dbDatos1 = new DbIntertar();
                        String[] consulta1      = {ip, puerto, baseDatos, user, password, Sql};
                        Boolean Respuesta1 = dbDatos1.execute(consulta1).get();
                        // List refresh and dismissal depend on the counter update; on failure the
                        // stay is already settled but the dialog stays open.
                        if (Respuesta1){
                            CargaDatos("");
                            alertDialog.dismiss();
                        }else{
                            Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    // A failed UPDATE closes the printer opened at the top and leaves the dialog
                    // open.
                    Toast.makeText(fParqueadero.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    imp.closeBT(context);
                }
            }catch (Exception ex){
                Toast.makeText(fParqueadero.this, "Error al comprobar las credenciales: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                // An exception also closes the printer, in its own try because closeBT can throw
                // IOException.
                try { imp.closeBT(context); } catch (IOException e) { e.printStackTrace(); }
            }
        } });
        // Cancel writes nothing and leaves the printer alone, since it is opened only on confirm.
        btnCancel.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { alertDialog.dismiss(); } });
        return alertDialog;
    }
    /**
     * Doubles every backslash, then every single quote, so the text can sit between single quotes
     * in the SQL built above: it's becomes it''s and a\b becomes a\\b. String.valueOf takes the
     * Editable from getText() directly, and a null argument becomes the text null. The LIKE
     * wildcards % and _ are not changed.
     */
    private static String escaparSql(Object valor) {
        return String.valueOf(valor).replace("\\", "\\\\").replace("'", "''");
    }
}
