/*
 * Checks how Comanda reads an order file and keeps its lines as groups: a head whose sequence code
 * ends in -1, followed by members whose code shares the head's first four digits. read() loads the
 * same order before every test, and names() reads back the trimmed name column, so each test edits
 * that order and compares the names in order.
 */
package bellevan.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import bellevan.android.restaurante.modules.Bellevan;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The order's lines: groups of a head and its members, as FormImagenes and FormOtras use them. */
public class ComandaTest {
    private final Comanda comanda = new Comanda();

    @Before
    public void read() {
        // Rows are cut at fixed widths: 8 characters of name, 6 of amount and the rest as sequence
        // code. So '+ Jamón   1,2000012' yields '  1,20' and '00012', and a header name longer
        // than its width, such as Importe, comes back cut.
        String file = "3|$Artículo|8|/Importe|6|$0|\n"
                + "Pizza     9,000001-1\n"
                + "+ Queso   1,0000011\n"
                + "+ Jamón   1,2000012\n"
                + "Caña      1,500002-1\n"
                + "Tarta     4,000003-1\n";
        comanda.readFile(new ByteArrayInputStream(file.getBytes(StandardCharsets.ISO_8859_1)));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String[] row : comanda.getArticulosNombre())
            names.add(row[0].trim());
        return names;
    }

    @Test
    public void readsTheHeaderAndTheFixedWidthRows() {
        assertArrayEquals(new String[] {"Artículo", "Import", ""}, new String[] {
                comanda.getNameColums()[0].trim(), comanda.getNameColums()[1].trim(), comanda.getNameColums()[2]});
        assertArrayEquals(new String[] {"$", "/", "$"}, comanda.getTipoColums());
        assertEquals(List.of("Pizza", "+ Queso", "+ Jamón", "Caña", "Tarta"), names());
        assertEquals("  1,20", comanda.getArticulos().get(2)[1]);
        assertEquals("00011", comanda.getArticulosSecuencias()[1]);
    }

    @Test
    public void aFilterShowsTheMembersOfItsGroup() {
        // With filtering on, the lists show only the members of the group whose head code is the
        // filter. A head with no members, or a member code, gives an empty list, while
        // getArticuloNombre still finds the head itself.
        comanda.filtered = true;
        comanda.filter = "0001-1";
        assertEquals(List.of("+ Queso", "+ Jamón"), names());
        assertArrayEquals(new String[] {"00011", "00012"}, comanda.getArticulosSecuencias());
        assertEquals("Pizza", comanda.getArticuloNombre("0001-1").trim());
        comanda.filter = "0002-1";
        assertEquals(List.of(), names());
        comanda.filter = "00011";
        assertEquals(List.of(), names());
    }

    @Test
    public void aMemberIsInsertedAfterTheLastOfItsGroup() {
        // Each member goes after the last line of its group: 00013 follows Jamón, and 00031 and
        // 00032 follow Tarta. Neither the head code 0009-1 nor the member 00091 of a group missing
        // from the order is added.
        comanda.addArticulo(new Articulo("+ Setas", "0,80", "00013"), "00013");
        comanda.addArticulo(new Articulo("+ Nata", "0,50", "00031"), "00031");
        comanda.addArticulo(new Articulo("+ Fresa", "0,50", "00032"), "00032");
        comanda.addArticulo(new Articulo("+ Nada", "0,00", "0009-1"), "0009-1");
        comanda.addArticulo(new Articulo("+ Nadie", "0,00", "00091"), "00091");
        assertEquals(List.of("Pizza", "+ Queso", "+ Jamón", "+ Setas", "Caña", "Tarta", "+ Nata", "+ Fresa"), names());
    }

    @Test
    public void deletingAHeadTakesItsGroupAndAMemberOnlyItself() {
        // Deleting by a member code drops just that line, while deleting by a head code drops the
        // head and every member left in its group.
        comanda.deleteGroupArticulo("00012");
        assertEquals(List.of("Pizza", "+ Queso", "Caña", "Tarta"), names());
        comanda.deleteGroupArticulo("0001-1");
        assertEquals(List.of("Caña", "Tarta"), names());
        comanda.deleteArticulo("0003-1");
        assertEquals(List.of("Caña"), names());
    }

    @Test
    public void updateKeepsThePlaceOfTheLine() {
        comanda.updateArticulo(new Articulo("2 x Caña", "3,00", "0002-1"), "0002-1");
        assertEquals(List.of("Pizza", "+ Queso", "+ Jamón", "2 x Caña", "Tarta"), names());
        assertEquals("3,00", comanda.getArticulos().get(3)[1]);
    }

    @Test
    public void strzeroAndPadCutToTheirWidth() {
        // Strzero pads with zeros on the left and keeps the rightmost digits, so 12345 at width 3
        // gives 345, and Pad fills with spaces on the right or cuts.
        assertEquals("007", Bellevan.Strzero(7, 3));
        assertEquals("345", Bellevan.Strzero(12345, 3));
        assertEquals("Sal  ", Bellevan.Pad("Sal", 5));
        assertEquals("Ens", Bellevan.Pad("Ensalada", 3));
    }
}
