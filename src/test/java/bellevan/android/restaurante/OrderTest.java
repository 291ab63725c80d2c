/*
 * Adds lines to table 1 through the grids of families, sub-families, articles, menus and
 * ingredients, and through the quantity screen. Each step checks the grid's rows, the running
 * total in the screen's subtitle and the lines the server stores for the table. Every test starts
 * with openTable(1), and lines(n) reads the server's lines of table n.
 */
package bellevan.android.restaurante;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import orderserver.OrderServer;

import org.junit.Test;

import java.util.List;

/** The order, the quantity, kitchen notes, ingredients and menus. */
public class OrderTest extends AppTest {
    private List<OrderServer.Line> lines(int table) {
        return server.accounts.get(table).lines;
    }

    @Test
    public void familiesSubFamiliesAndArticlesAddLines() throws Exception {
        openTable(1);
        // Family 0 holds the sub-family F4 and the article 0001.
        assertShows(phone.run("item 0"), "| Familias", "#0: 000_F4", "#1: 001_0001");
        // The * after the title marks the sub-family level.
        assertShows(phone.run("item 0"), "| Familias *", "#0: 000_0003");
        // The Rioja alone makes the total 14,00.
        assertShows(phone.run("item 0"), "MESA : 1 TOTAL : 14,00 Ana", "TextViewLastItem: Rioja");
        assertShows(phone.run("back"), "#0: 000_F4", "#2: 002_0002");
        // The Caña adds 1,50: 14,00 + 1,50 = 15,50.
        assertShows(phone.run("item 1"), "MESA : 1 TOTAL : 15,50 Ana", "TextViewLastItem: Caña");
        assertShows(phone.run("back"), "#0: 000_1", "#2: 002_3");
        // Back from the families leaves the table, and the server then has two lines and holder 0.
        assertShows(phone.run("back"), "FormPedirMesaVisual");
        assertEquals(2, lines(1).size());
        assertEquals(0, server.accounts.get(1).holder);
    }

    @Test
    public void aTapWhileAReplyIsAwaitedIsSentOnce() throws Exception {
        openTable(1);
        phone.run("item 0");
        GridView grid = (GridView) phone.view("gridViewImagenes");
        synchronized (server) { // the server answers nothing until both taps are made
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            // socket1.Tag is set while a reply is awaited, so the second tap lands while the first
            // order is still unanswered.
            while (phone.app().socket1.Tag.isEmpty())
                Thread.sleep(10);
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            Thread.sleep(200);
        }
        // Once the server answers, the second tap has added nothing: the total is 4,00 and there
        // are still two lines.
        assertShows(phone.run("wait"), "TOTAL : 4,00");
        assertEquals(2, lines(1).size());
    }

    @Test
    public void longTapAsksTheQuantityOfTheNamedArticle() throws Exception {
        openTable(1);
        phone.run("item 0");
        // A long tap asks the quantity, with 1 focused and the price read-only.
        assertShows(phone.run("long 1"), "FormPedirCantidad", "textViewArticulo: Caña", "[editTextCantidad*] = 1", "[editTextPrecio] = 1,50 (inactivo)");
        phone.run("keys 0");
        // A quantity of 0 is refused.
        assertShows(phone.run("keys Intro"), "FormPedirCantidad", "La cantidad no puede ser 0");
        phone.run("press Ok");
        // ← clears the 0 before the 3.
        phone.run("keys ← 3");
        // 3 x 1,50 = 4,50.
        assertShows(phone.run("keys Intro"), "FormImagenes", "TOTAL : 4,50", "TextViewLastItem: 3 x Caña");
        // the table's lines, in the screen's side list
        ListView list = (ListView) phone.view("listImagenes");
        // The side list's rows are String[] with the padded text first, hence the trim.
        assertEquals("3 x Caña", ((String[]) list.getAdapter().getItem(0))[0].trim());
    }

    @Test
    public void variablePriceAndWeightAreAsked() throws Exception {
        openTable(1);
        phone.run("item 1");
        // A variable-price article opens with a price of 0,00 focused.
        assertShows(phone.run("item 3"), "FormPedirCantidad", "[editTextPrecio*] = 0,00");
        phone.run("keys 7 , 5");
        // The typed 7,50 becomes the line's price and the total.
        assertShows(phone.run("keys Intro"), "FormImagenes", "TOTAL : 7,50", "Plato del día");
        assertShows(phone.run("item 1"), "FormPedirCantidad", "textViewArticulo: Jamón", "Peso", "[editTextPeso] = 0");
        // Intro does not take a weight of 0; it moves the focus to the weight field.
        assertShows(phone.run("keys Intro"), "[editTextPeso*] = 0");
        phone.run("keys 0 , 2 5");
        // 0,25 kg adds 10,00 to the 7,50, which makes 17,50.
        assertShows(phone.run("keys Intro"), "FormImagenes", "TOTAL : 17,50", "Jamón 0,25 kg");
    }

