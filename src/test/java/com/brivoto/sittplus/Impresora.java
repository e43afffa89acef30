package com.brivoto.sittplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

/**
 * Test helper: a paired Bluetooth device named as mGlobales.sImpresora stands for the printer. A
 * thread reads what the app writes to each socket that the given impresion opens (the socket's
 * pipe is small, so it is read while the app writes).
 */
class Impresora {

    private final ByteArrayOutputStream recibido = new ByteArrayOutputStream();

    Impresora(final impresion imp) {
        mGlobales.sImpresora = "IMPRESORA";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice dispositivo = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dispositivo).setName(mGlobales.sImpresora);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dispositivo));
        Thread lector = new Thread(new Runnable() {
            public void run() {
                BluetoothSocket leido = null;
                InputStream sink = null;
                try {
                    while (true) {
                        BluetoothSocket actual = imp.mmSocket;
                        if (actual != leido && actual != null) {
                            leido = actual;
                            sink = shadowOf(actual).getOutputStreamSink();
                        }
                        while (sink != null && sink.available() > 0) recibido.write(sink.read());
                        Thread.sleep(5);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        lector.setDaemon(true);
        lector.start();
    }

    /** All that the app has sent so far. */
    String texto() throws InterruptedException {
        Thread.sleep(200);
        synchronized (recibido) {
            return new String(recibido.toByteArray());
        }
    }
}
