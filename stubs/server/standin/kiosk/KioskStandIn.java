package standin.kiosk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for the photo kiosk in a store that joins the phone over Wi-Fi and pulls the photos and
 * order the phone's com.vallenor.kioskconnect.KioskWifiServer offers (protocol in that class). It
 * connects to the phone on this machine (loopback; port from the setting kioskconnect.port; it can
 * wait for the phone to start serving), asks
 * for the list, downloads each photo and the order file into its folder, prices the prints (the order
 * file's quantities, or one for each photo it got when the order gives none),
 * sends its "autosend" response (empty photos are unfulfillable) and closes. What it received stays
 * readable in its fields and in report().
 */
public class KioskStandIn {
    public final File folder;
    public final List<String> photos = new ArrayList<>();
    public String order = "", user = "", sent = "";
    /** The address the kiosk connects from (the phone serves only the kiosk's address). */
    public InetAddress from = InetAddress.getLoopbackAddress();
    /** Drops the connection after this many photos (a kiosk leaving the network); -1: never. */
    public int dropAfterPhotos = -1;
    /** How long pull() keeps trying to reach the phone before the phone serves (0: once). */
    public long waitForPhoneMs = 0;
    public String currency = "USD";
    public double pricePerPhoto = 0.29;

    public KioskStandIn(File folder) {
        this.folder = folder;
    }

    /** One session with the phone; false when the phone ended it before the kiosk closed it. */
    public boolean pull() throws JSONException {
        try (Socket s = connect()) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            JSONObject list = ask(in, out, new JSONObject().put("Command", "list"));
            user = list.getString("FirstName") + " " + list.getString("LastName") + " <" + list.getString("Email") + ">";
            JSONArray names = list.getJSONArray("Photos");
            List<String> unfulfillable = new ArrayList<>();
            for (int i = 0; i < names.length(); i++) {
                if (i == dropAfterPhotos) return true;
                String name = fetch(in, out, new JSONObject().put("Command", "photo").put("Index", i));
                if (new File(folder, name).length() == 0) unfulfillable.add(name);
                else photos.add(name);
            }
            if (list.getString("Order").length() > 0) order = fetch(in, out, new JSONObject().put("Command", "order"));
            JSONObject autosend = new JSONObject().put("Command", "autosend").put("Currency", currency)
                    .put("Revenue", String.format(Locale.US, "%.2f", pricePerPhoto * prints()))
                    .put("Unfulfillable", String.join(",", unfulfillable));
            ask(in, out, autosend);
            sent = autosend.toString();
            out.write("{\"Command\":\"close\"}\n".getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The prints to price: the quantities of the order file's lines when it gives them, else one a photo. */
    private int prints() throws IOException {
        if (order.isEmpty()) return photos.size();
        try {
            NodeList quantities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(folder, order)).getElementsByTagName("Quantity");
            int n = 0;
            for (int i = 0; i < quantities.getLength(); i++) n += Integer.parseInt(quantities.item(i).getTextContent().trim());
            return quantities.getLength() > 0 ? n : photos.size();
        } catch (ParserConfigurationException | SAXException | NumberFormatException e) {
            throw new IOException("order file not readable", e);
        }
    }

    /** Connects to the phone, trying again while it does not serve yet (for up to waitForPhoneMs). */
    private Socket connect() throws IOException {
        long end = System.currentTimeMillis() + waitForPhoneMs;
        while (true) {
            Socket s = new Socket();
            try {
                s.bind(new InetSocketAddress(from, 0));
                s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("kioskconnect.port", 8788)), 10000);
                return s;
            } catch (ConnectException e) {
                s.close();
                if (System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    public String report() {
        return "photos " + photos + ", order " + order + ", user " + user + ", sent " + sent;
    }

    private JSONObject ask(InputStream in, OutputStream out, JSONObject command) throws IOException, JSONException {
        out.write((command + "\n").getBytes("UTF-8"));
        out.flush();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; line.write(b)) {
            if (b == -1) throw new EOFException("phone closed the connection");
        }
        return new JSONObject(line.toString("UTF-8"));
    }

    /** Asks for a file and stores it under the name the phone gives; returns that name. */
    private String fetch(InputStream in, OutputStream out, JSONObject command) throws IOException, JSONException {
        JSONObject head = ask(in, out, command);
        byte[] data = new byte[head.getInt("Length")];
        for (int n = 0, r; n < data.length; n += r) {
            if ((r = in.read(data, n, data.length - n)) == -1) throw new EOFException("file cut short");
        }
        String name = new File(head.getString("Name")).getName();
        Files.write(new File(folder, name).toPath(), data);
        return name;
    }
}
