package bellevan.android.restaurante;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES")
public class MenuTest {
    @Test
    public void salirAsksBeforeLeaving() throws Exception {
        Phone phone = new Phone();
        System.out.println(phone.screen());
        String screen = phone.run("tap buttonSalir");
        System.out.println(screen);
        assertTrue(screen, screen.contains("¿Desea salir?"));
        phone.shot("/tmp/menu.png");
        System.out.println(java.util.Locale.getDefault() + " " + new java.text.DecimalFormatSymbols().getDecimalSeparator());
    }
}
