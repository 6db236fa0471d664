package com.ralrilin.kpp;

import android.util.Log;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Finds a print hub by sending one datagram with the reply port and local time, then waiting for a
 * single reply that carries the API root URL.
 */
class PrintHubFinder {
    private final String TAG = PrintHubFinder.class.getSimpleName();
    private final String sendToIP = System.getProperty("kpp.discovery.address", "255.255.255.255");
    private IPrintHubEvents eventListener = null;
    private final int outPort = 9987;
    private int inPort ;
    private final int PACKET_LEN = 4096;


    PrintHubFinder(IPrintHubEvents listener){
        eventListener = listener;
        // The reply port is drawn from 9900 to 9999 and redrawn while it equals outPort 9987, so
        // replies never go to the request port.
        Random ran = new Random();
        this.inPort = outPort;
        while (inPort == outPort) {
            inPort = ran.nextInt(100) + 9900;
        }
    }

    /**
     * Each call starts two new threads. The sender sleeps 500 ms first so the reply socket is
     * bound before the request goes out.
     */
    public void startFindPrintHub() {
        Thread listenThread = new ListenThread();
        listenThread.start();
        Thread sendThread = new SendThread();
        sendThread.start();
    }

    /**
     * Reads exactly one reply, and later replies are ignored. On timeout, receive throws and the
     * catch logs it, so onPrintHubFound is not called.
     */
    class ListenThread extends Thread {
        @Override
        public void run() {
            DatagramSocket inSocket = null;
            try {
                //Listen on the inPort for any incoming broadcast
                inSocket = new DatagramSocket(inPort);
                byte[] inBuff = new byte[PACKET_LEN];
                DatagramPacket inPacket = new DatagramPacket(inBuff, inBuff.length);
                //Give up waiting for a response after 12 seconds
                inSocket.setSoTimeout(12000);
                inSocket.receive(inPacket);

                Log.d(TAG, "packet received from [" + inPacket.getAddress().getHostAddress() +
                        ":" + inPacket.getPort() + "] length:" + inPacket.getLength());

                if (inPacket.getLength() == 0) {
                    Log.w(TAG, "EMPTY packet received!");
                } else {
                    String apiRoot = new String(inBuff, 0, inPacket.getLength());
                    Log.d(TAG, "content:" + apiRoot);

                    if (eventListener != null) {
                        //The received packet contain the API root URL
                        PrintHub printHub = new PrintHub();
                        if(KPPSession.getSession().standaloneMode) {
                            //In standalone mode, replace the host of the received API URL with the loopback address
                            int i1 = apiRoot.indexOf("://");//scheme
                            int i2 = -1;//end of the host

                            if(i1 > 0){
                                // Starting at i1 + 4 skips "://" and the first host character.
                                for(int i = i1 + 4; i < apiRoot.length(); i++){
                                    char cNow = apiRoot.charAt(i);
                                    if( cNow == '/' || cNow == ':'){
                                        i2 = i;
                                        break;
                                    }
                                }
                            }
                            Log.d(TAG, "i1:" + i1 + " i2:"+ i2);

                            // With no scheme, or no ':' or '/' after the host, the URL is kept as
                            // received.
                            if (i1 > 0 && i2 > 0) {
                                apiRoot = apiRoot.substring(0, i1 + 3)
                                        + "127.0.0.1" + apiRoot.substring(i2);
                            }
                        }else{
                            //Replace a 'null' host with the loopback address
                            apiRoot = apiRoot.replace("null", "127.0.0.1");
                        }
                        Log.d(TAG, "API Root URL:" + apiRoot);
                        printHub.apiRootURL = apiRoot;
                        eventListener.onPrintHubFound(printHub);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "Listen Print Hub Response error", e);
            } finally {
                if(inSocket != null){
                    inSocket.close();
                }
            }
        }
    }

    class SendThread extends Thread {
        @Override
        public void run() {
            DatagramSocket outSocket = null;
            try {
                //Make sure listen server is running before sending broadcast
                Thread.sleep(500);
                outSocket = new DatagramSocket();
                outSocket.setBroadcast(true);
                //Tell the DM server where to send UDP broadcast message back to
                //Pack the time and port into the packet
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                //Send the local time (UTC plus zone and DST offsets)
                long offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
                // Epoch milliseconds shifted by the local offsets; in UTC+1 without DST this adds
                // 3600000.
                long timestamp = System.currentTimeMillis() + offset;
                // Sent as "<timestamp>:<port>", for example "1700003600000:9943".
                String outStr = String.valueOf(timestamp) + ":" + inPort;

                String targetDestIp = sendToIP;
                if(KPPSession.getSession().standaloneMode){
                    //In standalone mode, send to our own loopback address
                    targetDestIp = "127.0.0.1";
                }

                // Encoded with the platform default charset.
                DatagramPacket outPacket = new DatagramPacket(outStr.getBytes(),
                        outStr.getBytes().length, new InetSocketAddress(targetDestIp, outPort));

                //Send UPD broadcast
                outSocket.send(outPacket);
                Log.d(TAG, "packet was sent out: " + targetDestIp + ":" + outPort);
            } catch (Exception e) {
                Log.e(TAG, "SendThread Error", e);
            } finally {
                if(outSocket != null){
                    outSocket.close();
                }
            }
        }
    }
}
