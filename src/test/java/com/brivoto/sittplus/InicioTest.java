package com.brivoto.sittplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends BaseDatos {

    @Test
    public void operativoEnablesOnlyThePermittedButtons() throws Exception {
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
            if ((int) p[1] != 0) assertTrue(p[0].toString(), a.findViewById((int) p[1]) != null);
            else assertEquals(1, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
        }
    }
}