    @Test
    public void invitationAndPriceChangeWithThePassword() throws Exception {
        openTable(1);
        phone.run("item 0");
        phone.run("long 1");
        // Invitación sets the price to 0, and a second Invitación restores 1,50.
        assertShows(phone.run("menu Invitación"), "[editTextPrecio] = 0 (inactivo)");
        assertShows(phone.run("menu Invitación"), "[editTextPrecio] = 1,50 (inactivo)");
        phone.run("menu Cambiar precio");
        phone.run("keys 9 9");
        // 99 is a wrong key, and the price stays read-only.
        assertShows(phone.run("keys Intro"), "FormPedirCantidad", "La clave es incorrecta", "[editTextPrecio] = 1,50 (inactivo)");
        phone.run("press Ok");
        phone.run("menu Cambiar precio");
        phone.run("keys 1 2 3 4");
        // After 1234 the price field is editable: no "(inactivo)".
        assertShows(phone.run("keys Intro"), "FormPedirCantidad", "[editTextPrecio] = 1,50\n");
        assertShows(phone.run("keys Intro"), "[editTextPrecio*] = 1,50\n");
        phone.run("keys 2");
        assertShows(phone.run("keys Intro"), "FormImagenes", "TOTAL : 2,00");
    }

    @Test
    public void kitchenNotesAndOrderGoWithTheLine() throws Exception {
        openTable(1);
        phone.run("item 1");
        phone.run("long 6");
        // The notes list of the Filete, from a long tap on it.
        assertShows(phone.run("menu Observaciones"), "FormObsCocina", "Observaciones Punto", "#0: Poco hecho", "#2: Muy hecho");
        phone.run("item 0");
        phone.run("item 2");
        // The chosen notes, rows 0 and 2, are added to the article's name.
        assertShows(phone.run("menu Aceptar"), "FormPedirCantidad", "textViewArticulo: Filete ( Poco hecho, Muy hecho )");
        // Row 1 of the kitchen-order list is "2 Segundo plato".
        assertShows(phone.run("menu Orden de cocina"), "FormObsCocina", "#1: 2 Segundo plato");
        phone.run("item 1");
        assertShows(phone.run("menu Aceptar"), "textViewArticulo: Filete ( 2 )");
        phone.run("keys Intro");
        // The chosen notes and kitchen order are stored on the server's line.
        assertEquals("010103", lines(1).get(0).observations);
        assertEquals("2", lines(1).get(0).kitchenOrder);
    }

    @Test
    public void ingredientsAreAskedBeforeLeaving() throws Exception {
        openTable(1);
        phone.run("item 1");
        assertShows(phone.run("item 2"), "| Ingredientes *", "#0: 000_0101", "#2: 002_0103", "Pizza");
        // Back without an ingredient is refused, and the ingredients grid stays.
        assertShows(phone.run("back"), "Debe elegir al menos un ingrediente", "#0: 000_0101");
        phone.run("press Ok");
        // The Queso adds 1,00 to the Pizza's 9,00.
        assertShows(phone.run("item 0"), "TOTAL : 10,00", "TextViewLastItem: + Queso");
        assertShows(phone.run("back"), "| Familias", "#2: 002_0006");
        // The pizza line and its ingredient line get the sequences shown here, and back returns to
        // the families.
        assertEquals("0001-1 00011", lines(1).get(0).sequence() + " " + lines(1).get(1).sequence());
    }

    @Test
    public void modifyingALineWithIngredientsEntersThem() throws Exception {
        openTable(1);
        phone.run("item 1");
        phone.run("item 2");
        phone.run("item 1");
        phone.run("back");
        // The account lists the Pizza at 9,00 and its Champiñón at 0,80.
        assertShows(phone.run("tap TextViewLastItem"), "FormOtras", "Pizza | 9,00", "+ Champiñón | 0,80");
        assertShows(phone.run("item 0"), "Borrar", "Modificar");
        phone.run("choose Modificar");
        phone.run("keys 1 2 3 4");
        assertShows(phone.run("keys Intro"), "FormPedirCantidad", "Pizza (modificar)");
        phone.run("keys 2");
        // A quantity of 2 reopens the ingredients: 2 x 9,00 + 0,80 = 18,80.
        assertShows(phone.run("keys Intro"), "FormImagenes", "| Ingredientes *", "#1: 001_0102", "TOTAL : 18,80");
        phone.run("item 2");
        assertEquals("+ Jamón", lines(1).get(2).name.isEmpty() ? "" : "+ " + lines(1).get(2).name);
        // The ingredient added after modifying gets the sequence 00012.
        assertEquals("00012", lines(1).get(2).sequence());
    }

    @Test
    public void leavingAMenuOfASubFamilyGoesBackToIt() throws Exception {
        openTable(1);
        phone.run("item 0");
        phone.run("item 0");
        assertShows(phone.run("item 1"), "| Menu *", "#0: 000_1");
        // Back from a menu reached inside a sub-family returns to that sub-family, not to the
        // families.
        assertShows(phone.run("back"), "| Familias *", "#0: 000_0003", "#1: 001_0012");
    }

    @Test
    public void aMenuOpensItsPartsAndTheirArticles() throws Exception {
        openTable(1);
        phone.run("item 2");
        // Opening the menu adds its price of 12,00.
        assertShows(phone.run("item 0"), "| Menu *", "#0: 000_1", "#2: 002_3", "TOTAL : 12,00");
        assertShows(phone.run("item 0"), "#0: 000_10004", "#1: 001_10010");
        // Articles chosen inside a menu part add no price, so the total stays 12,00.
        assertShows(phone.run("item 1"), "TextViewLastItem: + Sopa", "TOTAL : 12,00");
        assertShows(phone.run("back"), "#0: 000_1", "#2: 002_3");
        assertShows(phone.run("back"), "#0: 000_0009");
        assertEquals("00011", lines(1).get(1).sequence());
    }
}
