// Stand-in for the com.socketio socket.io client: hands on to io.socket:socket.io-client (Maven Central).
package com.socketio;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One connection to a socket.io server. Callbacks run on the socket.io event thread; after
 * socketDisconnect the listener hears nothing more from this client.
 */
public class SocketIOClient {

	public interface SocketIOListener {

		void onConnect();

		/** connected to the namespace named by the URI's path */
		void onConnectToEndpoint(String endpoint);

		/** the engine handshake gave a session */
		void onGetSession();

		/** an event from the server with its arguments */
		void on(String event, JSONArray arguments);

		// not called: since socket.io 1 a plain message is the event "message", which comes to on()
		void onMessage(String message);

		void onJSON(JSONObject json);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final URI mUri;

	private final SocketIOListener mListener;

	//false: the caller reconnects by itself
	private final boolean mReconnect;

	private Socket mSocket;

	public SocketIOClient(URI uri, SocketIOListener listener, boolean reconnect) {
		mUri = uri;
		mListener = listener;
		mReconnect = reconnect;
	}

	/**
	 * Starts connecting and returns at once; false when the connection cannot even be started.
	 */
	public boolean socketConnect() {
		try {
			IO.Options options = IO.Options.builder().setForceNew(true).setReconnection(mReconnect).build();
			final Socket socket = IO.socket(mUri, options);
			socket.io().on(Manager.EVENT_OPEN, args -> mListener.onGetSession());
			socket.on(Socket.EVENT_CONNECT, args -> {
				String nsp = mUri.getPath();
				if (nsp == null || nsp.equals("") || nsp.equals("/")) {
					mListener.onConnect();
				} else {
					mListener.onConnectToEndpoint(nsp);
				}
			});
			socket.on(Socket.EVENT_CONNECT_ERROR, args -> mListener.onError(args.length > 0 && args[0] instanceof Exception
					? (Exception) args[0] : new Exception(args.length > 0 ? String.valueOf(args[0]) : "connect error")));
			socket.on(Socket.EVENT_DISCONNECT, args -> mListener.onDisconnect(1000, args.length > 0 ? String.valueOf(args[0]) : ""));
			// args[0] is the event name, the rest its arguments
			socket.onAnyIncoming(args -> {
				JSONArray arguments = new JSONArray();
				for (int i = 1; i < args.length; i++) {
					arguments.put(args[i]);
				}
				mListener.on(String.valueOf(args[0]), arguments);
			});
			mSocket = socket;
			socket.connect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends the event with each element of arguments as one argument.
	 */
	public void emit(String event, JSONArray arguments) {
		if (mSocket == null) {
			return;
		}
		Object[] args = new Object[arguments.length()];
		for (int i = 0; i < args.length; i++) {
			args[i] = arguments.opt(i);
		}
		mSocket.emit(event, args);
	}

	public void socketDisconnect() {
		if (mSocket != null) {
			mSocket.off();
			mSocket.offAnyIncoming();
			mSocket.io().off(Manager.EVENT_OPEN);
			mSocket.disconnect();
			mSocket = null;
		}
	}
}
