package com.brivoto.sittplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a paired Bluetooth device named as mGlobales.sImpresora stands for the printer. A
 * thread reads what the app writes to each socket that the device opens, in order (the socket's
 * pipe is small, so it is read while the app writes).
 */
class Impresora {

    /**
     * Gives each connection a socket of its own, as a real device does (Robolectric's hands out one
     * socket, which stays closed after closeBT), and keeps them in order. robolectric.properties
     * installs it.
     */
    @Implements(BluetoothDevice.class)
    public static class Dispositivo extends ShadowBluetoothDevice {
        static List<BluetoothSocket> sockets = new CopyOnWriteArrayList<>();

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            sockets.add(socket);
            return socket;
        }
    }

    private final ByteArrayOutputStream recibido = new ByteArrayOutputStream();
    private final List<BluetoothSocket> sockets = Dispositivo.sockets = new CopyOnWriteArrayList<>();

    Impresora() {
        mGlobales.sImpresora = "IMPRESORA";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice dispositivo = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dispositivo).setName(mGlobales.sImpresora);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dispositivo));
        Thread lector = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        for (BluetoothSocket socket : sockets) {
                            InputStream sink = shadowOf(socket).getOutputStreamSink();
                            while (sink.available() > 0) recibido.write(sink.read());
                        }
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
