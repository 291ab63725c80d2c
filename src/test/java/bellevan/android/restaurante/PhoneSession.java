package bellevan.android.restaurante;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app on a phone for a person at the keyboard: one touch a line from standard input, the
 * screen printed after each (see README). Run through JUnitCore; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES", shadows = Phone.FinishShadow.class)
public class PhoneSession {
    @Test
    public void session() throws Exception {
        Phone phone = new Phone();
        System.out.println(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            try {
                System.out.println(phone.run(line));
            } catch (IllegalArgumentException e) {
                System.out.println("! " + e.getMessage());
            }
        }
    }
}
