/*
 * Exercises four helpers under Robolectric on a Spanish locale. BellevanGraficos turns sheet files
 * of coded pictures into one picture file per cell, DecimalInputFilter accepts or refuses typed
 * characters, TableAdapter lays out row cells, and FrameLayoutGesture passes touches to its
 * children. The picture test builds its sheets in a temporary folder with sheet() and bmp(), so
 * each run starts from an empty directory.
 */
package bellevan.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannedString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bellevan.android.restaurante.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picture files' rules, the decimal filter, the table rows and the gesture frame, on a Spanish phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES")
public class RulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 2x1 24-bit BMP with its image size filled in. */
    private static byte[] bmp() {
        // Holds the 54 bytes of file and info header, then two 3-byte pixels padded to an 8-byte
        // row. The fields set are the file size, pixel offset, header size, width 2, height 1, one
        // plane, 24 bits per pixel and the image size, and every other byte stays zero.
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
        // The header's cell count takes only non-empty codes, matching the pictures written below.
        for (String c : codes)
            cells += c.isEmpty() ? 0 : 1;
        out.writeBytes(String.format("%3d%3d%4d%4d%3d%3d", columns, rows, 0, 0, cells, 0).getBytes(StandardCharsets.ISO_8859_1));
        for (String code : codes) {
            out.writeBytes((code + "\0".repeat(16 - code.length())).getBytes(StandardCharsets.ISO_8859_1));
            // A picture follows only a non-empty code, so a reader must skip empty cells without
            // reading an image.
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
        graficos.prepararFichero(root + "/sin carpeta/Platos");
        // Numbering runs over every non-empty cell of both Platos sheets in order (A1 0, B2 1, D
        // 2, I 3, C3 4), yet only A1, B2 and C3 get a file. The folder with no sheets adds nothing
        // and throws nothing.
        assertArrayEquals(new String[] {"000_A1", "001_B2", "004_C3"}, sorted(new File(root, "Platos/Platos_2").list()));
        assertEquals(2, BitmapFactory.decodeFile(root + "/Platos/Platos_2/004_C3").getWidth());
        graficos.setFichero(root + "/Platos");
        graficos.setFichero(root + "/Postres");
        // The lookup goes by the sheet's last name, so a path from another folder still gets the
        // codes and column count prepared for Platos, and a name never prepared gives no codes.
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
        // The filter follows the InputFilter rule: null accepts the typed text and an empty string
        // refuses it. The limits shown are five integer digits, three decimals and one comma, with
        // a dot refused on this locale.
        assertNull(filter.filter("5", 0, 1, new SpannedString("12,"), 3, 3));
        assertNull(filter.filter(",", 0, 1, new SpannedString("12345"), 5, 5));
        assertEquals("", filter.filter("6", 0, 1, new SpannedString("12345"), 5, 5));
        assertEquals("", filter.filter("4", 0, 1, new SpannedString("1,123"), 5, 5));
        assertEquals("", filter.filter(".", 0, 1, new SpannedString("12"), 2, 2));
        assertEquals("", filter.filter(",", 0, 1, new SpannedString("1,"), 2, 2));
        // typed over a selection, or in the middle
        assertNull(filter.filter("6", 0, 1, new SpannedString("12345"), 0, 5));
        assertNull(filter.filter("5", 0, 1, new SpannedString("1,123"), 0, 0));
    }

    @Test
    public void tableRowsKeepEachCellInItsColumn() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<String[]> rows = new ArrayList<>();
        rows.add(new String[] {"Caña", "", "1,50"});
        rows.add(new String[] {"Tarta"});
        TableAdapter adapter = new TableAdapter(context, R.layout.row, rows, new String[] {"$", "/", "/"});
        // The third cell of the first row shows 1,50. When the view is reused for a one-cell row,
        // the cells that row lacks come back empty instead of keeping Caña's values.
        View row = adapter.getView(0, null, null);
        assertEquals("1,50", cells(row).get(2));
        assertEquals(List.of("Tarta", "", ""), cells(adapter.getView(1, row, null)));
    }

    private static List<String> cells(View row) {
        LinearLayout layout = row.findViewById(R.id.layout1);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            cells.add(((TextView) layout.getChildAt(i)).getText().toString());
        return cells;
    }

    @Test
    public void theGestureFrameKeepsATouchThatAChildTakes() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayoutGesture frame = new FrameLayoutGesture(context);
        View child = new View(context);
        child.setClickable(true);
        frame.addView(child);
        // dispatchTouchEvent returns true because the clickable child handled the down event.
        assertTrue(frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }
}
