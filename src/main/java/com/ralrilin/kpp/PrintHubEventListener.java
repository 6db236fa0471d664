/*
 * Listens for UDP datagrams on port 9879 and passes each non-empty payload, decoded as text, to
 * the IPrintHubEvents callback. run blocks in a receive loop on its own thread while the volatile
 * isRunning flag holds. stopListener, called from another thread, clears the flag and closes the
 * shared socket, which unblocks receive so the loop ends.
 */
package com.ralrilin.kpp;

import android.util.Log;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

class PrintHubEventListener implements Runnable{
    private final String TAG = PrintHubEventListener.class.getSimpleName();
    final int LISTEN_PORT = 9879;

    IPrintHubEvents eventListerner = null;
    volatile boolean isRunning;
    volatile DatagramSocket socket;

    public PrintHubEventListener(IPrintHubEvents listener) {
        eventListerner = listener;
    }

    public void stopListener() {
        isRunning = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public void run() {
        if (!isRunning) {
            isRunning = true;
        }else{
            return;
        }

        try  {
            //Keep a socket open to listen to all the UDP trafic that is destined for this port
            socket = new DatagramSocket(LISTEN_PORT);
        } catch (Exception e) {
            Log.w(TAG, "start udp server failed", e);
            // A bind failure clears the flag, so run returns without entering the receive loop.
            isRunning = false;
        }

        if(isRunning){
            byte[] buf = new byte[1024];
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            // Works on a local copy because stopListener may set the field to null while this loop
            // is still running.
            DatagramSocket listenSocket = socket;
            Log.d(TAG, "Listening on the Event notification now!");

            while(isRunning && listenSocket != null && !listenSocket.isClosed()) {
                try {
                    Log.d(TAG, "Ready to receive next events!");
                    listenSocket.receive(dp);
                    handleDataRecived(dp);
                } catch (IOException e) {
                    // A close from stopListener lands here, and the loop condition then ends the
                    // loop; other receive errors are logged and receiving continues.
                    Log.w(TAG, "Failed to receive event notification", e);
                }
            }
        }
    }

    private void handleDataRecived(DatagramPacket packet) {
        Log.d(TAG, "Receive UDP broadcast message from [" +
                packet.getAddress().getHostAddress() + ":" + packet.getPort() +
                "] length:" + packet.getLength());

        if(eventListerner!=null) {
            // Only the received bytes are decoded, using the platform default charset; datagrams
            // longer than the 1024-byte buffer arrive truncated.
            String event= new String(packet.getData(),0,packet.getLength());

            if (event != null && event.length() > 0) {
                Log.d(TAG, "Receive Event:" + event);
                eventListerner.onPrintHubEvents(event);
            }else{
                Log.w(TAG, "Receive Empty Event!");
            }
        }
    }
}
