/*
 * Drives the tarificador screen under Robolectric against the database prepared by BaseDatos,
 * covering the shift cycle: opening a shift, registering services with invoice printing, closing
 * with a summary, and refusing to print without a printer. Each test starts from the globals and
 * rows seeded in datos, builds the activity with pantalla, clicks its buttons, then checks dialog
 * views, database values read through valor, and the text captured by an Impresora created before
 * the click. Times are checked with ahora, and estado checks the three buttons whose enabled state
 * shows whether an open shift was found.
 */
package com.brivoto.sittplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TarificadorTest extends BaseDatos {

    /**
     * Runs before each test, giving caja 10 an invoice counter of 7 so the first invoice issued is
     * 8.
     */
    @Before
    public void datos() throws Exception {
        // As fLogin sets them from separame and tacajas.
        mGlobales.sVCT = "5000";
        mGlobales.sCodTer = "63001";
        mGlobales.sNIT = "900123";
        mGlobales.sNOMBRECORTO = "TERMINAL ARMENIA";
        sql("insert into tatermin values ('63001','TERMINAL CENTRAL')",
                "insert into tacajas(cacodcaj,canomcaj,cacodter,canumcon) values ('10','CAJA DIEZ','63001',7)",
                "insert into seusuario(uscodusu,usnomusu) values ('OPER','OPERARIO UNO')");
    }

    /**
     * Minute precision matches the '%H:%i' format the SQL checks use.
     */
    static String hora() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /** A time stored or printed now is the 24-hour time taken before or after the step. */
    static void ahora(String antes, String guardada) {
        // The stored value is the failure message, so a mismatch shows what was saved.
        assertTrue(guardada, guardada.equals(antes) || guardada.equals(hora()));
    }

    /**
     * setup() takes the activity through create, start and resume, so the buttons already reflect
     * the shift lookup.
     */
    static tarificador pantalla() {
        return Robolectric.buildActivity(tarificador.class).setup().get();
    }

    /**
     * Inserts an open ('A') shift for terminal 63001, caja 10 and user OPER, started at 08:00, and
     * returns its code; the select takes no filter, so the code is only meaningful when this is
     * the sole trturnos row.
     */
    static String turnoAbierto() throws Exception {
        sql("insert into trturnos(tucodter,tucodcaj,tucodope,tufectur,tuesttur,tuhorini,tunumtur) "
                + "values ('63001','10','OPER','2024-05-02','A','08:00','1')");
        return valor("select tucodtur from trturnos");
    }

    /**
     * With no open shift only opening is enabled; with one, only registering and closing are.
     */
    static void estado(tarificador a, boolean abierto) {
        assertEquals(!abierto, a.buttonAddTurno.isEnabled());
        assertEquals(abierto, a.buttonRegistrar.isEnabled());
        assertEquals(abierto, a.buttonCerrTur.isEnabled());
    }

    @Test
    public void opensTheShift() throws Exception {
        tarificador a = pantalla();
        estado(a, false);
        a.buttonAddTurno.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("TERMINAL CENTRAL", ((EditText) d.findViewById(R.id.tTerminal)).getText().toString());
        assertEquals("CAJA DIEZ", ((EditText) d.findViewById(R.id.tCaja)).getText().toString());
        assertEquals("OPERARIO UNO", ((EditText) d.findViewById(R.id.tOpera)).getText().toString());
        String antes = hora();
        d.findViewById(R.id.btn_fire).performClick();
        ahora(antes, valor("select time_format(tuhorini,'%H:%i') from trturnos"));
        assertFalse(d.isShowing());
        // Opening stores base 0.00, shift number 1 and the fixed note, dated today.
        assertEquals("63001|10|OPER|A|0.00|1|TURNOS MOVIL", valor("select concat_ws('|',tucodter,tucodcaj,tucodope,"
                + "tuesttur,tubase,tunumtur,tuobstur) from trturnos where tufectur=curdate()"));
        assertEquals(valor("select tucodtur from trturnos"), mGlobales.sNumTurno);
        estado(a, true);
    }

    @Test
    public void registersAServiceAndPrintsItsInvoice() throws Exception {
        String turno = turnoAbierto();
        tarificador a = pantalla();
        Impresora impresora = new Impresora();
        String antes = hora();
        a.buttonRegistrar.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText placa = d.findViewById(R.id.tPlaca);
        EditText direccion = d.findViewById(R.id.tDireccion);
        assertEquals("5000", ((TextView) d.findViewById(R.id.tTarifa)).getText().toString());
        // Submitting the same plate twice keeps one trtaxis row but makes two registrations,
        // invoices 8 and 9 taken from counter 7 upward, so the counter ends at 9.
        for (String p : new String[]{"ABC123", "ABC123"}) {
            placa.setText(p);
            direccion.setText("CALLE 5 # 10-20");
            d.findViewById(R.id.btn_fire).performClick();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1", valor("select count(*) from trtaxis where taplaveh='ABC123'"));
        assertEquals("8,9", valor("select group_concat(renumfac order by recodreg) from trregistro"));
        assertEquals("ABC123|OPER|5000.00|" + turno + "|OPER|l|10|CALLE 5 # 10-20", valor("select concat_ws('|',"
                + "replaveh,recodusu,revalliq,renumtur,reusuliq,recodest,recodcaj,redirecc) from trregistro limit 1"));
        assertEquals("9", valor("select canumcon from tacajas"));
        // The earliest of the registration and exit times across both rows must be the current
        // minute.
        ahora(antes, valor("select time_format(min(least(rehorreg,rehorsal)),'%H:%i') from trregistro"));
        // After a submit the receipt field shows the last invoice used, the inputs are cleared and
        // the dialog stays open for the next service.
        assertEquals("9", ((TextView) d.findViewById(R.id.tRecibo)).getText().toString());
        assertEquals("", placa.getText().toString());
        assertEquals("", direccion.getText().toString());
        assertTrue(d.isShowing());
        String t = impresora.texto();
        // The printout starts with the short name, the NIT centred to 31 columns, a 31-dash rule
        // and the first invoice number.
        assertTrue(t, t.startsWith("TERMINAL ARMENIA\n" + mGlobales.db.FormatoTexto("Nit. 900123", "CENTER", 31)
                + "\n-------------------------------\nFactura No. 8\n"));
        // The HH:mm time is read 17 to 22 characters after the start of the "Fecha:" label.
        ahora(antes, t.substring(t.indexOf("Fecha:") + 17, t.indexOf("Fecha:") + 22));
        assertTrue(t, t.contains("Placa      :ABC123\n"));
        assertTrue(t, t.contains("Serv. Aux. Transp:         5000\n"));
        assertTrue(t, t.contains("Factura No. 9\n"));
    }

    @Test
    public void closesTheShiftAndPrintsItsSummary() throws Exception {
        String turno = turnoAbierto();
        // The third row belongs to shift 999, so the summary must count only 2 services totalling
        // 5000 + 5000 = 10,000.
        sql("insert into trregistro(replaveh,revalliq,renumfac,renumtur,recodest) values "
                + "('AAA111',5000,8," + turno + ",'l'),('BBB222',5000,9," + turno + ",'l'),('CCC333',5000,3,999,'l')");
        tarificador a = pantalla();
        Impresora impresora = new Impresora();
        String antes = hora();
        a.buttonCerrTur.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The row at index 1 of the table holds the count and the formatted total.
        TableRow fila = (TableRow) ((TableLayout) d.findViewById(R.id.tableLayout)).getChildAt(1);
        assertEquals("2", ((TextView) fila.findViewById(R.id.tTarifa)).getText().toString());
        assertEquals("10,000", ((TextView) fila.findViewById(R.id.tClase)).getText().toString());
        d.findViewById(R.id.btn_fire).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals("I", valor("select tuesttur from trturnos where tufecfin=curdate() and tuhorfin is not null"));
        ahora(antes, valor("select time_format(tuhorfin,'%H:%i') from trturnos"));
        estado(a, false);
        String t = impresora.texto();
        assertTrue(t, t.contains("CIERRE DE TURNO"));
        assertTrue(t, t.contains("TURNO No. " + turno + "\n"));
        assertTrue(t, t.contains("Hora Inicio    :08:00:00\nHora  Cierre   :"));
        // Initial and final tickets are the lowest and highest invoices of this shift, 8 and 9,
        // and invoice 3 of shift 999 is ignored.
        assertTrue(t, t.contains("Tiq. Inicial   :8\nTiq. Final:    :9\nCantidad Tiq   :2\nOperario:      :OPERARIO UNO\n"));
        assertTrue(t, t.contains("TOTAL         10000.0\n"));
    }

    @Test
    public void onlyTheUsersOpenShiftInThisCajaCounts() throws Exception {
        // Each row differs from the open OPER shift in caja 10 in one field (user, caja or state),
        // so none of them enables the screen.
        sql("insert into trturnos(tucodcaj,tucodope,tuesttur) values ('10','OTRO','A'),('20','OPER','A'),('10','OPER','I')");
        estado(pantalla(), false);
        turnoAbierto();
        estado(pantalla(), true);
    }

    @Test
    public void aMissingPrinterStopsRegisteringAndClosing() throws Exception {
        String turno = turnoAbierto();
        tarificador a = pantalla();
        // Set after the screen is built; a printer name that cannot be reached makes submitting
        // show the alert and save nothing, with the counter left at 7.
        mGlobales.sImpresora = "IMPRESORA";
        a.buttonRegistrar.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tPlaca)).setText("ABC123");
        d.findViewById(R.id.btn_fire).performClick();
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Impresora no Disponible", shadowOf(alerta).getMessage().toString());
        assertEquals("0", valor("select count(*) from trtaxis"));
        assertEquals("7", valor("select canumcon from tacajas"));

        // With no printer set, registering saves without printing; closing always needs the printer.
        mGlobales.sImpresora = "";
        // Resubmitting the same dialog, with the plate still filled, saves one registration and
        // moves the counter to 8.
        d.findViewById(R.id.btn_fire).performClick();
        assertEquals("1", valor("select count(*) from trregistro"));
        assertEquals("8", valor("select canumcon from tacajas"));
        a.buttonCerrTur.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fire).performClick();
        // Closing must raise a new alert rather than leave the earlier one as the latest, and the
        // shift stays open.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alerta);
        assertEquals("Impresora no Disponible", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("A", valor("select tuesttur from trturnos where tucodtur=" + turno));
    }
}
