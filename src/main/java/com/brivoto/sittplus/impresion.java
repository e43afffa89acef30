/*
 * Drives a Bluetooth link to a paired device whose name equals mGlobales.sImpresora. findBT picks
 * the device from the bonded set, openBT builds an RFCOMM socket for it, connects and starts a
 * background reader, sendData writes newline-terminated text to the output stream, and closeBT
 * stops the reader and releases the streams and socket. The instance fields carry the state
 * between these calls, and the volatile stopWorker flag links the caller's thread and the reader
 * thread. Errors are caught and printed, and findBT and openBT report them by returning false.
 */
package com.brivoto.sittplus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.ParcelUuid;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Talks to a paired Bluetooth device over an RFCOMM socket. The order is findBT, then openBT, then
 * sendData, and closeBT to stop the reader thread and close the connection.
 */
public class impresion {
    /**
     * Goes up by one each time findBT matches a device by name and is never reset here, so
     * repeated calls keep adding to it.
     */
    int IndiceDevice = 0;
    BluetoothSocket mmSocket = null;
    BluetoothDevice mmDevice;
    /**
     * Both fields hold the well-known Serial Port Profile UUID; createBluetoothSocket may
     * overwrite MY_UUID with the adapter's first UUID, while the socket itself is always built
     * from uuid.
     */
    UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    // needed for communication to bluetooth
    BluetoothAdapter mBluetoothAdapter;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Written on the caller's thread by findBT, beginListenForData and closeBT and read by the
     * reader loop, so it is volatile to make each change visible there.
     */
    volatile boolean stopWorker;
    private int type;


    boolean findBT(Context context) {
        try {
            // Setting the flag first ends any reader loop left from an earlier openBT before a new
            // device is chosen.
            stopWorker = true;
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(context,"No bluetooth adapter available",Toast.LENGTH_SHORT).show();
            }

            // The enable request only launches the system dialog and does not wait for the answer,
            // so the lookup below runs against the adapter as it is at this moment.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivity(enableBluetooth);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (Iterator<BluetoothDevice> iterator = pairedDevices
                        .iterator(); iterator.hasNext();) {
                    BluetoothDevice device = iterator.next();
                    // Only the first paired device whose name equals mGlobales.sImpresora is kept;
                    // if none matches, mmDevice keeps whatever value it had before.
                    if (device.getName().equals(mGlobales.sImpresora))
                    {
                        mmDevice = device;
                        IndiceDevice = IndiceDevice + 1;
                        break;
                    }

                }
            }
            // True means the lookup ran without an exception, not that a matching device was
            // found.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // this method is used to connect with remote device to initiate bluetooth socket
    private BluetoothSocket createBluetoothSocket(BluetoothDevice device,
                                                  Context context) throws IOException {
        int indi = 0;
        try {

            // getUuids is reached through reflection; a reflection failure is only printed, and
            // the method still goes on to build the socket.
            BluetoothAdapter currentBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            Method getUuidsMethod = BluetoothAdapter.class.getDeclaredMethod(
                    "getUuids", null);
            ParcelUuid[] uuids = (ParcelUuid[]) getUuidsMethod.invoke(
                    currentBluetoothAdapter, null);

            if (uuids != null) {
                for (ParcelUuid tmpUuid : uuids) {
                    ++indi;
                    // indi counts the UUIDs seen, so only the first one, at indi 1, is copied into
                    // MY_UUID and the rest are skipped.
                    if (indi == 1) {
                        // Create UUID from string
                        MY_UUID = UUID.fromString(tmpUuid.getUuid().toString());
                    }
                }
            } else {
                Toast.makeText(context, "Uuids no encontrados, asegura habilitar Bluetooth!",Toast.LENGTH_SHORT).show();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The socket is made from the fixed uuid field whatever the loop found, and it is returned
        // unconnected; openBT connects it.
        return device.createRfcommSocketToServiceRecord(uuid);
    }

    // this method is used to connect to bluetooth
    boolean openBT(final Context context) throws IOException {
        try {
            // Any failure from here on, including a null mmDevice or a refused connection, lands
            // in the catch, which calls closeBT to release whatever was opened.
            mmSocket = createBluetoothSocket(mmDevice, context);

            // An ongoing device discovery slows a connection attempt, so it is cancelled before
            // connecting.
            mBluetoothAdapter.cancelDiscovery();
            // connect() blocks until it succeeds or throws. A failure closes the socket, and openBT returns false.
            if (!mmSocket.isConnected())
                mmSocket.connect();

            // The reader started next polls mmInputStream, so both streams must be taken from the
            // connected socket before beginListenForData runs.
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData(context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeBT(context);
        }
        return false;
    }

    // this method starts a thread to listen if something is available
    void beginListenForData(final Context context) {
        try {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; otherwise the constructor throws, the catch prints it and no reader
            // starts.
            final Handler handler = new Handler();
            // this is the ASCII code for a newline character
            final byte delimiter = 10;
            // Resetting the flag, position and buffer lets a new reader start cleanly after findBT
            // or closeBT has set stopWorker.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted()
                            && !stopWorker) {
                        try {
                            // available() reports what can be read without blocking, so the loop
                            // reads only when bytes are waiting and otherwise rechecks its stop
                            // conditions.
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline ends a line: for bytes 'O', 'K', 10 the first two
                                    // fill readBuffer, then the 10 copies those 2 bytes out as
                                    // "OK" and resets the position to 0.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(
                                                encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });

                                    } else if (readBufferPosition < readBuffer.length) {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (IOException ex) {
                            // A read error, such as one raised once closeBT closes the stream,
                            // ends the loop.
                            stopWorker = true;
                        }
                    }
                }
            });

            workerThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // this method sends data to the device
    void sendData(Context context, String texto)
            throws IOException {
        try {
            String msg = texto.toString();
            // Each message gets a trailing newline, so "ABC" goes out as the bytes A, B, C, 10 in
            // the platform default charset; before a successful openBT mmOutputStream is null and
            // the resulting exception is only printed.
            msg += "\n";
            if (!msg.getBytes().equals(null))
                mmOutputStream.write(msg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // stop listening for data from the bluetooth printer.
    void closeBT(Context context) throws IOException {
        try {
            // Stops the reader thread, then closes the streams and the socket.
            stopWorker = true;
            // Closing the streams also makes a pending read fail, which stops the reader even if
            // it has not yet seen the flag; the null checks let closeBT run after a partly failed
            // openBT.
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            if (mmSocket != null) mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
