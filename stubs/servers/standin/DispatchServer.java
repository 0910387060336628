/*
 * Stand-in for the dispatch company's server (dispatch.example, port 50247), which commands the
 * taxis and can't be had. It speaks SocketService's frames: writeUTF/readUTF of
 * {"gts":{"op":OP,"data":{OP:{...}}}}. It logs every frame it gets and answers from what the
 * driver sent: idUsuarioSocket -> idSocket, estveh -> estvehAck, aceptaServicio ->
 * aceptaServicioAck, estserv with est 3 -> estservack, endserv -> endservack, acre -> acreack,
 * sch -> schack with the scheduled services of scheduled.txt beside it. Each line typed on its
 * input goes to the connected driver as it is (the operator's messages: solicitudServicio,
 * pasProgramado, mensajeTexto, crmNotificarCancelacionServicio, crmNotificarCastigo,
 * conexionPerdida).
 * Run on its own: java stubs/servers/standin/DispatchServer.java
 */
package standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DispatchServer {

	public static final int PORT = 50247;
	public static final String DATA_FILE = "stubs/servers/standin/scheduled.txt";

	private final String scheduled;
	private final List<String> received = new ArrayList<>();
	private ServerSocket serverSocket;
	private DataOutputStream driver;
	private int nextSocketId = 1;

	public DispatchServer(String dataFile) throws IOException {
		scheduled = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8).trim();
	}

	public DispatchServer start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					synchronized (this) {
						driver = out;
					}
					Thread reader = new Thread(() -> read(socket, out));
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	private void read(Socket socket, DataOutputStream out) {
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			while (true) {
				String frame = in.readUTF();
				System.out.println("[dispatch] <- " + frame);
				String answer = answer(frame);
				synchronized (this) {
					received.add(frame);
					notifyAll();
				}
				if (answer != null) {
					write(out, answer);
				}
			}
		} catch (IOException e) {
			System.out.println("[dispatch] driver connection closed");
		}
	}

	private synchronized String answer(String frame) {
		switch (field(frame, "op")) {
		case "idUsuarioSocket":
			return frame("idSocket", "\"id\":\"" + nextSocketId++ + "\"");
		case "estveh":
			return frame("estvehAck", "\"estveh\":\"" + field(frame, "id") + "\"");
		case "aceptaServicio":
			return frame("aceptaServicioAck", "\"idservicio\":\"" + field(frame, "idservicio") + "\",\"idusuario\":\""
					+ field(frame, "idusuario") + "\"");
		case "estserv":
			return "3".equals(field(frame, "est")) ? frame("estservack", "\"cod\":\"1\"") : null;
		case "endserv":
			return frame("endservack", "\"cod\":\"1\"");
		case "acre":
			return frame("acreack", "\"cod\":\"1\"");
		case "sch":
			return frame("schack", "\"sch\":\"" + scheduled + "\"");
		default:
			return null;
		}
	}

	/** Sends a frame to the driver connected last. */
	public void send(String frame) throws IOException {
		DataOutputStream out;
		synchronized (this) {
			out = driver;
		}
		if (out == null) {
			throw new IOException("no driver connected");
		}
		write(out, frame);
	}

	private static void write(DataOutputStream out, String frame) throws IOException {
		synchronized (out) {
			out.writeUTF(frame);
			out.flush();
		}
		System.out.println("[dispatch] -> " + frame);
	}

	/** Waits for, and takes, the first frame received with this operation; null after the wait. */
	public synchronized String await(String op, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			for (String frame : received) {
				if (op.equals(field(frame, "op"))) {
					received.remove(frame);
					return frame;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	/** Forgets the frames received so far. */
	public synchronized void clear() {
		received.clear();
	}

	public static String frame(String op, String members) {
		return "{\"gts\":{\"op\":\"" + op + "\",\"data\":{\"" + op + "\":{" + members + "}}}}";
	}

	/** The first string value of key in a flat frame, or "" when there is none. */
	public static String field(String frame, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"([^\"]*)\"").matcher(frame);
		return m.find() ? m.group(1) : "";
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		DispatchServer server = new DispatchServer(args.length > 0 ? args[0] : DATA_FILE).start(PORT);
		System.out.println("Dispatch stand-in listening on 127.0.0.1:" + PORT + "; type frames to send to the driver");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			if (!line.isBlank()) {
				server.send(line.trim());
			}
		}
		Thread.sleep(Long.MAX_VALUE);
	}

}
