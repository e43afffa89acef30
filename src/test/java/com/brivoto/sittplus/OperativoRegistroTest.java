/*
 * Drives the five registration dialogs of the Operativo activity under Robolectric: access, exit,
 * transgression, vehicle and driver. Each test seeds the database and fills fields, then checks
 * the rows written, the transaction log and the toasts or alerts for refused input. Seeding
 * helpers (catalogo, tasa, multas) run before abrir, because the dialogs look up the catalog while
 * text is typed. abrir keeps one activity in a for the whole test and stores the newest dialog in
 * d. escribir, leer, guardar and rechazo then act on d. rechazoSin forces a write failure by
 * hiding one table for a single save, and restores it in a finally block.
 */
package com.brivoto.sittplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Operativo: entry, exit, transgression, vehicle and driver, through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class OperativoRegistroTest extends BaseDatos {

    /**
     * Built only when null, so a second abrir in the same test opens its dialog on the same
     * activity, and a test that assigns a first keeps its own instance.
     */
    Operativo a;
    /**
     * The dialog that every field helper reads and writes; only abrir replaces it.
     */
    Dialog d;

    /** A company, a class of 40, a vehicle of 50 and a driver; an entry type with one route and city. */
    void catalogo() throws Exception {
        // The class capacity of 40 is below the vehicle's 50, so 51 passengers trip the vehicle
        // check while 41 passes it and trips the class check. The sepermis rows name, for user
        // OPER, the five panels these tests open. OPER is also the user recorded in the written
        // rows.
        sql("insert into taempresa values ('E1','COOTRANS')",
                "insert into taclase(clcodcla,clnomcla,clpascla) values ('C1','BUS',40)",
                "insert into tanivel values ('N1','BASICO')",
                "insert into tavehicu(veplaveh,vecodveh,vecodemp,vecodcla,vecodniv,vecapveh,vemodveh,venumtar) "
                        + "values ('ABC123','77','E1','C1','N1','50','2010','')",
                "insert into taconduc(cocodcon,conomcon,coapecon) values ('1094','JUAN','PEREZ')",
                "insert into tatiping(ticodtin,tinomtin,tidigpas,tiporemp) values ('T1','INTERMUNICIPAL','S','N')",
                "insert into taingdes values ('T1','O')",
                "insert into taruta values ('R1','ARMENIA-CALI','O')",
                "insert into taciudad values ('CI1','CALI')",
                "insert into tarutciu values ('R1','CI1')",
                "insert into sepermis(pecodusu,pecodpan,pevizper) values ('OPER','Facceso','1'),('OPER','Fsalida','1'),"
                        + "('OPER','Fcomparendos','1'),('OPER','Fautomotor','1'),('OPER','Fconductor','1')");
    }

    /** Opens Operativo, clicks the button and takes the dialog it shows. */
    void abrir(int boton) {
        if (a == null) a = Robolectric.buildActivity(Operativo.class).setup().get();
        a.findViewById(boton).performClick();
        d = ShadowDialog.getLatestDialog();
        // Runs pending work so the dialog's opening lookups have filled its fields and spinners
        // before the test reads them.
        idle();
    }

    void escribir(int id, String texto) {
        ((TextView) d.findViewById(id)).setText(texto);
        // Idling after setText lets the change listeners, such as the plate lookup that fills
        // company, number and capacities, finish before the next assertion.
        idle();
    }

    String leer(int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    void guardar() {
        // btn_fire is the save button that every dialog in this class shares.
        d.findViewById(R.id.btn_fire).performClick();
        idle();
    }

    /** Clicks save and returns the toast it shows. */
    String rechazo() {
        // Clearing first means the returned text belongs to this save, not to an earlier step.
        ShadowToast.reset();
        guardar();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks save while the table is gone, as a database that refuses the write would. */
    String rechazoSin(String tabla) throws Exception {
        // Renaming instead of dropping keeps the rows. The finally block renames the table back
        // even if the click or the toast read throws, so later statements in the test find the
        // table again.
        sql("rename table " + tabla + " to " + tabla + "_fuera");
        try {
            return rechazo();
        } finally {
            sql("rename table " + tabla + "_fuera to " + tabla);
        }
    }

    @Test
    public void accesoRegistraLaEntradaYNuevoAbreAutomotor() throws Exception {
        // A plate typed into an empty dialog shows company, internal number and both capacities,
        // and preselects the only route and city. Saving 20 passengers writes state A with codes
        // R1, T1 and CI1 under OPER, logs a CONTROL DE ACCESO transaction and clears the plate for
        // the next vehicle.
        catalogo();
        abrir(R.id.btnAcceso);
        escribir(R.id.tPlaca, "ABC123");
        assertEquals("COOTRANS", leer(R.id.lempresaVeh));
        assertEquals("77", leer(R.id.lInterno));
        assertEquals("50", leer(R.id.lCapVeh));
        assertEquals("40", leer(R.id.lCapCla));
        assertEquals("ARMENIA-CALI", ((Spinner) d.findViewById(R.id.sRuta)).getSelectedItem());
        assertEquals("CALI", ((Spinner) d.findViewById(R.id.sOrigen)).getSelectedItem());
        escribir(R.id.tOrigen, "20");
        guardar();
        assertEquals("ABC123|77|A|R1|20|T1|CI1|OPER", valor("select concat_ws('|',replaveh,recodveh,reestreg,recodrut,"
                + "repasori,retipreg,reciuori,recodusu) from taregistro"));
        assertEquals("CONTROL DE ACCESO", valor("select trmodulo from setransac where trcoment like "
                + "'SE REGISTRO EL INGRESO DEL VEHICULO ABC123%'"));
        assertEquals("", leer(R.id.tPlaca));

        // The new-vehicle button opens the vehicle dialog, recognised by its tInterno field.
        assertTrue(d.findViewById(R.id.btn_Nuevo).isEnabled());
        d.findViewById(R.id.btn_Nuevo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tInterno));
    }

    @Test
    public void accesoRechazaFaltantesCapacidadYVehiculoAdentro() throws Exception {
        catalogo();
        abrir(R.id.btnAcceso);
        escribir(R.id.tPlaca, "ABC123");
        assertEquals("No se ha digitado Pasajeros Origen ", rechazo());
        escribir(R.id.tOrigen, "51");
        // 51 is above the vehicle's 50.
        assertEquals("Cantidad Pasajeros supera capacidad vehiculo ", rechazo());
        escribir(R.id.tOrigen, "41");
        // 41 passes the vehicle's 50 but is above the class's 40, so the checks run vehicle first,
        // then class.
        assertEquals("Cantidad Pasajeros supera capacidad Clase Vehiculo ", rechazo());
        // The route is deleted after the dialog has loaded, so only the lookup made at save time
        // finds nothing, and focus moves to the route spinner.
        sql("delete from taruta");
        assertEquals("No se ha encontrado la Ruta", rechazo());
        assertTrue(d.findViewById(R.id.sRuta).isFocused());
        sql("insert into taruta values ('R1','ARMENIA-CALI','O')", "delete from taciudad");
        assertEquals("No se ha encontrado la Ciudad", rechazo());
        sql("insert into taciudad values ('CI1','CALI')");
        escribir(R.id.tOrigen, "20");
        // With route, city and a valid count of 20 restored, hiding taruta makes the query itself
        // fail, which yields the generic message. The count on the next line shows that none of
        // the refused saves wrote a record.
        assertEquals("Error en Consulta", rechazoSin("taruta"));
        assertEquals("0", valor("select count(*) from taregistro"));

        // An open entry (state A) for today makes the plate check refuse while the plate is typed,
        // before any save, and blank the field.
        sql("insert into taregistro(refecreg,rehorreg,replaveh,reestreg) values (curdate(),'08:00','ABC123','A')");
        ShadowToast.reset();
        escribir(R.id.tPlaca, "ABC123");
        assertEquals("El vehículo ya presenta registro de entrada", ShadowToast.getTextOfLatestToast());
        assertEquals("", leer(R.id.tPlaca));
    }

    /** An active tasa 501 of caja 10 sold to ABC123 for driver 1094, and its entry record. */
    void tasa() throws Exception {
        catalogo();
        mGlobales.sValidaAlcohoConTasaSalida = "N";
        // Tasa 501 is linked to ABC123 and driver 1094 through tadettas. Typing either the plate
        // or the tasa therefore fills the other. The open entry record is what the exit turns to
        // state I.
        sql("insert into tatasa(tacodtas,tacodcaj,tacodemp,tacodrut,tafectas,taesttas) values ('501','10','E1','R1',curdate(),'A')",
                "insert into tadettas values ('501','10','ABC123','77','1094')",
                "insert into taregistro(refecreg,rehorreg,replaveh,recodcon,reestreg) values (curdate(),'08:00','ABC123','0','A')");
    }

    @Test
    public void salidaPorPlacaCierraTasaYRegistro() throws Exception {
        tasa();
        abrir(R.id.btnSalida);
        escribir(R.id.tPlaca, "ABC123");
        assertEquals("501", leer(R.id.tTasa));
        assertEquals("ARMENIA-CALI", leer(R.id.tRuta));
        assertEquals("COOTRANS", leer(R.id.tEmpresa));
        assertEquals("JUAN PEREZ", leer(R.id.tNombre));
        escribir(R.id.tOrigen, "20");
        guardar();
        assertEquals("S|20|0|0|OPER", valor("select concat_ws('|',taesttas,tapasori,tapastra,tanumpru,taususal) from tatasa"));
        assertEquals("I|501|OPER", valor("select concat_ws('|',reestreg,recodtas,reususal) from taregistro"));
        // Expects exactly two transaction rows with this identical comment after one save.
        assertEquals("2", valor("select count(*) from setransac where trcoment="
                + "'SE REGISTRO LA SALIDA DEL VEHICULO ABC123 AL CONDUCTOR 1094 - 1094 - JUAN PEREZ CON NO. DE TASA:501'"));
        assertFalse(d.isShowing());
    }

    @Test
    public void salidaRechazaFaltantesYCapacidad() throws Exception {
        tasa();
        abrir(R.id.btnSalida);
        // With nothing typed, the plate is the first required field reported.
        assertEquals("No se ha digitado Placa del vehículo ", rechazo());
        // The tasa number alone fills plate and driver ID from tadettas.
        escribir(R.id.tTasa, "501");
        assertEquals("ABC123", leer(R.id.tPlaca));
        assertEquals("1094", leer(R.id.tCedula));
        escribir(R.id.tCedula, "");
        assertEquals("No se ha digitado la Cèdula del Conductor ", rechazo());
        escribir(R.id.tCedula, "1094");
        assertEquals("No se ha digitado Pasajeros Origen ", rechazo());
        escribir(R.id.tOrigen, "45");
        // Origin and transit are added: 45 + 6 = 51 is above the vehicle's 50. With transit
        // cleared, 45 passes 50 but is above the class's 40.
        escribir(R.id.tTransito, "6");
        assertEquals("Cantidad Pasajeros supera capacidad vehiculo ", rechazo());
        escribir(R.id.tTransito, "");
        assertEquals("Cantidad Pasajeros supera capacidad Clase Vehiculo ", rechazo());
        // The refused saves leave the tasa active, log nothing and keep the dialog open.
        assertEquals("A", valor("select taesttas from tatasa"));
        assertEquals("0", valor("select count(*) from setransac"));
        assertTrue(d.isShowing());
    }

    /** Concept, agent, box 10 at number 5, minimum wage 1000, and the ticket's header. */
    void multas() throws Exception {
        // Terminal 63001 matches the caja's cacodter, and sGDT TRN matches the segrumodusu row of
        // agent AG1. The fine value is VSM 1000 × concept tariff 15 = 15000.00. Counter canumcon 5
        // makes the next fine number 6.
        catalogo();
        mGlobales.sCodTer = "63001";
        mGlobales.sGDT = "TRN";
        mGlobales.sNOMBRECORTO = "TERMINAL ARMENIA";
        mGlobales.sNIT = "800123";
        sql("insert into separame values ('VSM','1000')",
                "insert into taconcepto values ('C01','PARQUEO PROHIBIDO',15)",
                "insert into seusuario(uscodusu,usnomusu) values ('AG1','AGENTE UNO')",
                "insert into segrumodusu values ('AG1','TRN','TER')",
                "insert into tacajas(cacodcaj,canomcaj,cacodter,canumcon) values ('10','CAJA 10','63001',5)");
    }

    @Test
    public void transgresionGuardaYImprimeDosCopias() throws Exception {
        multas();
        a = Robolectric.buildActivity(Operativo.class).setup().get();
        // Collects what the dialog prints, read back through texto().
        Impresora impresora = new Impresora();
        abrir(R.id.btnTransgre);
        // The number shown is canumcon 5 + 1.
        assertEquals("6", leer(R.id.tComparendo));
        escribir(R.id.tPlaca, "ABC123");
        escribir(R.id.tCedula, "1094");
        assertEquals("JUAN PEREZ", leer(R.id.tNombre));
        escribir(R.id.tUbicacion, "ANDEN 3");
        escribir(R.id.tObservacion, "BLOQUEA SALIDA");
        guardar();
        assertEquals("6|C01|AG1|15000.00|E1|77|1094|ANDEN 3|A", valor("select concat_ws('|',munummul,mucodcpt,mucodusu,"
                + "muvalmul,mucodemp,munumint,mucodcon,muubimul,muestmul) from tamultas"));
        // The caja counter is advanced to the number just used.
        assertEquals("6", valor("select canumcon from tacajas"));
        assertEquals("TRANSGRESION", valor("select trmodulo from setransac where trcoment='SE REGISTRO TRANSGRESION DEL VEHICULO ABC123'"));
        String impreso = impresora.texto();
        // Splitting with limit -1 and subtracting one counts occurrences, so each block must
        // appear in exactly two printed copies.
        assertEquals(2, impreso.split("TRANSGRESION No. 6\n", -1).length - 1);
        assertEquals(2, impreso.split("Placa      :ABC123-77\nCOOTRANS\nConductor:JUAN PEREZ\nLicencia:1094\n", -1).length - 1);
        assertTrue(impreso.startsWith("       TERMINAL ARMENIA        \n"));
        assertTrue(impreso.contains("C01-PARQUEO PROHIBIDO\nTarifa (SDMLV) :             15\n"));
        // The printer socket is left closed after printing.
        assertFalse(a.imp.mmSocket.isConnected());
        assertFalse(d.isShowing());
    }

    @Test
    public void transgresionSinImpresoraVehiculoOConductorNoGuarda() throws Exception {
        multas();
        // Sets a printer name that is not available, so the save stops at the alert. Clearing the
        // name afterwards lets later saves reach the vehicle and driver checks.
        mGlobales.sImpresora = "OTRA";
        abrir(R.id.btnTransgre);
        escribir(R.id.tPlaca, "ABC123");
        escribir(R.id.tCedula, "1094");
        guardar();
        assertEquals("Impresora no Disponible", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        mGlobales.sImpresora = "";
        escribir(R.id.tPlaca, "ZZZ999");
        assertEquals("No se ha encontrado el Vehículo", rechazo());
        escribir(R.id.tPlaca, "ABC123");
        escribir(R.id.tCedula, "1");
        assertEquals("No se ha encontrado el Conductor", rechazo());
        // No refused save writes a fine, and the counter stays at 5.
        assertEquals("0", valor("select count(*) from tamultas"));
        assertEquals("5", valor("select canumcon from tacajas"));
    }

    @Test
    public void automotorCreaYLuegoEditaElVehiculo() throws Exception {
        catalogo();
        abrir(R.id.btnAutomo);
        escribir(R.id.tPlaca, "XYZ789");
        escribir(R.id.tInterno, "88");
        escribir(R.id.tTarjeta, "TO-9");
        escribir(R.id.tCapacidad, "30");
        escribir(R.id.tModelo, "2015");
        Dialog vehiculo = d;
        // Confirming the date picker for SOAT stores today's date, checked below with
        // vefecsoa=curdate().
        vehiculo.findViewById(R.id.tfSoat).performClick();  // the other three dates keep today's default
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        d = vehiculo;
        guardar();
        assertEquals("Vehículo Registrado-Editado satisfactoriamente", ShadowToast.getTextOfLatestToast());
        // Class, level and company were never picked, so they take the only seeded values, C1, N1
        // and E1. The checked state box gives A.
        assertEquals("88|C1|A|30|2015|E1|TO-9|N1", valor("select concat_ws('|',vecodveh,vecodcla,vecodest,vecapveh,vemodveh,"
                + "vecodemp,venumtar,vecodniv) from tavehicu where veplaveh='XYZ789'"));
        assertEquals("1", valor("select count(*) from tavehicu where veplaveh='XYZ789' and vefecsoa=curdate()"));

        // Reopening and typing the saved plate loads its row and the class capacity of 40.
        abrir(R.id.btnAutomo);
        escribir(R.id.tPlaca, "XYZ789");
        assertEquals("88", leer(R.id.tInterno));
        assertEquals("40", leer(R.id.lCapacidadCla));
        assertEquals("2015", leer(R.id.tModelo));
        escribir(R.id.tCapacidad, "35");
        ((CheckBox) d.findViewById(R.id.cEstado)).setChecked(false);
        guardar();
        assertEquals("35|I", valor("select concat_ws('|',vecapveh,vecodest) from tavehicu where veplaveh='XYZ789'"));
        // Creating and editing the vehicle each log the same comment, so the count is 2.
        assertEquals("2", valor("select count(*) from setransac where trmodulo='AUTOMOTOR' and trcoment='SE REGISTRO EL VEHICULO XYZ789'"));
    }

    @Test
    public void automotorNombraLoQueFaltaOFalla() throws Exception {
        catalogo();
        abrir(R.id.btnAutomo);
        escribir(R.id.tPlaca, "ABC123");
        // The class is deleted after the dialog loaded, so only the save-time lookup fails and
        // focus moves to the class spinner. The level is tested the same way next.
        sql("delete from taclase");
        assertEquals("No se ha encontrado la Clase", rechazo());
        assertTrue(d.findViewById(R.id.sClase).isFocused());
        sql("insert into taclase values ('C1','BUS',40)", "delete from tanivel");
        assertEquals("No se ha encontrado el Nivel", rechazo());
        assertTrue(d.findViewById(R.id.sNivel).isFocused());
        sql("insert into tanivel values ('N1','BASICO')");
        escribir(R.id.tInterno, "");
        assertEquals("No se ha digitado el numero interno ", rechazo());
        escribir(R.id.tInterno, "88");
        // Hiding tavehicu turns a valid vehicle into a write error that logs no transaction.
        assertEquals("Error Registrando Vehículo", rechazoSin("tavehicu"));
        assertEquals("0", valor("select count(*) from setransac"));
    }

    @Test
    public void conductorCargaYEditaElConductor() throws Exception {
        catalogo();
        // The driver is given category C2, so the spinner selects it by its description C2
        // PUBLICO. covalhue 'N' leaves cHuella unchecked.
        sql("insert into tacategoria values ('B1','B1 PARTICULAR'),('C2','C2 PUBLICO')",
                "update taconduc set cocodcat='C2',conumlic='L-55',coestcon='A',covalhue='N' where cocodcon='1094'");
        abrir(R.id.btnConductor);
        escribir(R.id.tcedula, "1094");
        assertEquals("JUAN", leer(R.id.tnombre));
        assertEquals("L-55", leer(R.id.tlicencia));
        assertEquals("C2 PUBLICO", ((Spinner) d.findViewById(R.id.sCategori)).getSelectedItem());
        assertFalse(((CheckBox) d.findViewById(R.id.cHuella)).isChecked());
        escribir(R.id.tapellido, "PEREZ GOMEZ");
        escribir(R.id.ttelefono, "3001234567");
        guardar();
        assertEquals("Conductor Registrado-Editado satisfactoriamente", ShadowToast.getTextOfLatestToast());
        // Fields not edited (name, licence, category, state) are written back as loaded, next to
        // the new surname and phone.
        assertEquals("JUAN|PEREZ GOMEZ|A|N|L-55|C2|3001234567", valor("select concat_ws('|',conomcon,coapecon,coestcon,"
                + "covalhue,conumlic,cocodcat,cotelcon) from taconduc"));
        assertEquals("CONDUCTOR", valor("select trmodulo from setransac where trcoment='SE REGISTRO EL CONDUCTOR 1094 JUAN PEREZ GOMEZ'"));
        assertFalse(d.isShowing());
    }

    @Test
    public void conductorRechazaFaltantesYNombraElFallo() throws Exception {
        catalogo();
        sql("insert into tacategoria values ('B1','B1 PARTICULAR')");
        abrir(R.id.btnConductor);
        // ID 555 matches no driver, so name and surname stay empty and are reported in that order.
        escribir(R.id.tcedula, "555");
        assertEquals("No se ha digitado el Nombre ", rechazo());
        escribir(R.id.tnombre, "ANA");
        assertEquals("No se ha digitado el Apellido ", rechazo());
        escribir(R.id.tapellido, "RUIZ");
        // Hiding taconduc turns the complete input into a write error. No transaction is logged
        // and the dialog stays open.
        assertEquals("Error Registrando Conductor", rechazoSin("taconduc"));
        assertEquals("0", valor("select count(*) from setransac"));
        assertTrue(d.isShowing());
    }

    @Test
    public void automotorGuardaYLeeUnaPlacaConApostrofo() throws Exception {
        // Plate and card number containing a quote are stored verbatim and read back. The SQL
        // literals double the quote to match them.
        catalogo();
        abrir(R.id.btnAutomo);
        escribir(R.id.tPlaca, "O'B123");
        escribir(R.id.tInterno, "89");
        escribir(R.id.tTarjeta, "TO'9");
        guardar();
        assertEquals("89|TO'9", valor("select concat_ws('|',vecodveh,venumtar) from tavehicu where veplaveh='O''B123'"));
        assertEquals("1", valor("select count(*) from setransac where trcoment='SE REGISTRO EL VEHICULO O''B123'"));
        abrir(R.id.btnAutomo);
        escribir(R.id.tPlaca, "O'B123");
        assertEquals("TO'9", leer(R.id.tTarjeta));
    }

    @Test
    public void accesoYSalidaSinCapacidadesDelVehiculo() throws Exception {
        tasa();
        sql("update taregistro set reestreg='I'",
                "insert into tavehicu(veplaveh,vecodveh,vecodemp,vecodcla,vecodniv) values ('AB123','12','E1','C1','N1')");
        abrir(R.id.btnAcceso);
        escribir(R.id.tPlaca, "ABC123");
        // Typing AB123 after ABC123 makes the second lookup replace the first. The save succeeds
        // although AB123 has no capacities.
        escribir(R.id.tPlaca, "AB123");
        escribir(R.id.tOrigen, "20");
        guardar();
        assertEquals("1", valor("select count(*) from taregistro where replaveh='AB123'"));

        // Every capacity becomes 10 and ABC123's vehicle row is removed. 20 passengers would
        // exceed AB123's 10, so the tasa closing shows that capacities loaded for the earlier
        // plate are not applied to ABC123.
        sql("update tavehicu set vecapveh='10'", "delete from tavehicu where veplaveh='ABC123'");
        abrir(R.id.btnSalida);
        escribir(R.id.tPlaca, "AB123");
        escribir(R.id.tPlaca, "ABC123");
        escribir(R.id.tOrigen, "20");
        guardar();
        assertEquals("S", valor("select taesttas from tatasa"));
    }

    @Test
    public void transgresionImprimeElNumeroQueGuardaYSeReintenta() throws Exception {
        multas();
        a = Robolectric.buildActivity(Operativo.class).setup().get();
        Impresora impresora = new Impresora();
        abrir(R.id.btnTransgre);
        escribir(R.id.tPlaca, "ABC123");
        escribir(R.id.tCedula, "1094");
        // Hiding tamultas refuses the save and keeps the dialog open for a retry.
        assertEquals("Error Registrando Multa", rechazoSin("tamultas"));
        assertTrue(d.isShowing());
        sql("update tacajas set canumcon=9");  // another device registered fines meanwhile
        // The dialog was opened with counter 5, and the counter is now 9. The fine is saved and
        // printed as 10, so the number is taken from the caja at save time.
        guardar();
        assertEquals("10", valor("select munummul from tamultas"));
        assertTrue(impresora.texto().contains("TRANSGRESION No. 10\n"));

        // With no caja row at all, the next fine is numbered 1.
        sql("delete from tacajas");
        abrir(R.id.btnTransgre);
        escribir(R.id.tPlaca, "ABC123");
        escribir(R.id.tCedula, "1094");
        guardar();
        assertEquals("1", valor("select count(*) from tamultas where munummul=1"));
    }
}
