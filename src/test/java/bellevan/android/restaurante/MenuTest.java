/*
 * Checks the main menu from a fresh Phone. Salir asks first, then closes the last activity and
 * stops the Proc service. Configuración saves the host, ports and terminal to the IdiRestaurante
 * preferences and applies them to the sockets at once, while a non-number is refused and nothing
 * is saved. Acerca de shows the version.
 */
package bellevan.android.restaurante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.restaurante.modules.Proc;

import org.junit.Test;

/** The main menu, the settings and the about screen. */
public class MenuTest extends AppTest {
    @Test
    public void salirAsksAndLeaves() throws Exception {
        // Proc is started along with the menu and shows up in Phone's map of running services.
        assertTrue(phone.serviceRunning(Proc.class));
        assertShows(phone.screen(), "FormMenu", "(Ventas)", "(Otros Procesos)", "(Salir)", "[Configuración] [Acerca de...]");
        assertShows(phone.run("tap buttonSalir"), "¿Desea salir?", "(No)", "(Si)");
        // No dismisses the question and stays on the menu.
        assertShows(phone.run("press No"), "FormMenu");
        phone.run("tap buttonSalir");
        phone.run("press Si");
        assertShows(phone.screen(), "(ninguna actividad)");
        // Si finishes the last activity and stops Proc.
        assertFalse(phone.serviceRunning(Proc.class));
    }

    @Test
    public void settingsAreSavedAndApplied() throws Exception {
        // Otros Procesos shows the defaults: 1950 for the remote port and 8089 for the HTTP port.
        assertShows(phone.run("tap buttonOtrosProcesos"), "FormDatosGenerales", "[editTextRemotePort] = 1950", "[editTextPort] = 8089");
        phone.run("back");
        settings(4321, 7);
        BellevanRestaurante app = phone.app();
        SharedPreferences prefs = app.getSharedPreferences("IdiRestaurante", 0);
        assertEquals("127.0.0.1", prefs.getString("host", ""));
        assertEquals(4321, prefs.getInt("puerto", 0));
        assertEquals(7, prefs.getInt("terminal", 0));
        assertEquals(server.httpPort(), prefs.getInt("puertoHttp", 0));
        // The new values reach socket1 and socketInicio without a restart.
        assertEquals("127.0.0.1", app.socket1.host);
        assertEquals(4321, app.socketInicio.port);
        assertEquals(7, app.p_nTerminal);
        assertShows(phone.run("menu Configuración"), "[editTextRemoteHost] = 127.0.0.1", "[editTextTerminal] = 7");
        assertShows(phone.run("tap buttonCancelar"), "FormMenu");
        phone.run("menu Configuración");
        phone.run("type editTextRemoteHost localhost");
        // With no value the port field is emptied, so the numbers can't be parsed.
        phone.run("type editTextRemotePort");
        assertShows(phone.run("tap buttonAceptar"), "FormDatosGenerales", "El puerto y el terminal deben ser números");
        // The refused form changes neither the sockets nor the saved port, even though the host
        // field was edited.
        assertEquals("127.0.0.1", app.socket1.host);
        assertEquals(4321, prefs.getInt("puerto", 0));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        assertShows(phone.run("menu Acerca de..."), "FormAbout", "Versión 5.0.3");
        assertShows(phone.run("back"), "FormMenu");
    }
}
