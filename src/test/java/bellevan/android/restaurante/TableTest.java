/*
 * Drives the app through the phone and server inherited from AppTest and checks both the printed
 * screen and the server's records. Each test starts with connect() or openTable() and then plays
 * touches as text commands such as item, tap, keys and zone. terminal() sends a message from
 * another station, so the phone sees a table held elsewhere.
 */
package bellevan.android.restaurante;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import bellevan.android.utils.TouchImageView;

import org.junit.Test;

/** The table screen and the open orders. */
public class TableTest extends AppTest {
    @Test
    public void keypadOpensANewTableAfterAskingTheDiners() throws Exception {
        connect();
        phone.run("item 0");
        phone.run("tap edtTextMesa2");
        phone.run("keys 1 2");
        assertShows(phone.run("keys Intro"), "FormPedirComensales", "MESA : 12 Ana", "[editTextComensales*] = ");
        phone.run("keys 3");
        // The order screen opens with a zero total only after the diners are given, and the server
        // account for table 12 then holds the diner count and the waiter name.
        assertShows(phone.run("keys Intro"), "FormImagenes", "MESA : 12 TOTAL : 0,00 Ana", "#2: 002_3");
        assertEquals(3, server.accounts.get(12).diners);
        assertEquals("Ana", server.accounts.get(12).waiter);
    }

    @Test
    public void aTapOnTheZoneMapEntersThatTable() throws Exception {
        connect();
        phone.run("item 0");
        phone.run("zone 5 5");
        assertShows(phone.screen(), "FormPedirMesaVisual");
        // The map point picks the table, so this point lands on table 2, and back returns to the
        // map rather than to the table entry.
        assertShows(phone.run("zone 150 40"), "FormPedirComensales", "MESA : 2 Ana");
        assertShows(phone.run("back"), "== FormPedirMesaVisual");
        phone.run("item 1 spinner");
        // Choosing the second spinner entry switches the zone, so another point now maps to table
        // 12.
        assertShows(phone.run("zone 200 60"), "FormPedirComensales", "MESA : 12 Ana");
    }

    @Test
    public void occupiedTablesArePaintedOnTheMap() throws Exception {
        openTable(3);
        phone.run("item 0");
        phone.run("item 1");
        phone.run("back");
        phone.run("back");
        phone.run("tap btnMesa");
        phone.run("menu Mesas ocupadas");
        Bitmap map = ((BitmapDrawable) ((TouchImageView) phone.view("img_bg")).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, map.getPixel(262, 22));
        assertEquals(0xFF8D6E63, map.getPixel(142, 22));
    }

    @Test
    public void aTableHeldByAnotherTerminalIsBlocked() throws Exception {
        // Station 2 sends its message about table 5 before this phone connects, so the phone's try
        // at that table stays on the map with the blocked notice.
        terminal(2, "PREPARARMESA=5|2|4");
        connect();
        phone.run("item 0");
        phone.run("type edtTextMesa2 5");
        assertShows(phone.run("tap btnMesa"), "FormPedirMesaVisual", "La mesa 5 está bloqueada por otra estación");
    }

    @Test
    public void openOrdersListsThisTerminalsTablesAndOpensOne() throws Exception {
        openTable(4);
        phone.run("item 0");
        phone.run("item 1");
        phone.run("back");
        phone.run("back");
        // Here station 2 holds table 5, so the open orders list shows only table 4, whose one
        // added line gives the 1,50 total.
        terminal(2, "PREPARARMESA=5|2|4");
        assertShows(phone.run("menu Comandas abiertas"), "FormComandasAbiertas", "Comandas abiertas", "Mesa 4 Ana | 1,50");
        assertShows(phone.run("back"), "== FormPedirMesaVisual");
        phone.run("menu Comandas abiertas");
        assertShows(phone.run("item 0"), "FormImagenes", "MESA : 4 TOTAL : 1,50 Ana", "TextViewLastItem: Caña");
    }
}
