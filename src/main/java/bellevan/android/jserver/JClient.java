/*
 * A TCP client that connects to host and port, then runs itself on a background thread that polls
 * the input stream for text. Incoming bytes are decoded as ISO-8859-1 and split into messages,
 * each ending with character 0x02, which are handed to the listeners kept by JSocket. Writes run
 * on the caller's thread. host and port must be set before connect, and close stops the reader
 * loop and closes the socket.
 */
package bellevan.android.jserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

public class JClient extends JSocket implements Runnable {
    public String Tag = "";
    /**
     * Both must be assigned before connect is called.
     */
    public String host;
    public int port;

    private DataOutputStream outputStream;
    private DataInputStream inputStream;

    private Socket socket;
    /**
     * Shared between the caller's thread, which sets and clears it, and the reader thread, which
     * checks it on each pass.
     */
    private AtomicBoolean running = new AtomicBoolean();

    public void connect() throws IOException {
        socket = new Socket();

        try {
            // Waits at most 10 seconds for the connection; on failure the socket is closed, no
            // reader thread starts and the caller gets the error.
            socket.connect(new InetSocketAddress(host, port), 10000);
            // Set before the thread starts so its loop does not end at once.
            running.set(true);
            outputStream = new DataOutputStream(socket.getOutputStream());
            inputStream = new DataInputStream(socket.getInputStream());
            new Thread(this).start();
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * Must follow a successful connect, since outputStream is null before it. An IOException is
     * printed and swallowed, so the caller does not learn of a failed send.
     */
    public void write(String data) {
        try {
            // ISO-8859-1, as reading decodes it.
            outputStream.write(data.getBytes(StandardCharsets.ISO_8859_1));
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag lets the reader thread leave its loop on its next check.
     */
    public void close() {
        running.set(false);

        try {
            if(!isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A client that never called connect has no socket and counts as closed.
     */
    public boolean isClosed() {
        if(socket == null)
            return true;
        else
            return socket.isClosed();
    }

    @Override
    public void run() {
        // resto de un mensaje aun sin su caracter final
        String pendiente = "";
        try {
            // Polls available() without sleeping until close clears the flag.
            while (running.get()) {

                if((socket.isConnected() && inputStream.available()>0)){
                    byte[] bt = new byte[inputStream.available()];
                    inputStream.read(bt);
                    // The unfinished tail from earlier reads goes first, so a message split across
                    // reads is rebuilt.
                    String cadena = pendiente + new String(bt, StandardCharsets.ISO_8859_1);
                    // cada mensaje termina con el caracter 0x02
                    while (cadena.length() != 0) {
                        int pos = cadena.indexOf((char)2);
                        if (pos < 0)
                            break;
                        fireMessageEvent(cadena.substring(0, pos+1));
                        cadena = cadena.substring(pos+1);
                    }
                    pendiente = cadena;
                }

            }
        } catch (IOException e) {
            // An IOException ends the reader loop.
            e.printStackTrace();
        }
    }
}
