/*
 * Exercises the parking screen fParqueadero under Robolectric: opening and closing shifts,
 * registering entries, liquidating a row, printing the inventory, and refusing every printing job
 * when the printer is unavailable. datos sets the terminal globals and seeds one terminal, caja
 * 10, two classes, tariffs, owners and vehicles before each test. turnoAbierto and registro then
 * add the operator's open shift and parked rows. abrir builds the activity, the dialog helpers
 * idle and take the newest dialog, and fila reads rows of a.table. Printed text is captured by an
 * Impresora created after the activity, and written rows are read back with valor.
 */
package com.brivoto.sittplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ParqueaderoTest extends BaseDatos {

    @Before
    public void datos() throws Exception {
        // sNumParqueadero starts empty; the edit test expects the row's code there after the
        // click.
        mGlobales.sNOMBRECORTO = "TERMINAL ARMENIA";
        mGlobales.sNIT = "890000";
        mGlobales.sNumParqueadero = "";
        mGlobales.sCodTer = "63001";
        // Caja 10 holds canumcon 20 and canumrec 7, so the next invoice is 21 and the next receipt
        // 8, with prefix PA. Tariffs: AUTOMOVIL hourly 3000 and monthly 90000, MOTO hourly 1000
        // only, so MOTO monthly has no value.
        sql("insert into tatermin(tecodter,tenomter) values ('63001','TERMINAL ARMENIA')",
                "insert into tacajas(cacodcaj,canomcaj,cacodter,canumcon,canumrec,caprecaj) values ('10','CAJA PARQUEO','63001',20,7,'PA')",
                "insert into paclase(clcodcla,clnomcla) values ('1','AUTOMOVIL'),('2','MOTO')",
                "insert into patiptar(ttcodtta,ttnomtta,tttiptta,tthortta) values ('H','HORA','H',1),('M','MENSUAL','M',720)",
                "insert into patarifa(tacodcla,tacodtta,tacodcaj,tavaltar) values ('1','H','10',3000),('1','M','10',90000),('2','H','10',1000)",
                "insert into tacladoc(cdcoddco,cdnomdco) values ('CC','CEDULA'),('NI','NIT')",
                "insert into papropieta(prcodpro,prnompro,prcoddco) values ('123','ANA PEREZ','CC'),('900','TRANSPORTES SA','NI')",
                "insert into pavehicu(veplaveh,vecodcla,vecodpro) values ('ABC123','1','123'),('XYZ789','2','900'),('DEF456','1','123')");
    }

    static void deTarde(String hora) {
        // Applied to times the screen takes from the current clock rather than from seeded data.
        // It checks that the two-digit hour is 13 or later.
        assertTrue(hora, Integer.parseInt(hora.substring(0, 2)) >= 13);
    }

    static void turnoAbierto() throws Exception {
        // Shift 4 of operator OPER on caja 10, state A. The screen treats it as the operator's
        // open shift and copies 4 into mGlobales.sNumTurno.
        sql("insert into paturnos(tucodtur,tucodter,tucodcaj,tucodope,tuesttur) values (4,'63001','10','OPER','A')");
    }

    static void registro(int cod, String placa, String cla, String tta, String pro, int rec, String est) throws Exception {
        sql("insert into paregistro(recodreg,refecreg,rehorreg,replaveh,recodcla,recodtta,recodpro,recodcaj,renumrec,recodest) values ("
                + cod + ",'2024-03-01','08:15','" + placa + "','" + cla + "','" + tta + "','" + pro + "','10'," + rec + ",'" + est + "')");
    }

    static fParqueadero abrir() {
        fParqueadero a = Robolectric.buildActivity(fParqueadero.class).setup().get();
        idle();
        return a;
    }

    static Dialog dialogo() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String txt(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    static String txt(Dialog d, int id) {
        // Reads a dialog's field through its window decor view.
        return txt(d.getWindow().getDecorView(), id);
    }

    static void escribir(Dialog d, int id, String texto) {
        ((EditText) d.findViewById(id)).setText(texto);
        idle();
    }

    static String spinner(Dialog d, int id) {
        return String.valueOf(((Spinner) d.findViewById(id)).getSelectedItem());
    }

    static void elegir(Dialog d, int id, String texto) {
        Spinner s = (Spinner) d.findViewById(id);
        // Selects by item text; the position comes from cDatos.obtenerPosicionItem.
        s.setSelection(cDatos.obtenerPosicionItem(s, texto));
        idle();
    }

    static View fila(fParqueadero a, int n) {
        // Child 0 is not a vehicle: the first vehicle is at index 1, and child counts are vehicles
        // + 1.
        return a.table.getChildAt(n);
    }

    static String mensaje() {
        idle();
        // Reads the message of the newest alert dialog after pending work has run.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // Shift state and the list of active vehicles, filtered by plate.
    @Test
    public void listaVehiculosParqueadosYBuscaPorPlaca() throws Exception {
        turnoAbierto();
        // Receipt numbers 7, 8 and 6 differ from the codes 5, 6 and 7. The row's lRecibo therefore
        // shows recodreg, not renumrec.
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        registro(6, "XYZ789", "2", "H", "900", 8, "A");
        registro(7, "DEF456", "1", "H", "123", 6, "I");
        fParqueadero a = abrir();
        assertFalse(a.buttonAddTurno.isEnabled());
        assertTrue(a.buttonRegistrar.isEnabled() && a.buttonInv.isEnabled() && a.buttonCerrTur.isEnabled());
        assertEquals("4", mGlobales.sNumTurno);
        // Only the two rows in state A are listed, plus the extra child at index 0; DEF456 (state
        // I) is left out.
        assertEquals(3, a.table.getChildCount());
        View f = fila(a, 1);
        assertEquals("5", txt(f, R.id.lRecibo));
        assertEquals("2024-03-01 08:15:00", txt(f, R.id.lFecha));
        assertEquals("ABC123", txt(f, R.id.lPlaca));
        assertEquals("ANA PEREZ", txt(f, R.id.lPropietario));
        assertEquals("AUTOMOVIL HORA", txt(f, R.id.lRuta));

        // The filter keeps only plates matching XYZ, so one vehicle row remains, and clearing it
        // restores both.
        a.tBuscaPlaca.setText("XYZ");
        assertEquals(2, a.table.getChildCount());
        assertEquals("XYZ789", txt(fila(a, 1), R.id.lPlaca));
        a.tBuscaPlaca.setText("");
        assertEquals(3, a.table.getChildCount());
    }

    // Without an open shift of this operator only "Abrir Turno" works, and the row buttons do nothing.
    @Test
    public void sinTurnoPropioSoloSePuedeAbrirTurno() throws Exception {
        // Shift 1 is open but belongs to another operator, and shift 2 is OPER's but closed.
        // Neither counts as this operator's open shift.
        sql("insert into paturnos(tucodtur,tucodcaj,tucodope,tuesttur) values (1,'10','OTRO','A'),(2,'10','OPER','I')");
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        fParqueadero a = abrir();
        assertTrue(a.buttonAddTurno.isEnabled());
        assertFalse(a.buttonRegistrar.isEnabled() || a.buttonInv.isEnabled() || a.buttonCerrTur.isEnabled());
        assertEquals("", mGlobales.sNumTurno);
        for (int id : new int[]{R.id.btn_aceptar, R.id.btn_cancel, R.id.btn_Alcoho}) {
            fila(a, 1).findViewById(id).performClick();
        }
        // None of the row buttons opened a dialog.
        assertNull(dialogo());
    }

    // Open a shift.
    @Test
    public void abreTurno() throws Exception {
        fParqueadero a = abrir();
        a.buttonAddTurno.performClick();
        Dialog d = dialogo();
        assertEquals("TERMINAL ARMENIA", txt(d, R.id.tTerminal));
        assertEquals("CAJA PARQUEO", txt(d, R.id.tCaja));
        assertEquals("OPERARIO UNO", txt(d, R.id.tOpera));
        // Saving inserts a shift for terminal 63001, caja 10 and OPER in state A with tunumtur 1.
        // The generated tucodtur becomes sNumTurno, and the shift buttons switch state.
        d.findViewById(R.id.btn_fire).performClick();
        assertFalse(d.isShowing());
        assertEquals("63001 10 OPER A 1", valor("select concat_ws(' ',tucodter,tucodcaj,tucodope,tuesttur,tunumtur) from paturnos"));
        deTarde(valor("select tuhorini from paturnos"));
        assertEquals(valor("select tucodtur from paturnos"), mGlobales.sNumTurno);
        assertFalse(a.buttonAddTurno.isEnabled());
        assertTrue(a.buttonRegistrar.isEnabled() && a.buttonInv.isEnabled() && a.buttonCerrTur.isEnabled());
    }

    // On another caja: the list shows that caja's vehicles, and the shift opens under its caja and terminal.
    @Test
    public void otraCajaVeSusVehiculosYAbreSuTurno() throws Exception {
        // Switches the screen to caja 11 of terminal 63002. The list then shows only XYZ789, the
        // row on caja 11, and the new shift is written with 63002 and 11.
        mGlobales.sCaja = "11";
        mGlobales.sCodTer = "63002";
        sql("insert into tatermin(tecodter,tenomter) values ('63002','TERMINAL NORTE')",
                "insert into tacajas(cacodcaj,canomcaj,cacodter,canumcon,canumrec,caprecaj) values ('11','CAJA NORTE','63002',0,0,'PN')",
                "insert into paregistro(recodreg,refecreg,rehorreg,replaveh,recodcla,recodtta,recodpro,recodcaj,renumrec,recodest) values "
                        + "(6,'2024-03-01','08:15','XYZ789','2','H','900','11',1,'A')");
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        fParqueadero a = abrir();
        assertEquals(2, a.table.getChildCount());
        assertEquals("XYZ789", txt(fila(a, 1), R.id.lPlaca));
        a.buttonAddTurno.performClick();
        dialogo().findViewById(R.id.btn_fire).performClick();
        assertEquals("63002 11", valor("select concat_ws(' ',tucodter,tucodcaj) from paturnos"));
        assertTrue(a.buttonRegistrar.isEnabled() && a.buttonCerrTur.isEnabled());
    }

    // Register an entry and print its receipt.
    @Test
    public void registraEntradaEImprimeRecibo() throws Exception {
        turnoAbierto();
        fParqueadero a = abrir();
        Impresora impresora = new Impresora();
        a.buttonRegistrar.performClick();
        Dialog d = dialogo();
        deTarde(txt(d, R.id.tHora));
        // Known plate ABC123 fills owner 123 with CEDULA, class AUTOMOVIL, tariff HORA and the
        // value 3,000 with a thousands separator.
        escribir(d, R.id.tPlaca, "ABC123");
        assertEquals("0-PARTICULAR", txt(d, R.id.tInterno));
        assertEquals("123", txt(d, R.id.tCedula));
        assertEquals("ANA PEREZ", txt(d, R.id.tNombre));
        assertEquals("CEDULA", spinner(d, R.id.sTipDoc));
        assertEquals("AUTOMOVIL", spinner(d, R.id.sTipVeh));
        assertEquals("HORA", spinner(d, R.id.sTipTar));
        assertEquals("3,000", txt(d, R.id.tValor));
        // Changing the ID reloads the owner, here 900 with NIT. The name edited afterwards is
        // stored on that owner when the entry is saved.
        escribir(d, R.id.tCedula, "900");
        assertEquals("TRANSPORTES SA", txt(d, R.id.tNombre));
        assertEquals("NIT", spinner(d, R.id.sTipDoc));
        escribir(d, R.id.tNombre, "TRANSPORTES SAS");
        escribir(d, R.id.tComenta, "LLAVES EN CAJA");
        d.findViewById(R.id.btn_fire).performClick();

        assertFalse(d.isShowing());
        // Receipt 8 is canumrec 7 + 1, and the caja counter is advanced to it. The entry records
        // shift 4, state A and the comment, and the vehicle is relinked to owner 900.
        assertEquals("ABC123 1 H 900 OPER 10 LLAVES EN CAJA 8 4 A",
                valor("select concat_ws(' ',replaveh,recodcla,recodtta,recodpro,recodusu,recodcaj,recoment,renumrec,renumtur,recodest) from paregistro"));
        assertEquals("8", valor("select canumrec from tacajas"));
        deTarde(valor("select rehorreg from paregistro"));
        assertEquals("TRANSPORTES SAS NI", valor("select concat_ws(' ',prnompro,prcoddco) from papropieta where prcodpro='900'"));
        assertEquals("1 900", valor("select concat_ws(' ',vecodcla,vecodpro) from pavehicu where veplaveh='ABC123'"));
        String t = impresora.texto();
        assertTrue(t, t.contains("Recibo No. 8\n"));
        assertTrue(t, t.contains("Placa      :ABC123\nPropietario:TRANSPORTES SAS\nClase      :AUTOMOVIL\n"));
        assertTrue(t, t.contains("Tarifa     :               HORA\nVr. Tarifa :              3,000\n"));
        assertTrue(t, t.contains("LLAVES EN CAJA\n"));
        assertEquals(2, a.table.getChildCount());

        // A plate known nowhere: owner, document type, class and tariff typed and picked by hand.
        a.buttonRegistrar.performClick();
        d = dialogo();
        // An unknown plate leaves owner, document, class and tariff to be chosen. MOTO with
        // MENSUAL has no tariff, so the value is empty until HORA gives 1,000. The entry takes
        // receipt 9, and the new owner and vehicle rows are inserted.
        escribir(d, R.id.tPlaca, "NUE010");
        escribir(d, R.id.tCedula, "2207");
        escribir(d, R.id.tNombre, "SOFIA VEGA");
        elegir(d, R.id.sTipDoc, "NIT");
        elegir(d, R.id.sTipVeh, "MOTO");
        elegir(d, R.id.sTipTar, "MENSUAL");
        assertEquals("", txt(d, R.id.tValor));
        elegir(d, R.id.sTipTar, "HORA");
        assertEquals("1,000", txt(d, R.id.tValor));
        d.findViewById(R.id.btn_fire).performClick();

        assertFalse(d.isShowing());
        assertEquals("NUE010 2 H 2207 9", valor("select concat_ws(' ',replaveh,recodcla,recodtta,recodpro,renumrec) from paregistro where replaveh='NUE010'"));
        assertEquals("SOFIA VEGA NI", valor("select concat_ws(' ',prnompro,prcoddco) from papropieta where prcodpro='2207'"));
        assertEquals("2 2207", valor("select concat_ws(' ',vecodcla,vecodpro) from pavehicu where veplaveh='NUE010'"));
        t = impresora.texto();
        assertTrue(t, t.contains("Placa      :NUE010\nPropietario:SOFIA VEGA\nClase      :MOTO\n"));
        assertTrue(t, t.contains("Tarifa     :               HORA\nVr. Tarifa :              1,000\n"));
        assertEquals(3, a.table.getChildCount());
    }

    // Entry rules: no tariff for the type clears the value; an already parked plate and a missing document type are refused.
    @Test
    public void entradaSinTarifaYaParqueadaOSinTipoDocumento() throws Exception {
        turnoAbierto();
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        fParqueadero a = abrir();
        a.buttonRegistrar.performClick();
        Dialog d = dialogo();
        escribir(d, R.id.tPlaca, "ABC123");
        assertEquals("3,000", txt(d, R.id.tValor));
        ((Spinner) d.findViewById(R.id.sTipTar)).setSelection(1);
        idle();
        assertEquals("", txt(d, R.id.tValor));
        assertEquals("123", txt(d, R.id.tCedula));
        assertEquals("ANA PEREZ", txt(d, R.id.tNombre));

        // ABC123 already has a row in state A, so the save is refused with an alert. No row is
        // added and the receipt counter stays 7.
        d.findViewById(R.id.btn_fire).performClick();
        assertEquals("El vehiculo ya se encuentra registrado en el sistema", mensaje());
        assertEquals("1", valor("select count(*) from paregistro"));
        assertEquals("7", valor("select canumrec from tacajas"));

        // Deleting the document types makes the save-time lookup fail with a toast, again writing
        // nothing.
        sql("delete from tacladoc");
        d.findViewById(R.id.btn_fire).performClick();
        assertEquals("No se ha encontrado el tipo de documento", ShadowToast.getTextOfLatestToast());
        assertEquals("1", valor("select count(*) from paregistro"));
    }

    // Entry: a failed lookup (here the tariff's) stops the save instead of writing an empty code.
    @Test
    public void consultaFallidaNoGuardaEntrada() throws Exception {
        turnoAbierto();
        fParqueadero a = abrir();
        a.buttonRegistrar.performClick();
        Dialog d = dialogo();
        escribir(d, R.id.tPlaca, "ABC123");
        // The tariff type table is hidden only for the click and restored in a finally block.
        sql("rename table patiptar to patiptar_x");
        try {
            d.findViewById(R.id.btn_fire).performClick();
        } finally {
            sql("rename table patiptar_x to patiptar");
        }
        // The dialog stays open, and neither a row nor a receipt number is used.
        assertTrue(d.isShowing());
        assertEquals("Error en Consulta", ShadowToast.getTextOfLatestToast());
        assertEquals("0 7", valor("select concat_ws(' ',count(*),(select canumrec from tacajas)) from paregistro"));
    }

    // The row's edit button opens ReditarPA, which (as written) registers an entry like RegistrarPA.
    @Test
    public void editarAbreReditarPA() throws Exception {
        turnoAbierto();
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        fParqueadero a = abrir();
        fila(a, 1).findViewById(R.id.btn_cancel).performClick();
        // The edit button stores the row's code 5 before opening its dialog.
        assertEquals("5", mGlobales.sNumParqueadero);
        Dialog d = dialogo();
        escribir(d, R.id.tPlaca, "XYZ789");
        assertEquals("MOTO", spinner(d, R.id.sTipVeh));
        assertEquals("1,000", txt(d, R.id.tValor));
        d.findViewById(R.id.btn_fire).performClick();
        assertFalse(d.isShowing());
        // XYZ789 is saved as a new row with receipt 8, while row 5 is left as it was.
        assertEquals("XYZ789 2 H 900 8", valor("select concat_ws(' ',replaveh,recodcla,recodtta,recodpro,renumrec) from paregistro where recodreg<>5"));
        deTarde(valor("select rehorreg from paregistro where recodreg<>5"));
        assertEquals(3, a.table.getChildCount());
    }

    // Liquidate a row, print the invoice.
    @Test
    public void liquidaFilaEImprimeFactura() throws Exception {
        turnoAbierto();
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        registro(6, "XYZ789", "2", "H", "900", 8, "A");
        fParqueadero a = abrir();
        Impresora impresora = new Impresora();
        fila(a, 1).findViewById(R.id.btn_aceptar).performClick();
        Dialog d = dialogo();
        assertEquals("ABC123", txt(d, R.id.tPlaca));
        deTarde(txt(d, R.id.tHora));
        // The invoice shown is canumcon 20 + 1, with the caja prefix PA. The value appears as
        // 3000.00, not in the 3,000 format used at entry.
        assertEquals("21", txt(d, R.id.tFactura));
        assertEquals("PA", txt(d, R.id.lPrefijo));
        assertEquals("ANA PEREZ", txt(d, R.id.tNombre));
        assertEquals("AUTOMOVIL", spinner(d, R.id.sTipVeh));
        assertEquals("HORA", spinner(d, R.id.sTipTar));
        assertEquals("3000.00", txt(d, R.id.tValor));
        escribir(d, R.id.tComenta, "SIN NOVEDAD");
        d.findViewById(R.id.btn_fire).performClick();

        assertFalse(d.isShowing());
        assertEquals("I 21 3000.00 4 OPER 123 SIN NOVEDAD 10 PA E",
                valor("select concat_ws(' ',recodest,renumfac,revalliq,renumtur,reusuliq,reusufac,reobsrec,recajfac,reprefac,reforpag) from paregistro where recodreg=5"));
        assertEquals("A", valor("select recodest from paregistro where recodreg=6"));
        deTarde(valor("select rehorsal from paregistro where recodreg=5"));
        // The caja counter is advanced to the invoice number used.
        assertEquals("21", valor("select canumcon from tacajas"));
        String t = impresora.texto();
        assertTrue(t, t.contains("Fatura No. 21\n"));
        assertTrue(t, t.contains("Placa      :ABC123\nPropietario:ANA PEREZ\n"));
        assertTrue(t, t.contains("Vr. Tarifa :            3000.00\n"));
        assertEquals(2, a.table.getChildCount());
        assertEquals("XYZ789", txt(fila(a, 1), R.id.lPlaca));
    }

    // Print the inventory of the parked vehicles.
    @Test
    public void imprimeInventario() throws Exception {
        turnoAbierto();
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        registro(6, "XYZ789", "2", "H", "900", 8, "A");
        registro(7, "DEF456", "1", "H", "123", 6, "I");
        fParqueadero a = abrir();
        Impresora impresora = new Impresora();
        a.buttonInv.performClick();
        String t = impresora.texto();
        assertTrue(t, t.contains("INVENTARIO VEHICULO PARQUEADERO\n"));
        // Only rows in state A are printed. Each line shows renumrec, the date as dd-mm-yy, the
        // plate and the class name cut to six characters (AUTOMOVIL becomes AUTOMO).
        assertTrue(t, t.contains("RECIBO  FECHA    PLACA   CLASE  \n7       01-03-24 ABC123  AUTOMO\n8       01-03-24 XYZ789  MOTO\n"));
        assertFalse(t, t.contains("DEF456"));
    }

    // The close dialog sums the shift's liquidated records; closing updates paturnos and prints.
    @Test
    public void cierraTurnoEImprimeResumen() throws Exception {
        turnoAbierto();
        // These four rows are liquidated rows. The two AUTOMOVIL hourly cash rows of 3000 fall
        // into one group of 6,000, and the monthly credit row of 90000 into another. The MOTO row
        // belongs to shift 3.
        sql("insert into paregistro(recodcla,recodtta,renumtur,recodest,revalliq,reforpag,recodcaj) values "
                + "('1','H',4,'I',3000,'E','10'),('1','H',4,'I',3000,'E','10'),('1','M',4,'I',90000,'C','10'),"
                + "('2','H',3,'I',1000,'E','10')");
        registro(9, "XYZ789", "2", "H", "900", 8, "A");
        // Row 9 is on shift 4 but still parked (state A).
        sql("update paregistro set renumtur=4 where recodreg=9");
        fParqueadero a = abrir();
        Impresora impresora = new Impresora();
        a.buttonCerrTur.performClick();
        Dialog d = dialogo();
        android.widget.TableLayout tabla = d.findViewById(R.id.tableLayout);
        // The summary table has two groups plus the extra child at index 0. The shift-3 MOTO row
        // and the parked row 9 add no group.
        assertEquals(3, tabla.getChildCount());
        View f = tabla.getChildAt(1);
        assertEquals("HORA AUTOMOVIL Efectivo 6,000",
                txt(f, R.id.tTarifa) + " " + txt(f, R.id.tClase) + " " + txt(f, R.id.tForPag) + " " + txt(f, R.id.tValor));
        f = tabla.getChildAt(2);
        assertEquals("MENSUAL AUTOMOVIL Crédito 90,000",
                txt(f, R.id.tTarifa) + " " + txt(f, R.id.tClase) + " " + txt(f, R.id.tForPag) + " " + txt(f, R.id.tValor));
        d.findViewById(R.id.btn_fire).performClick();

        assertFalse(d.isShowing());
        assertEquals("I 1", valor("select concat_ws(' ',tuesttur,tufecfin=curdate()) from paturnos"));
        deTarde(valor("select tuhorfin from paturnos"));
        String t = impresora.texto();
        assertTrue(t, t.contains("CIERRE DE TRNO"));
        assertTrue(t, t.contains("TURNO No. 4\n"));
        assertTrue(t, t.contains("HORA      AUTOMOVIL EF    6,000\nMENSUAL   AUTOMOVIL CR   90,000\n"));
        // Total 6000 + 90000 = 96000.0.
        assertTrue(t, t.contains("          TOTAL         96000.0\n"));
        // Closing the shift puts the buttons back in their no-shift state.
        assertTrue(a.buttonAddTurno.isEnabled());
        assertFalse(a.buttonRegistrar.isEnabled());
    }

    // With the printer named but not paired, the jobs that print stop at "Impresora no Disponible" and write nothing.
    @Test
    public void sinImpresoraNoSeGuardaNiImprime() throws Exception {
        turnoAbierto();
        registro(5, "ABC123", "1", "H", "123", 7, "A");
        // Named printer whose jobs the test expects to fail with Impresora no Disponible.
        mGlobales.sImpresora = "IMPRESORA";
        fParqueadero a = abrir();

        a.buttonRegistrar.performClick();
        Dialog d = dialogo();
        escribir(d, R.id.tPlaca, "XYZ789");
        d.findViewById(R.id.btn_fire).performClick();
        assertEquals("Impresora no Disponible", mensaje());
        d.dismiss();

        fila(a, 1).findViewById(R.id.btn_aceptar).performClick();
        d = dialogo();
        d.findViewById(R.id.btn_fire).performClick();
        assertEquals("Impresora no Disponible", mensaje());
        d.dismiss();

        a.buttonCerrTur.performClick();
        dialogo().findViewById(R.id.btn_fire).performClick();
        assertEquals("Impresora no Disponible", mensaje());

        // Clears earlier alerts so the message read next comes from the inventory job.
        ShadowAlertDialog.reset();
        a.buttonInv.performClick();
        assertEquals("Impresora no Disponible", mensaje());

        // After the four refused jobs there is still one row in state A, and the receipt and
        // invoice counters stay at 7 and 20.
        assertEquals("1 A 7 20", valor("select concat_ws(' ',count(*),min(recodest),(select canumrec from tacajas),(select canumcon from tacajas)) from paregistro"));
        assertEquals("A", valor("select tuesttur from paturnos"));
    }
}
