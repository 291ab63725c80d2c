package bellevan.android.restaurante;

import org.junit.Test;

public class DebugTest extends AppTest {
    @Test
    public void debug() throws Exception {
        openTable(1);
        for (String c : new String[] {"item 0", "long 1", "menu Invitación"})
            System.out.println("> " + c + "\n" + phone.run(c));
    }
}
