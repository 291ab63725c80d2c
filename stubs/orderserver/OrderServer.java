/*
 * STAND-IN: a small working replacement for the restaurant's order server, which can't be had.
 * Written from the app's callers alone. It serves, on this machine's loopback address only:
 *  - TCP start port: 0x01 base64("BELLEVAN" + terminal + "|LISTEN=") 0x02 -> 0x01 session port 0x02
 *  - TCP session port: 0x01 terminal|TAG=args 0x02 -> 0x01 f0|f1|... 0x02 (ISO-8859-1)
 *  - HTTP: /list_files/<folder>/<name or prefix*>, /file_download/<folder>/<name>, /file_delete/<folder>/<name>
 * Every answer is computed from the data in stubs/data and the restaurant's state kept here.
 * Run: java stubs/orderserver/OrderServer.java [dataDir] [startPort] [httpPort]
 */
package orderserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public class OrderServer {
    static final char STX = 1, ETX = 2, NEW = 3;
    static final String SEP = "|";

    // ------------------------------------------------------------------ data
    public record Waiter(String code, String name, boolean active) {}
    record Family(String code, String name, String parent) {}
    record Article(String code, String family, String name, BigDecimal price, String flags, String ingredients, String observations) {
        boolean has(char flag) { return flags.indexOf(flag) >= 0; }
    }
    record Ingredient(String list, String code, String name, BigDecimal price) {}
    record MenuPart(String menu, String part, String name, List<String> articles) {}
    record Table(int number, int x0, int y0, int x1, int y1) {}
    record Zone(String code, String name, List<Table> tables) {}

    final Map<String, String> settings = new LinkedHashMap<>();
    public final List<Waiter> waiters = new ArrayList<>();
    final List<Family> families = new ArrayList<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final List<Ingredient> ingredients = new ArrayList<>();
    final List<MenuPart> menuParts = new ArrayList<>();
    final List<Zone> zones = new ArrayList<>();

    // ------------------------------------------------------------------ state
    /** One line of a table's account; members share their head's group, numbered from 1. */
    public static class Line {
        public String code, name, observations = "", kitchenOrder = "";
        public BigDecimal quantity = BigDecimal.ONE, price, weight = BigDecimal.ZERO;
        public int group, member;
        public boolean ingredient;

        public BigDecimal amount() {
            return quantity.multiply(price).multiply(weight.signum() > 0 ? weight : BigDecimal.ONE);
        }

        public String sequence() {
            return String.format("%04d", group) + (member == 0 ? "-1" : String.valueOf(member));
        }
    }

    /** An open table: who opened it, who holds it now, its lines, its ticket and charge. */
    public static class Account {
        public int number, diners, terminal, holder, nextGroup = 1;
        public String waiter, kitchenOrder = "", ticket = "", invoice = "";
        public final List<Line> lines = new ArrayList<>();

        public BigDecimal total() {
            BigDecimal t = BigDecimal.ZERO;
            for (Line l : lines)
                t = t.add(l.amount());
            return t;
        }
    }

    /** What each terminal is doing: its table, the group it adds members to, the line being modified. */
    static class Terminal {
        int table, context = -1, modifying = -1;
        String mode = "", zone = "";
        Socket session;
    }

    public final Map<Integer, Account> accounts = new TreeMap<>();
    final Map<String, Terminal> terminals = new LinkedHashMap<>();
    int tickets, invoices;

    final File dataDir, folder;
    public ServerSocket start, sessions;
    HttpServer http;
    final List<Socket> open = new ArrayList<>();

    public OrderServer(File dataDir, File filesDir) throws IOException {
        this.dataDir = dataDir;
        for (String l : read("plataforma.txt"))
            settings.put(l.substring(0, l.indexOf('=')), l.substring(l.indexOf('=') + 1));
        String path = settings.get("ruta");
        folder = new File(filesDir, path.substring(path.replace('\\', '/').lastIndexOf('/') + 1));
        folder.mkdirs();
        for (String[] f : rows("camareros.txt"))
            waiters.add(new Waiter(f[0], f[1], f[2].equals("SI")));
        for (String[] f : rows("familias.txt"))
            families.add(new Family(f[0], f[1], f[2]));
        for (String[] f : rows("articulos.txt"))
            articles.put(f[0], new Article(f[0], f[1], f[2], money(f[3]), f[4], f[5], f[6]));
        for (String[] f : rows("ingredientes.txt"))
            ingredients.add(new Ingredient(f[0], f[1], f[2], money(f[3])));
        for (String[] f : rows("menus.txt"))
            menuParts.add(new MenuPart(f[0], f[1], f[2], List.of(f[3].split(","))));
        for (String[] f : rows("zonas.txt")) {
            List<Table> tables = new ArrayList<>();
            for (String t : f[2].trim().split("\\s+")) {
                String[] c = t.substring(t.indexOf(':') + 1).split(",");
                tables.add(new Table(Integer.parseInt(t.substring(0, t.indexOf(':'))), Integer.parseInt(c[0]),
                        Integer.parseInt(c[1]), Integer.parseInt(c[2]), Integer.parseInt(c[3])));
            }
            zones.add(new Zone(f[0], f[1], tables));
        }
        writeFiles();
    }

    List<String> read(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String l : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8))
            if (!l.isBlank() && !l.startsWith("#"))
                lines.add(l);
        return lines;
    }

    List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String l : read(name))
            rows.add(l.split("\\|", -1));
        return rows;
    }

    static BigDecimal money(String s) {
        return s.isBlank() ? BigDecimal.ZERO : new BigDecimal(s.trim().replace(',', '.'));
    }

    static String text(BigDecimal n) {
        return n.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    static String si(boolean b) {
        return b ? "SI" : "NO";
    }

    // ------------------------------------------------------------------ files the app downloads
    void writeFiles() throws IOException {
        List<String[]> cells = new ArrayList<>();
        for (Family f : families)
            if (f.parent().isEmpty())
                cells.add(new String[] {f.code(), f.name()});
        pictures("Familias", cells, new Color(0x1565C0));
        for (Family family : families) {
            cells = new ArrayList<>();
            for (Family f : families)
                if (f.parent().equals(family.code()))
                    cells.add(new String[] {"F" + f.code(), f.name()});
            for (Article a : articles.values())
                if (a.family().equals(family.code()))
                    cells.add(new String[] {a.code(), a.name() + " " + text(a.price())});
            pictures("Articulos" + String.format("%04d", Integer.parseInt(family.code())), cells, new Color(0x2E7D32));
        }
        Map<String, List<String[]>> lists = new TreeMap<>();
        for (Ingredient i : ingredients)
            lists.computeIfAbsent(i.list(), k -> new ArrayList<>()).add(new String[] {i.code(), i.name()});
        for (Map.Entry<String, List<String[]>> e : lists.entrySet())
            pictures("Ingrediente" + e.getKey(), e.getValue(), new Color(0xEF6C00));
        cells = new ArrayList<>();
        for (Waiter w : waiters)
            cells.add(new String[] {w.code(), w.name()});
        pictures("Camareros", cells, new Color(0x6A1B9A));
        Map<String, List<String[]>> menus = new TreeMap<>();
        for (MenuPart p : menuParts) {
            menus.computeIfAbsent(p.menu(), k -> new ArrayList<>()).add(new String[] {p.part(), p.name()});
            cells = new ArrayList<>();
            for (String code : p.articles())
                cells.add(new String[] {p.part() + code, articles.get(code).name()});
            pictures("PartesMenuArticulos" + p.menu() + p.part(), cells, new Color(0x00838F));
        }
        for (Map.Entry<String, List<String[]>> e : menus.entrySet())
            pictures("PartesMenu" + e.getKey(), e.getValue(), new Color(0x00838F));
        for (Zone z : zones)
            zone(z);
        for (String name : new String[] {"Observa1", "Observa2", "OrdenCocina"})
            Files.write(new File(folder, name).toPath(),
                    Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8).getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A picture file: header, then per cell a 16-byte code and a BMP; "D" in the last cell goes on to the next sheet. */
    void pictures(String name, List<String[]> cells, Color color) throws IOException {
        final int columns = 3, perSheet = 12;
        int sheet = 1;
        for (int from = 0; from < cells.size() || from == 0; sheet++) {
            boolean more = cells.size() - from > perSheet;
            List<String[]> page = new ArrayList<>(cells.subList(from, Math.min(cells.size(), from + (more ? perSheet - 1 : perSheet))));
            from += page.size();
            if (more)
                page.add(new String[] {"D", "Más..."});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int rows = (page.size() + columns - 1) / columns;
            out.writeBytes(String.format("%3d%3d%4d%4d%3d%3d", columns, Math.max(rows, 1), 0, 0, page.size(), 0).getBytes(StandardCharsets.ISO_8859_1));
            for (String[] cell : page) {
                byte[] code = new byte[16];
                byte[] c = cell[0].getBytes(StandardCharsets.ISO_8859_1);
                System.arraycopy(c, 0, code, 0, Math.min(16, c.length));
                out.writeBytes(code);
                out.writeBytes(bmp(tile(cell[1], cell[0].equals("D") ? Color.GRAY : color)));
            }
            Files.write(new File(folder, name + String.format("%03d", sheet)).toPath(), out.toByteArray());
            if (cells.isEmpty())
                break;
        }
    }

    static BufferedImage tile(String caption, Color color) {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 64);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
        FontMetrics m = g.getFontMetrics();
        String[] words = caption.split(" ");
        for (int i = 0; i < words.length; i++)
            g.drawString(words[i], (96 - m.stringWidth(words[i])) / 2, 64 / 2 - (words.length - 1) * 7 + i * 14 + 4);
        g.dispose();
        return image;
    }

    /** A 24-bit BMP with its image size filled in. */
    static byte[] bmp(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight(), row = (w * 3 + 3) / 4 * 4, size = row * h;
        byte[] b = new byte[54 + size];
        int[] header = {0, 'B', 1, 'M', 2, 54 + size, 10, 54, 14, 40, 18, w, 22, h, 26, 1, 28, 24, 34, size};
        b[0] = 'B';
        b[1] = 'M';
        for (int i = 4; i < header.length; i += 2) {
            int at = header[i], v = header[i + 1];
            int bytes = at == 26 || at == 28 ? 2 : 4;
            for (int k = 0; k < bytes; k++)
                b[at + k] = (byte) (v >> (8 * k));
        }
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, h - 1 - y), at = 54 + y * row + x * 3;
                b[at] = (byte) rgb;
                b[at + 1] = (byte) (rgb >> 8);
                b[at + 2] = (byte) (rgb >> 16);
            }
        return b;
    }

    /** The zone's picture (each table a shape with its number) and its map. */
    void zone(Zone z) throws IOException {
        BufferedImage image = new BufferedImage(380, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 380, 240);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        StringBuilder map = new StringBuilder("<map code=\"" + z.code() + "\" name=\"" + z.name() + "\">\n");
        for (Table t : z.tables()) {
            g.setColor(new Color(0x8D6E63));
            g.fillRect(t.x0(), t.y0(), t.x1() - t.x0(), t.y1() - t.y0());
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(t.number()), (t.x0() + t.x1()) / 2 - 6, (t.y0() + t.y1()) / 2 + 7);
            map.append("  <area coords=\"").append(t.x0()).append(',').append(t.y0()).append(',').append(t.x1()).append(',')
                    .append(t.y1()).append("\" mesa=\"").append(t.number()).append("\"/>\n");
        }
        g.dispose();
        ImageIO.write(image, "png", new File(folder, "Zona" + z.code() + ".png"));
        Files.write(new File(folder, "Zona" + z.code() + ".xml").toPath(), map.append("</map>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Files made from the state at the moment they are asked for. */
    synchronized void stateFiles(String name) throws IOException {
        String body = null;
        if (name.matches("Mesa\\d{4}")) {
            Account a = accounts.get(Integer.parseInt(name.substring(4)));
            StringBuilder s = new StringBuilder("3|$Artículo|40|/Importe|10|$0|\n");
            if (a != null)
                for (Line l : a.lines)
                    s.append(row(l)).append('\n');
            body = s.toString();
        } else if (name.matches("ComandasAbiertas\\d{3}")) {
            StringBuilder s = new StringBuilder("2|$Comanda|30|/Total|10|\n");
            for (Account a : accounts.values())
                if (a.terminal == Integer.parseInt(name.substring(16)))
                    s.append(pad("Mesa " + a.number + " " + a.waiter, 30)).append(padLeft(text(a.total()), 10)).append('\n');
            body = s.toString();
        } else if (name.matches("MesasOcupadas\\d{3}\\.xml")) {
            Terminal t = terminals.get(String.valueOf(Integer.parseInt(name.substring(13, 16))));
            StringBuilder s = new StringBuilder("<mesas>\n");
            for (Zone z : zones)
                if (t != null && z.code().equals(t.zone))
                    for (Table table : z.tables()) {
                        Account a = accounts.get(table.number());
                        if (a == null)
                            continue;
                        s.append("  <area type=\"ocupado\" coords=\"").append(table.x0()).append(',').append(table.y0()).append(',')
                                .append(table.x1()).append(',').append(table.y1()).append("\"/>\n");
                        s.append("  <area type=\"text\" coords=\"").append(table.x0() + 2).append(',').append(table.y1() - 16)
                                .append("\" text=\"").append(a.waiter).append("\" color=\"#FFFF00\"/>\n");
                        if (!a.ticket.isEmpty() || !a.invoice.isEmpty())
                            s.append("  <area type=\"factura\" coords=\"").append(table.x1() - 34).append(',').append(table.y0() + 2).append("\"/>\n");
                    }
            body = s.append("</mesas>\n").toString();
        }
        if (body != null)
            Files.write(new File(folder, name).toPath(), body.getBytes(name.endsWith(".xml") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1));
    }

    static String pad(String s, int n) {
        return (s + " ".repeat(n)).substring(0, n);
    }

    static String padLeft(String s, int n) {
        return (" ".repeat(n) + s).substring(s.length());
    }

    static String row(Line l) {
        String name = (l.ingredient ? "  + " : "") + (l.quantity.compareTo(BigDecimal.ONE) == 0 ? "" : text(l.quantity).replace(",00", "") + " x ")
                + l.name + (l.weight.signum() > 0 ? " " + l.weight.toPlainString().replace('.', ',') + " kg" : "");
        return pad(name, 40) + padLeft(text(l.amount()), 10) + l.sequence();
    }

    // ------------------------------------------------------------------ the session's tags
    synchronized String answer(String terminalId, String frame) {
        Terminal t = terminals.computeIfAbsent(terminalId, k -> new Terminal());
        int eq = frame.indexOf('=');
        String tag = eq < 0 ? frame : frame.substring(0, eq);
        String[] a = (eq < 0 ? "" : frame.substring(eq + 1)).split("\\|", -1);
        Account acc = accounts.get(t.table);
        switch (tag.toUpperCase()) {
            case "PLATAFORMA":
                return String.join(SEP, settings.get("ruta"), "1", settings.get("cache"), settings.get("invitar"),
                        settings.get("comensales"), settings.get("cobrar"));
            case "CAMAREROSACTIVOS": {
                List<String> codes = new ArrayList<>();
                for (Waiter w : waiters)
                    if (w.active())
                        codes.add(w.code());
                return String.join(",", codes);
            }
            case "NOMBRECAMARERO": {
                Waiter w = waiter(a[0]);
                if (w == null)
                    return "ERROR|Camarero desconocido";
                return w.name();
            }
            case "MESASOCUPADAS":
                t.zone = a[0];
                return "SI";
            case "EXISTEMESA": {
                int n = Integer.parseInt(a[0].trim());
                if (table(n) == null)
                    return "ERROR|La mesa " + n + " no existe";
                Account open = accounts.get(n);
                if (open == null) {
                    t.table = n;
                    return String.valueOf(NEW);
                }
                return enter(t, open, terminalId);
            }
            case "PREPARARMESA": {
                int n = Integer.parseInt(a[0].trim());
                Account open = accounts.get(n);
                if (open == null) {
                    open = new Account();
                    open.number = n;
                    Waiter w = waiter(a[1]);
                    open.waiter = w == null ? "" : w.name();
                    open.diners = a.length > 2 && !a[2].isBlank() ? Integer.parseInt(a[2].trim()) : 0;
                    open.terminal = Integer.parseInt(terminalId);
                    accounts.put(n, open);
                }
                return enter(t, open, terminalId);
            }
            case "ARTICULO":
                return article(t, acc, a);
            case "APPENDFAC2": {
                Ingredient ing = t.mode.equals("I") ? ingredient(acc, t, a[0]) : null;
                Article art = ing == null ? articles.get(a[0]) : null;
                if (acc == null || art == null && ing == null)
                    return "ERROR|Artículo desconocido";
                Line l = add(t, acc, a[0], ing != null ? ing.name() : art.name());
                l.quantity = money(a[1]);
                l.price = money(a[2]);
                l.observations = a[3];
                l.kitchenOrder = a[4];
                l.weight = money(a[5]);
                return String.join(SEP, "I", text(acc.total()), row(l));
            }
            case "ENTRAINGREDIENTES":
                if (t.context < 0)
                    return "ERROR|No hay artículo";
                t.mode = "I";
                return "SI";
            case "ENTRAMENU":
                if (t.context < 0)
                    return "ERROR|No hay menú";
                t.mode = "M";
                return "SI";
            case "SALEINGREDIENTES": {
                Line head = acc == null ? null : head(acc, t.context);
                if (head != null && articles.get(head.code).has('I') && members(acc, t.context) == 0)
                    return "Debe elegir al menos un ingrediente";
                t.mode = "";
                t.modifying = -1;
                return "";
            }
            case "SALEMENU":
                t.mode = "";
                return "";
            case "BORRARFAC2":
            case "MODIFICARFAC2": {
                if (a[0].isEmpty())
                    return "CLAVE";
                if (!a[0].equals(settings.get("clave")))
                    return "NO|Clave incorrecta";
                Line l = bySequence(acc, a[2]);
                if (l == null)
                    return "NO|La línea ya no existe";
                if (tag.equalsIgnoreCase("BORRARFAC2")) {
                    acc.lines.removeIf(x -> x.group == l.group && (l.member == 0 || x.member == l.member));
                    return String.join(SEP, a[1], "", "", "", "", text(acc.total()));
                }
                t.modifying = acc.lines.indexOf(l);
                Article art = articles.get(l.code);
                boolean isArticle = !l.ingredient && art != null;
                return String.join(SEP, l.code, l.name, text(l.price), si(isArticle && art.has('V')), isArticle ? art.observations() : "",
                        l.kitchenOrder, "", si(isArticle && art.has('V')), si(isArticle && art.has('P')),
                        isArticle ? art.ingredients() : "", si(isArticle && art.has('I')), l.weight.toPlainString().replace('.', ','),
                        text(l.quantity).replace(",00", ""), a[1], a[2], " (modificar)", si(isArticle && art.has('M')));
            }
            case "MODIFICARFAC2B": {
                if (acc == null || t.modifying < 0 || t.modifying >= acc.lines.size())
                    return "ERROR|No hay línea que modificar";
                Line l = acc.lines.get(t.modifying);
                l.quantity = money(a[1]);
                l.price = money(a[2]);
                l.observations = a[3];
                l.kitchenOrder = a[4];
                l.weight = money(a[5]);
                t.context = l.group;
                t.modifying = -1;
                return String.join(SEP, text(acc.total()), row(l).substring(0, 50));
            }
            case "CAMBIARPRECIO":
                return a[0].equals(settings.get("clave")) ? "SI" : "NO";
            case "CAMBIARCAMARERO": {
                Waiter w = waiter(a[0]);
                if (acc == null || w == null)
                    return "ERROR|Camarero desconocido";
                acc.waiter = w.name();
                return w.name();
            }
            case "CAMBIARCOMENSALES":
                acc.diners = Integer.parseInt(a[0].trim());
                return "SI";
            case "CAMBIARMESA": {
                int n = Integer.parseInt(a[0].trim());
                Account target = accounts.get(n);
                if (table(n) == null)
                    return "ERROR|La mesa " + n + " no existe";
                if (target != null && target.holder != 0 && target.holder != Integer.parseInt(terminalId))
                    return "ERROR|La mesa " + n + " está bloqueada por otra estación";
                if (target != null)
                    return "La mesa " + n + " está ocupada. ¿Desea juntar las dos mesas?";
                accounts.remove(acc.number);
                acc.number = n;
                accounts.put(n, acc);
                t.table = n;
                return "SI";
            }
            case "FUSIONAR": {
                int n = Integer.parseInt(a[0].trim());
                Account target = accounts.get(n);
                if (target == null || acc == null)
                    return "ERROR|No se pueden juntar las mesas";
                for (Line l : acc.lines) {
                    l.group += target.nextGroup - 1;
                    target.lines.add(l);
                }
                target.nextGroup += acc.nextGroup - 1;
                target.holder = Integer.parseInt(terminalId);
                accounts.remove(acc.number);
                t.table = n;
                return text(target.total());
            }
            case "PEDIRORDENCOCINA":
                return acc.kitchenOrder;
            case "CAMBIARORDENCOCINA":
                acc.kitchenOrder = a[0];
                return "SI";
            case "EMITIRTICKET":
                if (acc.ticket.isEmpty())
                    acc.ticket = String.valueOf(++tickets);
                return acc.ticket;
            case "EMITIRFACTURA":
                if (acc.invoice.isEmpty())
                    acc.invoice = "F" + (++invoices);
                return acc.invoice;
            case "GENERACOMANDASABIERTAS":
                return "SI";
            case "COBRAR": {
                BigDecimal given = money(a[0]);
                if (acc == null || given.compareTo(acc.total()) < 0)
                    return String.valueOf(NEW);
                return String.join(SEP, text(given), text(acc.total()), text(given.subtract(acc.total())));
            }
            case "CERRAR":
                if (acc != null)
                    accounts.remove(acc.number);
                t.table = 0;
                return "SI";
            case "SALIRMESA":
                if (acc != null) {
                    acc.holder = 0;
                    if (acc.lines.isEmpty())
                        accounts.remove(acc.number);
                }
                t.table = 0;
                t.mode = "";
                return "SI";
            default:
                return "ERROR|Orden desconocida " + tag;
        }
    }

    String enter(Terminal t, Account open, String terminalId) {
        int me = Integer.parseInt(terminalId);
        if (open.holder != 0 && open.holder != me)
            return "BLOQ";
        open.holder = me;
        t.table = open.number;
        t.mode = "";
        t.context = -1;
        String done = !open.ticket.isEmpty() ? open.ticket : !open.invoice.isEmpty() ? open.invoice : "0";
        return String.join(SEP, "SI", open.waiter, done, done.equals("0") ? "" : done, text(open.total()), String.valueOf(open.diners));
    }

    /** ARTICULO=origin|code[|menu part]: the article's fields, and the line itself when nothing more is asked. */
    String article(Terminal t, Account acc, String[] a) {
        if (acc == null)
            return "ERROR|No hay mesa abierta";
        String origin = a[0], code = a.length > 1 ? a[1] : "";
        Article art = t.mode.equals("I") ? null : articles.get(code);
        Ingredient ing = t.mode.equals("I") ? ingredient(acc, t, code) : null;
        if (art == null && ing == null)
            return "ERROR|Artículo desconocido " + code;
        boolean member = !t.mode.isEmpty();
        String name = ing != null ? ing.name() : art.name();
        BigDecimal price = ing != null ? ing.price() : t.mode.equals("M") ? BigDecimal.ZERO : art.price();
        boolean variable = art != null && !member && art.has('V');
        boolean asks = origin.equals("1") || variable || art != null && !member && art.has('C');
        String[] f = {code, name, text(price), si(variable), art != null && !member ? art.observations() : "", acc.kitchenOrder,
                si(asks), si(variable), si(art != null && !member && art.has('P')), art != null && !member ? art.ingredients() : "",
                si(art != null && !member && art.has('I')), si(art != null && !member && art.has('M')), "", origin, "", "", ""};
        if (!asks) {
            Line l = add(t, acc, code, name);
            l.price = price;
            f[14] = "I";
            f[15] = text(acc.total());
            f[16] = row(l);
        }
        return String.join(SEP, f);
    }

    /** A new line: a group head, or a member of the terminal's group while in ingredients or a menu. */
    Line add(Terminal t, Account acc, String code, String name) {
        Line l = new Line();
        l.code = code;
        l.name = name;
        l.price = BigDecimal.ZERO;
        l.kitchenOrder = acc.kitchenOrder;
        if (!t.mode.isEmpty() && t.context >= 0) {
            l.group = t.context;
            l.ingredient = true;
            int last = -1, number = 0;
            for (int i = 0; i < acc.lines.size(); i++)
                if (acc.lines.get(i).group == l.group) {
                    last = i;
                    number = Math.max(number, acc.lines.get(i).member);
                }
            l.member = number + 1;
            acc.lines.add(last + 1, l);
        } else {
            l.group = acc.nextGroup++;
            t.context = l.group;
            acc.lines.add(l);
        }
        return l;
    }

    Ingredient ingredient(Account acc, Terminal t, String code) {
        Line head = acc == null ? null : head(acc, t.context);
        Article art = head == null ? null : articles.get(head.code);
        for (Ingredient i : ingredients)
            if (art != null && i.list().equals(art.ingredients()) && i.code().equals(code))
                return i;
        return null;
    }

    static Line head(Account acc, int group) {
        for (Line l : acc.lines)
            if (l.group == group && l.member == 0)
                return l;
        return null;
    }

    static int members(Account acc, int group) {
        int n = 0;
        for (Line l : acc.lines)
            if (l.group == group && l.member > 0)
                n++;
        return n;
    }

    static Line bySequence(Account acc, String sequence) {
        if (acc != null)
            for (Line l : acc.lines)
                if (l.sequence().equals(sequence.trim()))
                    return l;
        return null;
    }

    Waiter waiter(String code) {
        for (Waiter w : waiters)
            if (w.code().equals(code.trim()))
                return w;
        return null;
    }

    Table table(int n) {
        for (Zone z : zones)
            for (Table t : z.tables())
                if (t.number() == n)
                    return t;
        return null;
    }

    // ------------------------------------------------------------------ network
    public void start(int startPort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        start = new ServerSocket(startPort, 50, loopback);
        sessions = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", exchange -> {
            String[] p = exchange.getRequestURI().getPath().split("/", 4);
            byte[] body = new byte[0];
            int status = 404;
            if (p.length == 4 && p[2].equalsIgnoreCase(folder.getName()) && !p[3].contains("/") && !p[3].contains("..")) {
                status = 200;
                if (p[1].equals("list_files")) {
                    stateFiles(p[3]);
                    StringBuilder json = new StringBuilder("{\"files\":[");
                    File[] files = folder.listFiles();
                    java.util.Arrays.sort(files);
                    String prefix = p[3].endsWith("*") ? p[3].substring(0, p[3].length() - 1) : null;
                    for (File f : files)
                        if (f.isFile() && (prefix != null ? f.getName().startsWith(prefix) : f.getName().equals(p[3])))
                            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"name\":\"").append(f.getName())
                                    .append("\",\"size\":").append(f.length()).append('}');
                    body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
                } else if (p[1].equals("file_download") && new File(folder, p[3]).isFile()) {
                    body = Files.readAllBytes(new File(folder, p[3]).toPath());
                } else if (p[1].equals("file_delete")) {
                    new File(folder, p[3]).delete();
                } else
                    status = 404;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        new Thread(() -> accept(start, true), "start").start();
        new Thread(() -> accept(sessions, false), "sessions").start();
    }

    public int startPort() {
        return start.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    void accept(ServerSocket server, boolean listen) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                synchronized (open) {
                    open.add(s);
                }
                new Thread(() -> serve(s, listen)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket socket, boolean listen) {
        try (socket) {
            InputStream in = socket.getInputStream();
            StringBuilder frame = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == STX) {
                    frame.setLength(0);
                } else if (c == ETX) {
                    String data = frame.toString();
                    if (listen) {
                        String hello = new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.ISO_8859_1);
                        if (!hello.startsWith("BELLEVAN") || !hello.contains("|LISTEN="))
                            return;
                        expel(hello.substring(8, hello.indexOf('|')));
                        send(socket, String.valueOf(sessions.getLocalPort()));
                        return;
                    }
                    String terminal = data.substring(0, data.indexOf('|'));
                    synchronized (this) {
                        terminals.computeIfAbsent(terminal, k -> new Terminal()).session = socket;
                    }
                    String reply;
                    try {
                        reply = answer(terminal, data.substring(data.indexOf('|') + 1));
                    } catch (RuntimeException e) {
                        reply = "ERROR|" + e;
                    }
                    send(socket, reply);
                } else {
                    frame.append((char) c);
                }
            }
        } catch (IOException | RuntimeException e) {
            if (!socket.isClosed())
                e.printStackTrace();
        }
    }

    /** A new LISTEN for a terminal that has a session sends that old session EXPULSARTERMINAL. */
    synchronized void expel(String terminal) {
        Terminal t = terminals.get(terminal);
        if (t != null && t.session != null && !t.session.isClosed()) {
            try {
                send(t.session, "EXPULSARTERMINAL");
                t.session.close();
            } catch (IOException ignored) {
            }
        }
        if (t != null)
            t.session = null;
    }

    static void send(Socket socket, String reply) throws IOException {
        synchronized (socket) {
            socket.getOutputStream().write((STX + reply + ETX).getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().flush();
        }
    }

    /** Stopping sends STOPHIJOS to every session. */
    public synchronized void stop() throws IOException {
        for (Terminal t : terminals.values())
            if (t.session != null && !t.session.isClosed())
                send(t.session, "STOPHIJOS");
        start.close();
        sessions.close();
        http.stop(0);
        synchronized (open) {
            for (Socket s : open)
                s.close();
        }
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        File files = Files.createTempDirectory("orderserver").toFile();
        OrderServer server = new OrderServer(data, files);
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 1950, args.length > 2 ? Integer.parseInt(args[2]) : 8089);
        System.out.println("Servidor de comandas: inicio " + server.startPort() + ", sesiones " + server.sessions.getLocalPort()
                + ", HTTP " + server.httpPort() + ", ficheros " + server.folder);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (IOException ignored) {
            }
        }));
    }
}
