/*
 * Checks connecting and what follows it, up to the waiter grid: what connect downloads and lists,
 * and how a chosen waiter opens the table screen. It also checks how a closed port, an unreachable
 * session, a server stop, another device taking the terminal and ten seconds of silence each send
 * the app back to FormMenu, with a message of its own.
 */
package bellevan.android.restaurante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

/** Connecting, the waiter, and the server's events. */
public class ConnectTest extends AppTest {
    @Test
    public void connectDownloadsAndShowsTheActiveWaiters() throws Exception {
        String screen = connect();
        assertShows(screen, "FormCamareros", "Camareros", "#0: 000_1", "#1: 001_2", "#2: 003_4");
        // Only the three active waiters are listed; there is no fourth row.
        assertTrue(!screen.contains("#3"));
        String graficos = phone.app().p_sPathGraficos;
        // The pictures are unpacked under p_sPathGraficos: three family pictures and four waiter
        // pictures.
        assertEquals(3, new File(graficos, "Familias/Familias_3").list().length);
        assertEquals(4, new File(graficos, "Camareros/Camareros_3").list().length);
        assertTrue(new File(graficos, "Observa2").isFile() && new File(graficos, "Zona1.png").isFile());
        assertEquals("RED", phone.app().p_sPathRed);
    }

    @Test
    public void serverDownGoesBackToTheMenu() throws Exception {
        // A port just released by a closed ServerSocket has nothing listening when the app
        // connects.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        settings(closed, 1);
        assertShows(phone.run("tap buttonVentas"), "FormMenu", "No se ha podido comunicar con el servidor");
    }

    @Test
    public void anUnreachableSessionGoesBackToTheMenu() throws Exception {
        // With the server's session listener closed, the session connection is refused and the
        // menu shows the error along with the last data sent.
        server.sessions.close();
        assertShows(connect(), "FormMenu", "Connection refused", "Dato Enviado = PLATAFORMA");
    }

    @Test
    public void waiterOpensTheTableScreen() throws Exception {
        // the server lists the active waiters in another order than their pictures
        Collections.reverse(server.waiters);
        connect();
        assertShows(phone.run("item 2"), "FormPedirMesaVisual", "Camarero : Pedro", "Salón", "Terraza");
        // Row 2 is the picture 003_4, and the chosen waiter number, 4, comes from that picture,
        // not from the reversed list order.
        assertEquals(4, phone.app().p_nCamarero);
    }

    @Test
    public void stopHijosSendsTheAppBackToTheMenu() throws Exception {
        connect();
        phone.run("item 0");
        server.stop();
        assertShows(phone.run("wait"), "FormMenu", "El servidor de Comandas Remotas ha finalizado");
    }

    @Test
    public void anotherDeviceExpelsTheTerminal() throws Exception {
        connect();
        // A second LISTEN for terminal 1 from another socket expels this phone.
        terminal(1);
        assertShows(phone.run("wait"), "FormMenu", "El terminal a sido expulsado por otro dispositivo");
    }

    @Test
    public void tenSecondsOfSilenceSendTheAppBackToTheMenu() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            settings(silent.getLocalPort(), 1);
            phone.run("tap buttonVentas");
            // clock 11 moves the main looper on by 11 seconds, past the ten seconds of silence,
            // without any real waiting.
            assertShows(phone.run("clock 11"), "FormMenu", "Se ha perdido la conexión con el servidor");
        }
    }
}
