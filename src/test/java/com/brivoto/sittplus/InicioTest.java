/*
 * Checks the login screen against the local database, and the screens that open from it. ingresar
 * seeds one user, some parameters and caja 10, fills the login fields and presses a module button.
 * The tests then read the started intent, the globals and the latest toast. Two more tests open
 * Operativo under a set of permissions and build the small screens to see that their layouts load.
 */
package com.brivoto.sittplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends BaseDatos {

    /**
     * The password is stored as the server's SHA2 hash of clave1, the same function the login
     * query applies. No GDT row is seeded and sGDT is set to TRN first, so a missing parameter can
     * be seen to keep its earlier value. sUsuarioSys is cleared so that a failed login leaves it
     * empty.
     */
    private fLogin ingresar(String usuario, String clave, int boton) throws Exception {
        sql("insert into seusuario(uscodusu,usnomusu,usclausu) values ('ANA','ANA PEREZ',SHA2('clave1',256))",
                "insert into separame(pacodpar,pavalpar) values ('VCT','3000'),('NIT','900123'),('NOMBRECORTO','TERMINAL X')",
                "insert into tacajas(cacodcaj,canomcaj,cacodter) values ('10','CAJA 10','63001')");
        mGlobales.sUsuarioSys = "";
        mGlobales.sGDT = "TRN";
        fLogin a = Robolectric.buildActivity(fLogin.class).setup().get();
        a.tServidor.setText("127.0.0.1");
        a.tUsuario.setText(usuario);
        a.tClave.setText(clave);
        a.tImpresora.setText("IMP1");
        // The click runs Ingresar straight away, since Ingresar waits on each query, so the
        // results can be checked as soon as it returns.
        a.findViewById(boton).performClick();
        return a;
    }

    @Test
    public void rightPasswordOpensTheModuleWithTheGlobalsFromTheDatabase() throws Exception {
        Intent abierta = shadowOf(ingresar("ANA", "clave1", R.id.btnTarificador)).getNextStartedActivity();
        assertEquals(tarificador.class.getName(), abierta.getComponent().getClassName());
        assertEquals("ANA", mGlobales.sUsuarioSys);
        assertEquals("ANA PEREZ", mGlobales.sNombreSys);
        assertEquals("IMP1", mGlobales.sImpresora);
        assertEquals("3000", mGlobales.sVCT);
        assertEquals("900123", mGlobales.sNIT);
        assertEquals("TERMINAL X", mGlobales.sNOMBRECORTO);
        assertEquals("TRN", mGlobales.sGDT);
        // BaseDatos sets mGlobales.sCaja to 10, so the terminal comes from the seeded caja 10 row.
        assertEquals("63001", mGlobales.sCodTer);
    }

    @Test
    public void wrongPasswordOpensNothingAndSaysSo() throws Exception {
        assertNull(shadowOf(ingresar("ANA", "otra", R.id.btnOperativo)).getNextStartedActivity());
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertEquals("", mGlobales.sUsuarioSys);
    }

    @Test
    public void operativoEnablesOnlyThePermittedButtons() throws Exception {
        // OPER has Fsalida with 0 and no Fmonitoreo row of its own; only OTRO has one. Just three
        // buttons are expected enabled.
        sql("insert into sepermis(pecodusu,pecodpan,pevizper) values ('OPER','Facceso','1'),('OPER','Fsalida','0'),"
                + "('OPER','Fanulatas','1'),('OPER','Fsalidasman','1'),('OTRO','Fmonitoreo','1')");
        Operativo a = Robolectric.buildActivity(Operativo.class).setup().get();
        assertTrue(a.btnAcceso.isEnabled());
        assertTrue(a.btnAnular.isEnabled());
        assertTrue(a.btnDiasAnt.isEnabled());
        for (Button b : new Button[]{a.btnSalida, a.btnTransgre, a.btnAutomo, a.btnConductor, a.btnMonitoreo}) {
            assertTrue(!b.isEnabled());
        }
    }

    @Test
    public void oneLineScreensOpenWithTheirLayouts() {
        Object[][] pantallas = {
                {registraTr.class, R.id.tDireccion}, {fila_tarifica.class, 0}, {fila_tasas.class, R.id.lTasa},
                {fila_tasas_emp.class, 0}, {filacerrarturnoTar.class, R.id.tTarifa}, {fvehiculo.class, R.id.tInterno},
                {fverPrueba.class, R.id.tSerial}};
        for (Object[] p : pantallas) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) p[0]).setup().get();
            // An id of 0 marks a screen with no view to look up; then exactly one child under the
            // content view is expected. The class name serves as the failure message.
            if ((int) p[1] != 0) assertTrue(p[0].toString(), a.findViewById((int) p[1]) != null);
            else assertEquals(1, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
