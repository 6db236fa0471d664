package standin.printhub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the print hub device that the com.ralrilin.kpp client drives: a plain hub on this
 * machine (loopback). It answers UDP discovery on port 9987 ("<time>:<replyPort>" in, the API root
 * URL out), serves the HTTP commands under /api/ with the JSON replies the client parses, stores
 * uploaded assets per job, prints finished jobs from a paper counter, and sends UDP events
 * ({"type":id,"guid":...}) to port 9879 of the client that last searched for it. The client finds it
 * when the system property kpp.discovery.address is 127.0.0.1.
 */
public class PrintHubStandIn {
    public static final int DISCOVERY_PORT = 9987, EVENT_PORT = 9879;
    static final int OUT_OF_PAPER = 30002, IDLE = 0;
    static final int EV_ALIVE = 10003, EV_JOB_START = 20001, EV_JOB_DONE = 20002;

    public final String guid = UUID.randomUUID().toString(), registerCode;
    public final String printerModel = "Dye-Sub 6", name = "Stand-in hub";
    public final File storeDir;
    final int paperTotal;
    int paperRemain, stateCode = IDLE;
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final List<String> registered = new ArrayList<>();
    private HttpServer http;
    private DatagramSocket discovery;
    private volatile InetAddress client;
    private int jobSeq;

    public static class Job {
        public final String id, ownerName, ownerPhone;
        final int type;
        public String status = "sending";
        public final Map<String, JSONObject> assets = new LinkedHashMap<>();
        Job(String id, int type, String ownerName, String ownerPhone) {
            this.id = id; this.type = type; this.ownerName = ownerName; this.ownerPhone = ownerPhone;
        }
    }

    public PrintHubStandIn(File storeDir, int paperTotal, String registerCode) {
        this.storeDir = storeDir;
        this.paperTotal = this.paperRemain = paperTotal;
        this.registerCode = registerCode;
    }

    public synchronized Job job(String id) { return jobs.get(id); }
    public synchronized int paperRemain() { return paperRemain; }
    public String apiRoot() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/"; }

