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

import orderserver.OrderServer;

/** The app on a Spanish phone, with the order server's stand-in on free ports of this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES")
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
        String screen = phone.run("tap btnMesa");
        if (screen.contains("FormPedirComensales")) {
            phone.run("keys 2");
            screen = phone.run("keys Intro");
        }
        return screen;
    }

    protected static void assertShows(String screen, String... texts) {
        for (String text : texts)
            assertTrue("falta «" + text + "» en\n" + screen, screen.contains(text));
    }
}
