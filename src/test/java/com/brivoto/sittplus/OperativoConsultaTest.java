/*
 * Drives the Operativo dialogs against a seeded database and checks what they show and what they
 * write. datos seeds two departed tasas, 55 in 2024 and 56 in 2023, each with its sale, departure,
 * annulment and shift dates in successive months. It also seeds the companies, routes, drivers and
 * permissions the dialogs read, and only then builds the activity. The helpers press buttons, let
 * the main looper run and pick the newest dialog, so each step sees the dialog the previous one
 * opened. Results are checked on the widgets and, through valor, in the tables the dialogs write.
 */
package com.brivoto.sittplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Operativo: Monitoreo, AnulaTasa, ConsultaTasa and its drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class OperativoConsultaTest extends BaseDatos {

    Operativo a;

    @Before
    public void datos() throws Exception {
        // TRN matches the TRN in the segrumodusu row for AG2, the second agent used in the
        // periférico test. sSegundoAgente starts empty so that test can see it set.
        mGlobales.sGDT = "TRN";
        mGlobales.sSegundoAgente = "";
        sql("insert into sepermis(pecodusu,pecodpan,pevizper) values ('OPER','Fmonitoreo','1'),('OPER','Fanulatas','1'),"
                        + "('OPER','FlisTasas','1')",
                "insert into taempresa values ('E1','FLOTA SUR')",
                "insert into taruta(rucodrut,runomrut,rutiprut) values ('R1','ARMENIA - CALI','O')",
                "insert into taclase(clcodcla,clnomcla) values ('C1','BUS')",
                "insert into tanivel values ('N1','LUJO')",
                "insert into tacajas(cacodcaj,canomcaj,catipcaj) values ('10','CAJA UNO','T')",
                "insert into seusuario(uscodusu,usnomusu) values ('OPER','OPERARIO UNO'),('AG2','AGENTE DOS')",
                "insert into segrumodusu values ('AG2','TRN','TER')",
                "insert into taconduc(cocodcon,conomcon,coapecon) values ('111','JUAN','PEREZ'),('222','ANA','GIL')",
                "insert into tavehicu(veplaveh,vecodveh,vecodemp) values ('ABC123','12','E1')",
                "insert into tatasa(tacodtas,tacodcaj,tacodemp,tacodrut,tacodcla,tacodniv,tacodusu,tafectas,tahortas,"
                        + "taesttas,tafecsal,tahorsal,tapasori,tapastra,taususal,tanumpru,tafecanu,tanumtur) values "
                        + "('55','10','E1','R1','C1','N1','OPER','2024-01-10','08:30','S','2024-02-10','09:15',10,5,'OPER',"
                        + "'77','2024-03-10',7),"
                        + "('56','10','E1','R1','C1','N1','OPER','2023-01-10','08:30','S','2023-02-10','09:15',1,0,'OPER',"
                        + "'0','2023-03-10',8)",
                "insert into tadettas values ('55','10','ABC123','12','111'),('56','10','XYZ999','40','222')",
                "insert into taturnos values (7,'2024-04-10'),(8,'2023-04-10')",
                "insert into prlugar values ('L1','PORTERIA')",
                "insert into taconcepto(cccodcco,ccnomcco) values ('C9','SIN CHALECO')");
        // The activity is built after the seed rows, so the permission rows for OPER are in place
        // when the screen reads them.
        a = Robolectric.buildActivity(Operativo.class).setup().get();
    }

    /**
     * Idling first runs what the click posted to the main looper, so the dialog it opens is shown
     * before it is picked.
     */
    static Dialog dialogo() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static EditText campo(Dialog d, int id) {
        return (EditText) d.findViewById(id);
    }

    /**
     * Idling after the click lets whatever the click posted finish before the test checks the
     * dialog.
     */
    static void clic(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    static String texto(android.view.View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void monitoreoListsTheVehiclesInsideFilteredBySearchText() throws Exception {
        sql("insert into taciudad values ('CI1','ARMENIA')",
                "insert into tatiping(ticodtin,tinomtin,titiempo) values ('T1','TRANSITO',120),('T2','ORIGEN',30)",
                "insert into taregistro(refecreg,rehorreg,replaveh,recodveh,reestreg,recodrut,retipreg,reciuori) values "
                        + "(date(now()-interval 90 minute),time(now()-interval 90 minute),'ABC123','12','A','R1','T1','CI1'),"
                        + "(date(now()-interval 10 minute),time(now()-interval 10 minute),'PAR001','0','A','R1','T2','CI1'),"
                        + "(curdate(),curtime(),'OUT777','9','I','R1','T1','CI1')");
        a.btnMonitoreo.performClick();
        Dialog d = dialogo();
        TableLayout tabla = (TableLayout) d.findViewById(R.id.tableLayout);
        clic(d, R.id.btn_cargar);
        assertEquals(2, tabla.getChildCount());
        // PAR001 has 20 minutes left, ABC123 30: the least time left comes first
        assertEquals("PAR001-0", texto(tabla.getChildAt(0), R.id.lPlaca));
        // PAR001 has no tavehicu row, and its row is expected to show PARTICULAR as the company.
        assertEquals("PARTICULAR", texto(tabla.getChildAt(0), R.id.lEmpresa));
        android.view.View fila = tabla.getChildAt(1);
        // The time column shows the 90 minutes since entry as 01:30, followed by seconds that
        // vary.
        assertTrue(texto(fila, R.id.lTasa), texto(fila, R.id.lTasa).startsWith("01:30:"));
        assertEquals("FLOTA SUR", texto(fila, R.id.lEmpresa));
        assertEquals("ABC123-12", texto(fila, R.id.lPlaca));
        assertEquals("ARMENIA - CALI   (T1)", texto(fila, R.id.lRuta));

        campo(d, R.id.tBuscaPlaca).setText("ABC123");
        clic(d, R.id.btn_cargar);
        assertEquals(1, tabla.getChildCount());
        assertEquals("ABC123-12", texto(tabla.getChildAt(0), R.id.lPlaca));
        campo(d, R.id.tBuscaPlaca).setText("1");  // part of the interno
        clic(d, R.id.btn_cargar);
        // PAR001 also contains a 1 but is not expected, so the match on 1 comes from interno 12
        // alone.
        assertEquals(1, tabla.getChildCount());
        assertEquals("ABC123-12", texto(tabla.getChildAt(0), R.id.lPlaca));
    }

    @Test
    public void anulaTasaLoadsTheTasaAndAnnulsItWithTheReason() throws Exception {
        // an active tasa as the selling system leaves it: no alcohol test number until the exit
        sql("insert into tatasa(tacodtas,tacodcaj,tacodemp,tacodrut,tacodcla,tacodniv,tacodusu,tafectas,tahortas) values "
                        + "('57','10','E1','R1','C1','N1','OPER','2024-05-10','07:00')",
                "insert into tadettas values ('57','10','ABC123','12','111')");
        a.btnAnular.performClick();
        Dialog d = dialogo();
        // Tasa 57 is inserted without taesttas and is expected to be shown as A.
        campo(d, R.id.tTasa).setText("57");
        clic(d, R.id.btn_cargar);
        // Loading 57 fills the plate, interno, driver and company from tadettas, taconduc and
        // taempresa.
        assertEquals("ABC123", campo(d, R.id.tPlaca).getText().toString());
        assertEquals("12", campo(d, R.id.tInterno).getText().toString());
        assertEquals("JUAN PEREZ", campo(d, R.id.tConductor).getText().toString());
        assertEquals("FLOTA SUR", campo(d, R.id.tempresa).getText().toString());
        assertEquals("A", campo(d, R.id.tEstado).getText().toString());
        campo(d, R.id.tDetalle).setText("ERROR DE DIGITACION");
        clic(d, R.id.btn_fire);
        assertEquals("Tasa de Uso anulada satisfactoriamente", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // The annulment sets state I, the reason, the user and today's date on 57 alone; tasa 55
        // keeps S.
        assertEquals("I ERROR DE DIGITACION OPER", valor("select concat_ws(' ',taesttas,tadesanu,tausuanu) from tatasa "
                + "where tacodtas='57' and tafecanu=curdate()"));
        assertEquals("S", valor("select taesttas from tatasa where tacodtas='55'"));
        // One audit row is written to setransac, with operation ANULAR and module ANULA TASA.
        assertEquals("SE ANULO LA TASA 57 - ERROR DE DIGITACION ANULA TASA", valor("select concat_ws(' ',trcoment,trmodulo) "
                + "from setransac where trcodusu='OPER' and troperac='ANULAR'"));
    }

    @Test
    public void anulaTasaRefusesEmptyTasaOrReasonAndReportsAnUnknownTasa() throws Exception {
        a.btnAnular.performClick();
        Dialog d = dialogo();
        // An unknown number leaves the fields empty and only warns.
        campo(d, R.id.tTasa).setText("99");
        clic(d, R.id.btn_cargar);
        assertEquals("No se ha encontrado la Tasa de Uso", ShadowToast.getTextOfLatestToast());
        assertEquals("", campo(d, R.id.tPlaca).getText().toString());
        campo(d, R.id.tTasa).setText("");
        campo(d, R.id.tDetalle).setText("MOTIVO");
        clic(d, R.id.btn_fire);
        // The expected messages end in a space, as the dialog builds them.
        assertEquals("No se ha digitado la Tasa ", ShadowToast.getTextOfLatestToast());
        campo(d, R.id.tTasa).setText("55");
        clic(d, R.id.btn_cargar);  // loading clears the reason
        clic(d, R.id.btn_fire);
        assertEquals("No se ha digitado el Motivo de la Anulación ", ShadowToast.getTextOfLatestToast());
        // After each refusal the dialog stays open, and neither tatasa nor setransac changes.
        assertTrue(d.isShowing());
        assertEquals("S", valor("select taesttas from tatasa where tacodtas='55'"));
        assertEquals("0", valor("select count(*) from setransac"));
    }

    /** Opens ConsultaTasa, sets the range and radios, presses "Cargar"; returns the table. */
    static TableLayout consulta(Dialog d, String desde, String hasta, int fecha, int busca, String texto) {
        campo(d, R.id.tFecini).setText(desde);
        campo(d, R.id.tFecFin).setText(hasta);
        ((RadioButton) d.findViewById(fecha)).setChecked(true);
        ((RadioButton) d.findViewById(busca)).setChecked(true);
        campo(d, R.id.tBuscaPlaca).setText(texto);
        clic(d, R.id.btn_cargar);
        return (TableLayout) d.findViewById(R.id.tableLayout);
    }

    @Test
    public void consultaTasaListsADepartedTasaAndRecordsItsPerimeterControl() throws Exception {
        a.btnConsuTas.performClick();
        Dialog d = dialogo();
        // The February 2024 departure range holds only tasa 55, which left on the 10th at 09:15.
        TableLayout tabla = consulta(d, "2024-02-01", "2024-02-28", R.id.radio_Salida, R.id.radio_Placa, "");
        assertEquals(1, tabla.getChildCount());
        TableRow fila = (TableRow) tabla.getChildAt(0);
        assertEquals("55", texto(fila, R.id.lTasa));
        // The departure shows as day-month-year in two digits each, and the hour has no leading
        // zero.
        assertEquals("10-02-24 9:15", texto(fila, R.id.lFecha));
        assertEquals("FLOTA SUR", texto(fila, R.id.lEmpresa));
        assertEquals("ABC123", texto(fila, R.id.lPlaca));
        // 15 Pj is the passenger count of tasa 55: tapasori 10 plus tapastra 5.
        assertEquals("ARMENIA - CALI   (15 Pj)", texto(fila, R.id.lRuta));

        // Tapping the tasa number opens the perimeter-control dialog filled from that tasa. It
        // shows the caja, the plate, the cédula from tadettas with its driver's name, the
        // operator's name, and the alcohol test number 77 from tanumpru.
        fila.findViewById(R.id.lTasa).performClick();
        Dialog p = dialogo();
        assertEquals("55", campo(p, R.id.tTasa).getText().toString());
        assertEquals("10", campo(p, R.id.tCaja).getText().toString());
        assertEquals("ABC123", campo(p, R.id.tPlaca).getText().toString());
        assertEquals("111", campo(p, R.id.txtCedular).getText().toString());
        assertEquals("JUAN PEREZ", campo(p, R.id.tConductor).getText().toString());
        assertEquals("OPERARIO UNO", campo(p, R.id.tOperario).getText().toString());
        assertEquals("77", campo(p, R.id.Talcohol).getText().toString());
        campo(p, R.id.Ttransgre).setText("4455");
        campo(p, R.id.tObserva).setText("SIN NOVEDAD");
        clic(p, R.id.btn_fire);
        assertFalse(p.isShowing());
        // L1 and C9 are the only place and concept rows, so they are the ones saved. The trailing
        // space is resegusu stored as an empty string, since MySQL concat_ws skips NULLs but not
        // empty strings.
        assertEquals("55 10 L1 4455 C9 OPER SIN NOVEDAD ABC123 111 ", valor("select concat_ws(' ',recodtas,recodcaj,recodlug,"
                + "renumtra,recodinf,recodusu,reobsreg,replaveh,recodcon,resegusu) from prregistro where date(refecreg)=curdate()"));
        assertEquals("SE REGISTRO EL CONTROL PERIMETRAL DE LA TASA 55  CONTROL DE PERIMETRAL", valor("select concat_ws(' ',"
                + "trcoment,trmodulo) from setransac where trcodusu='OPER' and trfectra=curdate()"));
    }

    @Test
    public void consultaTasaFiltersByEachDateTypeAndSearchRadio() throws Exception {
        a.btnConsuTas.performClick();
        Dialog d = dialogo();
        // tasa 55: sold in January 2024, departed in February, annulled date in March, shift of April
        int[][] casos = {{R.id.radio_Factu, 1}, {R.id.radio_Salida, 2}, {R.id.radio_Anulada, 3}, {R.id.radio_Turno, 4}};
        for (int[] c : casos) {
            // c[1] is the month, so the sale-date case searches January 2024, the departure case
            // February, and so on.
            String mes = "2024-0" + c[1];
            TableLayout tabla = consulta(d, mes + "-01", mes + "-28", c[0], R.id.radio_Placa, "");
            assertEquals(mes, 1, tabla.getChildCount());
            assertEquals(mes, "55", texto(tabla.getChildAt(0), R.id.lTasa));
        }
        // A range across both years with the sale-date radio lists both tasas.
        TableLayout tabla = consulta(d, "2023-01-01", "2024-12-31", R.id.radio_Factu, R.id.radio_Placa, "");
        assertEquals(2, tabla.getChildCount());
        assertEquals("55", texto(tabla.getChildAt(0), R.id.lTasa));  // newest departure first
        // Each search radio with its text (plate, interno or tasa number) is expected to find tasa
        // 56 alone.
        Object[][] busquedas = {{R.id.radio_Placa, "XYZ999"}, {R.id.radio_Interno, "40"}, {R.id.radio_Tasa, "56"}};
        for (Object[] b : busquedas) {
            tabla = consulta(d, "2023-01-01", "2024-12-31", R.id.radio_Factu, (int) b[0], (String) b[1]);
            assertEquals((String) b[1], 1, tabla.getChildCount());
            assertEquals("XYZ999", texto(tabla.getChildAt(0), R.id.lPlaca));
        }
        sql("update tatasa set taesttas='A' where tacodtas='56'");  // not departed: not listed
        tabla = consulta(d, "2023-01-01", "2023-12-31", R.id.radio_Factu, R.id.radio_Placa, "");
        // Reloading also removes the earlier rows from the table.
        assertEquals(0, tabla.getChildCount());
        assertEquals("Consulta sin Resultados", ShadowToast.getTextOfLatestToast());
    }

    /** A real PNG of that size, in base 64. */
    static String png(int ancho, int alto) {
        // Compressing an empty bitmap yields real PNG bytes, and base 64 lets them go into the SQL
        // through from_base64.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void consultaTasaRowShowsCardSupportImageAndAlcoholTest() throws Exception {
        // The two images differ in size, 3 by 2 on the vehicle card and 5 by 4 for the tasa's
        // support, so each button's dialog can be told apart by the bitmap it shows.
        sql("update tavehicu set vefottar=from_base64('" + png(3, 2) + "') where veplaveh='ABC123'",
                "insert into sitt_soporte.tasoportetasa values ('55','10',from_base64('" + png(5, 4) + "'))",
                "insert into taprueba values ('0031','55','ABC123','0','2024-02-10','09:00','ALC-7','E1','R1','111','OPER')");
        a.btnConsuTas.performClick();
        Dialog d = dialogo();
        TableRow fila = (TableRow) consulta(d, "2024-02-01", "2024-02-28", R.id.radio_Salida, R.id.radio_Placa, "")
                .getChildAt(0);

        // btn_aceptar shows the vehicle's card photo from tavehicu.
        fila.findViewById(R.id.btn_aceptar).performClick();
        Bitmap tarjeta = ((BitmapDrawable) ((ImageView) dialogo().findViewById(R.id.ImgLogo)).getDrawable()).getBitmap();
        assertEquals(3, tarjeta.getWidth());
        assertEquals(2, tarjeta.getHeight());

        // btn_cancel shows the support image kept for tasa 55 and caja 10 in sitt_soporte.
        fila.findViewById(R.id.btn_cancel).performClick();
        Bitmap soporte = ((BitmapDrawable) ((ImageView) dialogo().findViewById(R.id.ImgLogo)).getDrawable()).getBitmap();
        assertEquals(5, soporte.getWidth());

        fila.findViewById(R.id.btn_Alcoho).performClick();
        Dialog p = dialogo();
        // Test number 0031 is expected as 31, with the driver from cédula 111 and the operator
        // from OPER.
        assertEquals("31", campo(p, R.id.tPrueba).getText().toString());
        assertEquals("2024-02-10", campo(p, R.id.tFecha).getText().toString());
        assertEquals("JUAN PEREZ", campo(p, R.id.tConductor).getText().toString());
        assertEquals("OPERARIO UNO", campo(p, R.id.tOperario).getText().toString());
        assertEquals("0", campo(p, R.id.tResultado).getText().toString());
        assertEquals("ALC-7", campo(p, R.id.tSerial).getText().toString());
    }

    @Test
    public void perifericoByPlateOpensWithoutTasaAndChecksPlateAndCedula() throws Exception {
        a.btnConsuTas.performClick();
        Dialog d = dialogo();
        campo(d, R.id.tBuscaPlaca).setText("NOE000");
        // An unknown plate only warns, and no new dialog opens over the search.
        clic(d, R.id.buttonPerif);
        assertEquals("No se ha encontrado el Vehciculo", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == d);

        campo(d, R.id.tBuscaPlaca).setText("ABC123");
        clic(d, R.id.buttonPerif);
        Dialog p = dialogo();
        // Opened from a plate, the dialog has tasa 0, and the company comes from the vehicle's
        // tavehicu row.
        assertEquals("0", campo(p, R.id.tTasa).getText().toString());
        assertEquals("ABC123", campo(p, R.id.tPlaca).getText().toString());
        assertEquals("FLOTA SUR", campo(p, R.id.tEmpresa).getText().toString());
        clic(p, R.id.btn_fire);
        assertEquals("No se ha Registrado Cédula ", ShadowToast.getTextOfLatestToast());
        campo(p, R.id.tPlaca).setText("");
        campo(p, R.id.txtCedular).setText("222");
        // Typing the cédula fills in the driver's name with no button press.
        assertEquals("ANA GIL", campo(p, R.id.tConductor).getText().toString());
        clic(p, R.id.btn_fire);
        assertEquals("No se ha Registrado Placa ", ShadowToast.getTextOfLatestToast());
        // Neither refusal wrote a row.
        assertEquals("0", valor("select count(*) from prregistro"));

        campo(p, R.id.tPlaca).setText("ABC123");
        ((CheckBox) p.findViewById(R.id.checkBox)).setChecked(true);
        // With the box checked, the save looks up the second agent, so removing AG2 makes it
        // refuse.
        sql("delete from seusuario where uscodusu='AG2'");
        clic(p, R.id.btn_fire);
        assertEquals("No se ha encontrado el Usuario", ShadowToast.getTextOfLatestToast());
        sql("insert into seusuario(uscodusu,usnomusu) values ('AG2','AGENTE DOS')");
        clic(p, R.id.btn_fire);
        assertFalse(p.isShowing());
        // The name of AG2 ends up in mGlobales.sSegundoAgente. In the row checked next, one of the
        // doubled spaces is the empty caja, since no tasa was loaded.
        assertEquals("AGENTE DOS", mGlobales.sSegundoAgente);
        // without a transgression number the concept is left out
        assertEquals("0  L1  ABC123 222 AG2", valor("select concat_ws(' ',recodtas,recodcaj,recodlug,recodinf,replaveh,"
                + "recodcon,resegusu) from prregistro"));
        assertEquals("1", valor("select count(*) from setransac where trmodulo='CONTROL DE PERIMETRAL'"));
    }

    @Test
    public void perifericoRefusesAConceptThatIsNoLongerThere() throws Exception {
        a.btnConsuTas.performClick();
        Dialog d = dialogo();
        TableRow fila = (TableRow) consulta(d, "2024-02-01", "2024-02-28", R.id.radio_Salida, R.id.radio_Placa, "")
                .getChildAt(0);
        fila.findViewById(R.id.lTasa).performClick();
        Dialog p = dialogo();
        // The concept row is removed after the dialog has loaded, so the save finds C9 no longer
        // there.
        sql("delete from taconcepto");
        clic(p, R.id.btn_fire);
        assertEquals("No se ha encontrado el Concepto", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the save button enabled for another try.
        assertTrue(p.findViewById(R.id.btn_fire).isEnabled());
        assertEquals("0", valor("select count(*) from prregistro"));
    }

    @Test
    public void consultaTasaNeedsItsPermissionAndAnulaTasaNeedsABox() throws Exception {
        assertTrue(a.btnConsuTas.isEnabled());
        // Removing FlisTasas disables the button once the screen is rebuilt. Changing every caja
        // to type P makes caja 10 not found when annulling.
        sql("delete from sepermis where pecodpan='FlisTasas'", "update tacajas set catipcaj='P'");
        a = Robolectric.buildActivity(Operativo.class).setup().get();
        assertFalse(a.btnConsuTas.isEnabled());
        a.btnAnular.performClick();
        Dialog d = dialogo();
        campo(d, R.id.tTasa).setText("55");
        clic(d, R.id.btn_cargar);
        assertEquals("No se ha encontrado la Caja", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void perifericoKeepsSaveEnabledAfterAFailedInsert() throws Exception {
        a.btnConsuTas.performClick();
        Dialog d = dialogo();
        campo(d, R.id.tBuscaPlaca).setText("ABC123");
        clic(d, R.id.buttonPerif);
        Dialog p = dialogo();
        campo(p, R.id.txtCedular).setText("222");
        // Renaming the table makes the insert fail. The finally block renames it back even if the
        // click throws, so the retry below and later tests find it.
        sql("rename table prregistro to prregistro_fuera");
        try {
            clic(p, R.id.btn_fire);
        } finally {
            sql("rename table prregistro_fuera to prregistro");
        }
        assertEquals("Error en Consulta", ShadowToast.getTextOfLatestToast());
        assertTrue(p.findViewById(R.id.btn_fire).isEnabled());
        // The same dialog, with its button still enabled, saves once the table is back, and
        // exactly one row results.
        clic(p, R.id.btn_fire);
        assertFalse(p.isShowing());
        assertEquals("1", valor("select count(*) from prregistro"));
    }
}
