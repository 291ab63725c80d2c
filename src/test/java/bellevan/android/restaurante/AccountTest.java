/*
 * Drives a table's account screen through Phone commands and checks both what it shows and what
 * the server records in its accounts. The tests cover deleting and modifying lines behind a key,
 * changing waiter, diners and table, merging with a taken table, the kitchen order, ticket and
 * invoice, and the charge. Each test starts from the same account built by account(), which opens
 * table 1, enters the first family and adds two of its articles.
 */
package bellevan.android.restaurante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The table's account and its charge. */
public class AccountTest extends AppTest {
    /** Table 1 with a Caña and a Refresco, on its account screen. */
    private String account() throws Exception {
        openTable(1);
        phone.run("item 0");
        phone.run("item 1");
        phone.run("item 2");
        // The last-item text leads to FormOtras, the account screen every test here starts from.
        return phone.run("tap TextViewLastItem");
    }

    @Test
    public void deleteAsksThePasswordAndRefusesAWrongOne() throws Exception {
        // The total of 3,50 is the Caña's 1,50 plus the Refresco's 2,00.
        assertShows(account(), "FormOtras", "MESA : 1  -  CAMARERO : Ana", "list #0: Caña | 1,50", "list #1: Refresco | 2,00", "TOTAL : 3,50");
        assertShows(phone.run("item 0"), "Caña", "Borrar", "Modificar", "Salir");
        assertShows(phone.run("choose Borrar"), "¿Está seguro de borrar Caña");
        phone.run("press Si");
        // A wrong key (9) is refused with a message, and the Caña line stays.
        phone.run("keys 9");
        assertShows(phone.run("keys Intro"), "FormOtras", "No es posible borrar : Clave incorrecta", "list #0: Caña");
        phone.run("press Ok");
        phone.run("item 0");
        phone.run("choose Borrar");
        phone.run("press Si");
        // With 1 2 3 4 the delete goes through: only the Refresco is left, the total drops to 2,00
        // and the server keeps one line.
        phone.run("keys 1 2 3 4");
        String screen = phone.run("keys Intro");
        assertShows(screen, "list #0: Refresco | 2,00", "TOTAL : 2,00");
        assertEquals(1, server.accounts.get(1).lines.size());
    }

    @Test
    public void modifyChangesTheLine() throws Exception {
        account();
        phone.run("item 1");
        phone.run("choose Modificar");
        phone.run("keys 1 2 3 4");
        // Modifying also asks the key first, then opens the quantity screen with the line's
        // quantity 1 focused.
        assertShows(phone.run("keys Intro"), "FormPedirCantidad", "Refresco (modificar)", "[editTextCantidad*] = 1");
        // The keys "1" and "000" type 1000.
        phone.run("keys 1 000");
        // 1000 x 2,00 = 2000,00, plus the Caña's 1,50, gives 2001,50.
        assertShows(phone.run("keys Intro"), "FormOtras", "list #1: 1000 x Refresco | 2000,00", "TOTAL : 2001,50");
    }

    @Test
    public void waiterDinersAndTableChange() throws Exception {
        account();
        assertShows(phone.run("menu Cambiar camarero"), "FormCamareros", "Cambiar Camarero Ana a ...");
        // Row 1 of the waiter grid becomes the table's waiter at once.
        assertShows(phone.run("item 1"), "FormOtras", "CAMARERO : Luis");
        assertShows(phone.run("menu Cambiar comensales"), "FormPedirComensales", "[editTextComensales*] = 2");
        // "1" then "00" enter 100 diners, which the server stores on account 1.
        phone.run("keys 1 00 Intro");
        assertEquals(100, server.accounts.get(1).diners);
        assertShows(phone.run("menu Cambiar mesa"), "FormPedirMesaVisual", "MESA : 1 Luis");
        phone.run("type edtTextMesa2 2");
        // Moving to the free table 2 keeps the lines and the waiter; the server drops account 1
        // and holds them under table 2.
        assertShows(phone.run("tap btnMesa"), "FormOtras", "MESA : 2  -  CAMARERO : Luis", "list #1: Refresco");
        assertNull(server.accounts.get(1));
        assertEquals("Luis", server.accounts.get(2).waiter);
    }

    @Test
    public void movingToATakenTableMergesThem() throws Exception {
        // Terminal 2 opens table 3, adds one article and leaves it, so table 3 is taken when this
        // test moves to it.
        terminal(2, "PREPARARMESA=3|2|2", "ARTICULO=|0003", "SALIRMESA=");
        account();
        phone.run("menu Cambiar mesa");
        phone.run("type edtTextMesa2 3");
        assertShows(phone.run("tap btnMesa"), "La mesa 3 está ocupada. ¿Desea juntar las dos mesas?");
        // The merged account is table 3's 14,00 (the Rioja) plus table 1's 3,50 = 17,50, with
        // table 3's line first.
        assertShows(phone.run("press Si"), "FormOtras", "MESA : 3", "TOTAL : 17,50", "list #0: Rioja", "list #2: Refresco");
        // The moved lines can still be handled from the merged account.
        assertShows(phone.run("item 2"), "Refresco", "Borrar");
        assertNull(server.accounts.get(1));
        assertEquals(3, server.accounts.get(3).lines.size());
    }

    @Test
    public void kitchenOrderTicketInvoiceAndLeaving() throws Exception {
        account();
        assertShows(phone.run("menu Orden de cocina"), "FormPedirOrdenCocina", "#2: 3 Postre");
        // Row 2, "3 Postre", becomes the account's kitchen order "3", and reopening the list shows
        // it checked.
        phone.run("item 2");
        phone.run("menu Aceptar");
        assertEquals("3", server.accounts.get(1).kitchenOrder);
        assertShows(phone.run("menu Orden de cocina"), "#2: 3 Postre (x)");
        phone.run("back");
        // The ticket is numbered 1 and the invoice F1.
        assertShows(phone.run("menu Ticket"), "textViewFactura: FACTURA : 1");
        assertShows(phone.run("menu Factura"), "textViewFactura: FACTURA : F1");
        assertShows(phone.run("menu Salir de la mesa"), "FormPedirMesaVisual");
        // Leaving frees the table: the server's holder for it is 0.
        assertEquals(0, server.accounts.get(1).holder);
    }

    @Test
    public void aTicketedTableIsChargedAndClosed() throws Exception {
        account();
        phone.run("menu Ticket");
        phone.run("menu Salir de la mesa");
        phone.run("type edtTextMesa2 1");
        // Reopening a table that has a ticket leads to the charge screen, not to the families.
        assertShows(phone.run("tap btnMesa"), "FormPedirCobro", "TOTAL : 3,50");
        phone.run("keys 2");
        // 2 received is below the 3,50 total and is refused.
        assertShows(phone.run("keys Intro"), "FormPedirCobro", "Dinero recibido incorrecto");
        phone.run("press Ok");
        // ← clears the 2, then 5 is typed.
        phone.run("keys ← 5");
        // Change = 5,00 received − 3,50 total = 1,50.
        assertShows(phone.run("keys Intro"), "FormCobrar", "textViewRecibido2: 5,00", "textViewTotal2: 3,50", "textViewCambio2: 1,50");
        assertShows(phone.run("tap buttonAceptar"), "== FormPedirMesaVisual");
        // Once the table is charged, the server has no account 1.
        assertNull(server.accounts.get(1));
    }
}