    public PrintHubStandIn start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::handle);
        http.start();
        discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), DISCOVERY_PORT));
        Thread t = new Thread(this::answerDiscovery, "printhub-discovery");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        discovery.close();
        http.stop(0);
    }

    private void answerDiscovery() {
        byte[] buf = new byte[256];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                discovery.receive(in);
                String[] req = new String(buf, 0, in.getLength(), StandardCharsets.UTF_8).split(":");
                if (req.length != 2) continue;
                client = in.getAddress();
                byte[] root = apiRoot().getBytes(StandardCharsets.UTF_8);
                discovery.send(new DatagramPacket(root, root.length, in.getAddress(), Integer.parseInt(req[1].trim())));
            } catch (IOException | NumberFormatException e) {
                // closed by stop(), or a malformed request: go on with the next one
            }
        }
    }

    /** Sends one event datagram to the client that searched last (none before any search). */
    public void sendEvent(int type) {
        InetAddress to = client;
        if (to == null) return;
        try (DatagramSocket s = new DatagramSocket()) {
            byte[] b = new JSONObject().put("type", type).put("guid", guid).toString().getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(b, b.length, to, EVENT_PORT));
        } catch (IOException | JSONException e) {
            System.err.println("printhub stand-in: event not sent: " + e);
        }
    }

    /** Out of paper: the counter drops to 0 and the printer reports 30002. Refilling prints the waiting jobs. */
    public void setOutOfPaper(boolean out) throws JSONException {
        synchronized (this) {
            paperRemain = out ? 0 : paperTotal;
            stateCode = out ? OUT_OF_PAPER : IDLE;
        }
        if (out) sendEvent(OUT_OF_PAPER); else printWaiting();
    }

    /** Prints the waiting jobs in order while paper lasts; a job needing more paper than is left stops the queue. */
    void printWaiting() throws JSONException {
        while (true) {
            Job next = null;
            int sheets = 0;
            synchronized (this) {
                for (Job j : jobs.values()) if ("waiting".equals(j.status)) { next = j; break; }
                if (next == null) return;
                for (JSONObject a : next.assets.values()) sheets += a.getInt("copies");
                if (sheets > paperRemain) {
                    paperRemain = 0;
                    stateCode = OUT_OF_PAPER;
                    next = null;
                }
            }
            if (next == null) { sendEvent(OUT_OF_PAPER); return; }
            sendEvent(EV_JOB_START);
            synchronized (this) {
                paperRemain -= sheets;
                next.status = "printed";
                for (JSONObject a : next.assets.values()) a.put("jobStatus", "printed");
            }
            sendEvent(EV_JOB_DONE);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (JSONException | RuntimeException e) {
            byte[] out = ("{\"status\":\"fail\",\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        }
    }

    private void serve(HttpExchange ex) throws IOException, JSONException {
        String cmd = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        JSONObject r;
        int code = 200;
        boolean print = false;
        synchronized (this) {
            r = new JSONObject().put("status", "success");
            Job job = jobs.get(q.getOrDefault("jobId", ""));
            switch (cmd) {
                case "getprinthubinfo":
                    r.put("guid", guid).put("model", "Stand-in print hub").put("version", "1.0").put("apiVersion", "2.2.0").put("name", name);
                    break;
                case "getregisterinfo":
                    if (!registered.contains(q.get("clientId"))) fail(r, "Client is not registered");
                    break;
                case "register":
                    if (registerCode.equals(q.get("registerCode"))) registered.add(q.get("clientId"));
                    else fail(r, "Wrong register code");
                    break;
                case "getprinterinfo":
                    JSONArray sizes = new JSONArray();
                    for (String s : new String[]{"4x6", "5x7", "6x8"}) sizes.put(new JSONObject().put("size", s));
                    r.put("model", printerModel).put("serialNum", "SN-" + guid.substring(0, 8)).put("firmwareVersion", "1.0")
                            .put("driverVersion", "1.0").put("iccProfile", "").put("supportSizes", sizes)
                            .put("supportPaper", new JSONArray().put(new JSONObject().put("type", "gloss")).put(new JSONObject().put("type", "matte")))
                            .put("supportQuality", new JSONArray().put(new JSONObject().put("quality", "fine")));
                    break;
                case "getprinterstatus":
                    r.put("stateCode", stateCode).put("puCountTotal", paperTotal).put("puCountRemain", paperRemain);
                    break;
                case "createjob":
                    String id = "J" + (++jobSeq);
                    jobs.put(id, new Job(id, Integer.parseInt(q.getOrDefault("jobType", "0")), q.getOrDefault("ownerName", ""), q.getOrDefault("ownerPhone", "")));
                    r.put("jobId", id).put("postUrl", apiRoot() + "upload").put("needUnlock", "false");
                    break;
                case "upload":
                    byte[] body = ex.getRequestBody().readAllBytes();
                    if (job == null || !"sending".equals(job.status)) fail(r, "No job to upload to");
                    else if (body.length == 0 || !String.valueOf(body.length).equals(q.get("fileLength"))) fail(r, "File length mismatch");
                    else {
                        File dir = new File(storeDir, job.id);
                        dir.mkdirs();
                        Files.write(new File(dir, q.get("fileName")).toPath(), body);
                        job.assets.put(q.get("assetId"), new JSONObject().put("id", Integer.parseInt(q.get("assetId"))).put("file", q.get("fileName"))
                                .put("copies", Integer.parseInt(q.getOrDefault("copies", "1"))).put("size", q.get("size"))
                                .put("fitMode", q.get("fitMode")).put("paperType", q.getOrDefault("paperType", "gloss")).put("jobStatus", "sending"));
                    }
                    break;
                case "finishupload":
                    if (job == null || !"sending".equals(job.status)) { fail(r, "No job to finish"); break; }
                    JSONArray done = new JSONArray();
                    for (String a : q.getOrDefault("assetIds", "").split(","))
                        if (job.assets.containsKey(a)) done.put(new JSONObject().put("id", a));
                    if (done.length() == 0) { fail(r, "No asset uploaded"); break; }
                    job.assets.keySet().retainAll(Arrays.asList(q.get("assetIds").split(",")));
                    job.status = "waiting";
                    for (JSONObject a : job.assets.values()) a.put("jobStatus", "waiting");
                    int queued = 0;
                    for (Job j : jobs.values()) if ("waiting".equals(j.status)) queued++;
                    r.put("assets", done).put("queueJobs", queued);
                    print = true;
                    break;
                case "getjobinfo":
                    if (job == null) { fail(r, "Unknown job"); break; }
                    r.put("jobId", job.id).put("jobStatus", job.status).put("jobType", job.type).put("needUnlock", "false")
                            .put("ownerName", job.ownerName).put("ownerPhone", job.ownerPhone).put("assets", new JSONArray(job.assets.values()));
                    break;
                case "canceljob":
                    if (job == null || "printed".equals(job.status)) fail(r, "Job cannot be cancelled");
                    else jobs.remove(job.id);
                    break;
                default:
                    code = 404;
                    fail(r, "Unknown command " + cmd);
            }
        }
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        if (print) printWaiting();
    }

    private static void fail(JSONObject r, String message) throws JSONException {
        r.put("status", "fail").put("message", message);
    }
}
