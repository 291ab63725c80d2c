package bellevan.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;
import android.text.SpannedString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The picture files' rules and the decimal filter, on a Spanish phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES")
public class RulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 2x1 24-bit BMP with its image size filled in. */
    private static byte[] bmp() {
        byte[] b = new byte[54 + 8];
        b[0] = 'B';
        b[1] = 'M';
        b[2] = 62;
        b[10] = 54;
        b[14] = 40;
        b[18] = 2;
        b[22] = 1;
        b[26] = 1;
        b[28] = 24;
        b[34] = 8;
        return b;
    }

    /** Header (columns, rows, cells), then each cell: a 16-byte code (empty: zeros) and its BMP. */
    private void sheet(String name, int columns, int rows, String... codes) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cells = 0;
        for (String c : codes)
            cells += c.isEmpty() ? 0 : 1;
        out.writeBytes(String.format("%3d%3d%4d%4d%3d%3d", columns, rows, 0, 0, cells, 0).getBytes(StandardCharsets.ISO_8859_1));
        for (String code : codes) {
            out.writeBytes((code + "\0".repeat(16 - code.length())).getBytes(StandardCharsets.ISO_8859_1));
            if (!code.isEmpty())
                out.writeBytes(bmp());
        }
        try (FileOutputStream file = new FileOutputStream(new File(folder.getRoot(), name))) {
            file.write(out.toByteArray());
        }
    }

    @Test
    public void pictureFilesGoOnToTheNextSheetAndSkipEmptyCells() throws Exception {
        sheet("Platos001", 2, 2, "A1", "", "B2", "D");
        sheet("Platos002", 2, 1, "I", "C3");
        sheet("Postres001", 3, 1, "P1");
        String root = folder.getRoot().getPath();
        BellevanGraficos graficos = new BellevanGraficos(root);
        graficos.prepararFichero(root + "/Platos");
        graficos.prepararFichero(root + "/Postres");
        assertArrayEquals(new String[] {"000_A1", "001_B2", "004_C3"}, sorted(new File(root, "Platos/Platos_2").list()));
        assertEquals(2, BitmapFactory.decodeFile(root + "/Platos/Platos_2/004_C3").getWidth());
        graficos.setFichero(root + "/Platos");
        graficos.setFichero(root + "/Postres");
        graficos.setFichero("red/Platos");
        assertArrayEquals(new String[] {"A1", "B2", "C3"}, graficos.getCodigos());
        assertEquals(2, graficos.getNumColums());
        graficos.setFichero("red/Postres");
        assertArrayEquals(new String[] {"P1"}, graficos.getCodigos());
        assertEquals(3, graficos.getNumColums());
        graficos.setFichero("red/Bebidas");
        assertEquals(0, graficos.getCodigos().length);
    }

    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    @Test
    public void decimalFilterTakesTheDevicesCommaAndThreeDecimals() {
        DecimalInputFilter filter = new DecimalInputFilter();
        assertNull(filter.filter("5", 0, 1, new SpannedString("12,"), 3, 3));
        assertNull(filter.filter(",", 0, 1, new SpannedString("12345"), 5, 5));
        assertEquals("", filter.filter("6", 0, 1, new SpannedString("12345"), 5, 5));
        assertEquals("", filter.filter("4", 0, 1, new SpannedString("1,123"), 5, 5));
        assertEquals("", filter.filter(".", 0, 1, new SpannedString("12"), 2, 2));
        assertEquals("", filter.filter(",", 0, 1, new SpannedString("1,"), 2, 2));
    }
}
