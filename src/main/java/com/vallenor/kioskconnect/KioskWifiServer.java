package com.vallenor.kioskconnect;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The phone's side of a kiosk transfer: a TCP server the kiosk joins to pull what the phone offers.
 * It serves one kiosk session, then ends, telling the KioskTransferListener how.
 *
 * Protocol: the kiosk sends one JSON object per line ({"Command":...}); the phone answers each with
 * one JSON line, followed by "Length" raw bytes when the answer carries a file.
 * - "list": {"Photos":[file names],"Order":order file name or "","FirstName","LastName","Email"}
 * - "photo" with "Index" (into Photos): {"Name","Length"} + the photo's bytes
 * - "order": {"Name","Length"} + the order file's bytes
 * - "autosend" with "Currency","Revenue","Unfulfillable": handed to onGetKioskResponseResults
 * - "close": ends the session (kioskWifiServerTerminated)
 * Only the kiosk is served: the Wi-Fi network's gateway (the kiosk's own network that the phone
 * joined), or the address in the setting kioskconnect.kiosk.address; any other peer is refused.
 * The port is the setting kioskconnect.port.
 */
public class KioskWifiServer implements Runnable {
	private static final String TAG = "KioskWifiServer";
	public static final int DEFAULT_PORT = 8788;
	private static final int READ_TIMEOUT_MS = 30000;
	private static final int ENDED_OK = 0, ENDED_ERROR = 1, ENDED_LOST = 2, ENDED_UNAUTHORIZED = 3;

	private final Context mContext;
	private final KioskTransferListener mListener;
	private final ArrayList<String> mTaggedPhotos;
	private final KioskParameters mParameters;
	private ServerSocket mServerSocket;
	private Socket mSocket;
	private volatile boolean mTerminating;
	private boolean mEnded;

	public KioskWifiServer(Context context, KioskTransferListener listener, ArrayList<String> taggedPhotos) {
		this(context, listener, taggedPhotos, new KioskParameters());
	}

	public KioskWifiServer(Context context, KioskTransferListener listener, ArrayList<String> taggedPhotos, KioskParameters kioskParameters) {
		mContext = context;
		mListener = listener;
		mTaggedPhotos = taggedPhotos == null ? new ArrayList<String>() : taggedPhotos;
		mParameters = kioskParameters == null ? new KioskParameters() : kioskParameters;
	}

	@Override
	public void run() {
		try {
			synchronized (this) {
				if (mTerminating) {
					return;
				}
				mServerSocket = new ServerSocket();
				mServerSocket.setReuseAddress(true);
				mServerSocket.bind(new InetSocketAddress(Integer.getInteger("kioskconnect.port", DEFAULT_PORT)));
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot open the kiosk server", e);
			end(ENDED_ERROR);
			return;
		}
		mListener.kioskWifiServerStarted();
		try {
			Socket socket = mServerSocket.accept();
			synchronized (this) {
				if (mTerminating) {
					socket.close();
					return;
				}
				mSocket = socket;
			}
			if (!socket.getInetAddress().equals(kioskAddress())) {
				Log.w(TAG, "refused " + socket.getInetAddress());
				end(ENDED_UNAUTHORIZED);
				return;
			}
			socket.setSoTimeout(READ_TIMEOUT_MS);
			end(serve(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream()));
		} catch (IOException e) {
			end(ENDED_LOST);
		} catch (JSONException e) {
			Log.e(TAG, "bad kiosk command", e);
			end(ENDED_ERROR);
		}
	}

	/** Stops the server whatever it is doing; the listener hears kioskWifiServerTerminated. */
	public void terminate() {
		synchronized (this) {
			mTerminating = true;
		}
		end(ENDED_OK);
	}

	private int serve(InputStream in, OutputStream out) throws IOException, JSONException {
		String line;
		while ((line = readLine(in)) != null) {
			JSONObject command = new JSONObject(line);
			String name = command.getString("Command");
			JSONObject answer = new JSONObject();
			File file = null;
			if ("list".equals(name)) {
				JSONArray photos = new JSONArray();
				for (String path : mTaggedPhotos) {
					photos.put(new File(path).getName());
				}
				answer.put("Photos", photos);
				answer.put("Order", mParameters.orderFilePath.length() > 0 ? new File(mParameters.orderFilePath).getName() : "");
				answer.put("FirstName", mParameters.firstName);
				answer.put("LastName", mParameters.lastName);
				answer.put("Email", mParameters.email);
			} else if ("photo".equals(name)) {
				int index = command.getInt("Index");
				if (index < 0 || index >= mTaggedPhotos.size()) {
					Log.e(TAG, "no photo " + index);
					return ENDED_ERROR;
				}
				file = new File(mTaggedPhotos.get(index));
			} else if ("order".equals(name)) {
				if (mParameters.orderFilePath.length() > 0) {
					file = new File(mParameters.orderFilePath);
				}
			} else if ("autosend".equals(name)) {
				mListener.onGetKioskResponseResults(KioskResponseResults.parse(command));
			} else if ("close".equals(name)) {
				return ENDED_OK;
			} else {
				Log.e(TAG, "unknown kiosk command " + name);
				return ENDED_ERROR;
			}
			byte[] data = null;
			if (file != null) {
				data = readFile(file);
				if (data == null) {
					return ENDED_ERROR;
				}
				answer.put("Name", file.getName());
				answer.put("Length", data.length);
			}
			out.write((answer.toString() + "\n").getBytes("UTF-8"));
			if (data != null) {
				out.write(data);
			}
			out.flush();
		}
		return mTerminating ? ENDED_OK : ENDED_LOST;
	}

	/** The kiosk's address: the setting, else the gateway of the Wi-Fi network the phone joined. */
	private InetAddress kioskAddress() throws IOException {
		String setting = System.getProperty("kioskconnect.kiosk.address");
		if (setting != null) {
			return InetAddress.getByName(setting);
		}
		WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int gateway = wifi == null || wifi.getDhcpInfo() == null ? 0 : wifi.getDhcpInfo().gateway;
		return InetAddress.getByAddress(new byte[] {(byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)});
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b == -1) {
				return null;
			}
			line.write(b);
		}
		return line.toString("UTF-8");
	}

	private static byte[] readFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			return data.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + file, e);
			return null;
		}
	}

	/** Closes the sockets and reports the first way the server ended; later ones are dropped. */
	private void end(int how) {
		synchronized (this) {
			if (mEnded) {
				return;
			}
			mEnded = true;
			try {
				if (mSocket != null) {
					mSocket.close();
				}
				if (mServerSocket != null) {
					mServerSocket.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "close failed", e);
			}
		}
		if (how == ENDED_OK) {
			mListener.kioskWifiServerTerminated();
		} else if (how == ENDED_LOST) {
			mListener.kioskWifiServerTerminatedWithLostConnection();
		} else if (how == ENDED_UNAUTHORIZED) {
			mListener.kioskWifiServerTerminatedUnauthorized();
		} else {
			mListener.kioskWifiServerTerminatedWithError();
		}
	}
}
