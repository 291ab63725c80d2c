package bellevan.android.restaurante;

import org.junit.Test;

public class ExploreTest extends AppTest {
    @Test
    public void explore() throws Exception {
        phone.shot("/tmp/x.png");
        System.out.println(connect());
        System.out.println(phone.run("item 0"));
        phone.shot("/tmp/mesa.png");
        System.out.println(phone.run("type edtTextMesa2 3"));
        System.out.println(phone.run("tap btnMesa"));
        System.out.println(phone.run("keys 2"));
        System.out.println(phone.run("keys Intro"));
        phone.shot("/tmp/fam.png");
        System.out.println(phone.run("item 1"));
        System.out.println(phone.run("item 0"));
        phone.shot("/tmp/art.png");
        System.out.println(phone.run("back"));
        System.out.println(phone.run("back"));
        System.out.println(phone.run("back"));
    }
}
