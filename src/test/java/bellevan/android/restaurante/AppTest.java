package bellevan.android.restaurante;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import orderserver.OrderServer;

/** The app on a Spanish phone, with the order server's stand-in on free ports of this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES", shadows = Phone.FinishShadow.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected OrderServer server;
    protected Phone phone;

    @Before
    public void startServer() throws Exception {
        server = new OrderServer(new File("stubs/data"), folder.newFolder());
        server.start(0, 0);
        phone = new Phone();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Settings through the settings screen: this machine, the server's ports, the terminal. */
    protected void settings(int startPort, int terminal) throws Exception {
        phone.run("menu Configuración");
        phone.run("type editTextRemoteHost 127.0.0.1");
        phone.run("type editTextRemotePort " + startPort);
        phone.run("type editTextTerminal " + terminal);
        phone.run("type editTextPort " + server.httpPort());
        phone.run("tap buttonAceptar");
    }

    /** Settings, then Ventas: the waiter grid. */
    protected String connect() throws Exception {
        settings(server.startPort(), 1);
        return phone.run("tap buttonVentas");
    }

    /** Connected, waiter Ana, table n opened for 2 diners: the families. */
    protected String openTable(int n) throws Exception {
        connect();
        phone.run("item 0");
        phone.run("type edtTextMesa2 " + n);
        phone.run("tap btnMesa");
        phone.run("keys 2");
        return phone.run("keys Intro");
    }

    /** Another terminal: LISTEN on the start port, then the frames on its session; the last reply. */
    protected String terminal(int number, String... frames) throws Exception {
        String reply;
        try (Socket start = new Socket("127.0.0.1", server.startPort())) {
            String hello = Base64.getEncoder().encodeToString(("BELLEVAN" + number + "|LISTEN=").getBytes(StandardCharsets.ISO_8859_1));
            reply = exchange(start, hello);
        }
        try (Socket session = new Socket("127.0.0.1", Integer.parseInt(reply))) {
            for (String frame : frames)
                reply = exchange(session, number + "|" + frame);
        }
        return reply;
    }

    private static String exchange(Socket socket, String frame) throws Exception {
        socket.getOutputStream().write(("\u0001" + frame + "\u0002").getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = socket.getInputStream();
        StringBuilder reply = new StringBuilder();
        for (int c = in.read(); c != 2 && c >= 0; c = in.read())
            if (c != 1)
                reply.append((char) c);
        return reply.toString();
    }

    protected static void assertShows(String screen, String... texts) {
        for (String text : texts)
            assertTrue("falta «" + text + "» en\n" + screen, screen.contains(text));
    }
}
