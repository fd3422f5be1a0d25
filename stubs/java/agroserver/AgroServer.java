// Stand-in for the app's PHP server (stubs/): NanoHTTPD server answering /agro/agro/*.php from an in-memory store seeded by seed.txt.
package agroserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Usage: {@code AgroServer s = new AgroServer(new File("stubs"), 0); s.start(); int port = s.port(); ... s.stop();}
 * Tables live in memory (loaded from seed.txt); POSTs write them, lists read them. Images are kept in memory.
 */
public class AgroServer extends NanoHTTPD {
    static final String PREFIX = "/agro/agro/";
    static final int PAGE_SIZE = 10;
    static final String JSON = "application/json; charset=utf-8";
    static final String ERROR = "[\"Error\"]";
    static final String[] AD = {"idannonce", "titre", "commentaire", "pays", "prix", "idpersonnel", "categorie",
            "typeannnonce", "stock", "photo", "datecreate"};
    static final String[] PERSON = {"nom", "prenom", "ville", "tel", "email", "categoriepers=categorie", "entreprise",
            "profile=photo", "typecompte", "masquermail", "masquertel"};

    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int uploads;

    /** port 0 picks a free one. */
    public AgroServer(File stubsDir, int port) {
        super("127.0.0.1", port);
        try {
            load(new File(stubsDir, "seed.txt"));
            File[] files = new File(stubsDir, "uploaded-images").listFiles();
            if (files != null) for (File f : files) if (f.isFile()) images.put(f.getName(), Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds 127.0.0.1 on its port (daemon threads). */
    @Override
    public void start() {
        try {
            start(SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return getListeningPort();
    }

    // seed.txt: "== name" starts a table, the next line holds the column names, then tab-separated rows.
    private void load(File seed) throws IOException {
        List<Map<String, String>> table = null;
        String[] cols = null;
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            if (line.startsWith("==")) {
                table = new ArrayList<>();
                db.put(line.substring(2).trim(), table);
                cols = null;
                continue;
            }
            String[] v = line.split("\t", -1);
            if (cols == null) {
                cols = v;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) row.put(cols[i], i < v.length ? v[i] : "");
            table.add(row);
        }
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    @Override
    public Response serve(IHTTPSession s) {
        Response r;
        try {
            Map<String, String> p = new HashMap<>();
            for (Map.Entry<String, List<String>> e : s.getParameters().entrySet())
                if (!e.getValue().isEmpty()) p.put(e.getKey(), e.getValue().get(0));
            Map<String, byte[]> files = new HashMap<>();
            readBody(s, p, files); // NanoHTTPD never skips an unread body, so always consume it
            synchronized (this) {
                r = route(s.getUri(), p, files);
            }
        } catch (Exception e) {
            r = newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
        r.closeConnection(true); // one request per connection: none is kept alive past a test's server
        return r;
    }

    /**
     * Replies are never gzip-compressed here, whereas NanoHTTPD by default compresses text and
     * JSON replies for clients that send Accept-Encoding gzip.
     */
    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    /**
     * Reads the body itself: NanoHTTPD 2.3.1's parseBody saves every multipart part that has a Content-Type
     * (all httpmime StringBody parts) as a temp file, drops the part's charset and decodes the others as US-ASCII.
     * Text parts here are decoded with their own charset (UTF-8 when none); file parts keep their bytes.
     */
    private static void readBody(IHTTPSession s, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        String len = s.getHeaders().get("content-length");
        if (len == null || len.trim().isEmpty()) return;
        byte[] body = new byte[Integer.parseInt(len.trim())];
        new DataInputStream(s.getInputStream()).readFully(body);
        String type = s.getHeaders().get("content-type");
        ContentType ct = new ContentType(type);
        if (ct.isMultipart() && ct.getBoundary() != null) {
            multipart(body, ct.getBoundary(), p, files);
        } else if ("application/x-www-form-urlencoded".equalsIgnoreCase(ct.getContentType())) {
            for (String kv : new String(body, charset(type)).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = find(head, "(?i)[;\\s]name\\s*=\\s*\"([^\"]*)\"");
            String filename = find(head, "(?i)filename\\s*=\\s*\"([^\"]*)\"");
            if (name != null && filename != null) {
                files.put(name, data);
                p.put(name, filename);
            } else if (name != null) {
                p.put(name, new String(data, charset(find(head, "(?im)^content-type\\s*:(.*)$"))));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s == null ? "" : s);
        return m.find() ? m.group(1) : null;
    }

    /** The charset named in a Content-Type value, UTF-8 when absent or unknown. */
    private static Charset charset(String contentType) {
        String name = find(contentType, "(?i)charset\\s*=\\s*\"?([^\";,\\s]+)");
        try {
            return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    // ---- endpoints ------------------------------------------------------------------------------

    private Response route(String uri, Map<String, String> p, Map<String, byte[]> files) {
        if (uri == null || !uri.startsWith(PREFIX)) return notFound();
        String path = uri.substring(PREFIX.length());
        if (path.startsWith("uploaded-images/")) {
            String name = path.substring("uploaded-images/".length());
            byte[] img = images.get(name);
            if (img == null) return notFound();
            String mime = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(img), img.length);
        }
        switch (path) {
            case "android_getAllMarche.php":
                return json(page(adRows(a -> ok(a.get("categorie"), p.get("categorie"), "Toutes les categories")
                        && ok(a.get("typeannnonce"), p.get("typeannonce"), "Tous les types annonces")
                        && ok(a.get("pays"), p.get("pays"), "Tous les pays")), p.get("page")));
            case "android_getAllMarcheEspace.php":
            case "android_getAllMarche2.php":
                return json(list(adRows(a -> same(a.get("idpersonnel"), p.get("id")))));
            case "android_getAllEspace.php": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> u : sorted("users", "idpersonnel", false)) {
                    if (!"Professionnel".equalsIgnoreCase(u.get("typecompte")) || !ok(u.get("pays"), p.get("pays"), "Tous les pays")) continue;
                    Map<String, String> r = pick(new LinkedHashMap<>(), u, "idPersonnel=idpersonnel", "nom", "prenom", "ville", "tel",
                            "email", "categorie", "entreprise", "photo", "typecompte", "pays", "nbannonce", "siteweb", "description");
                    r.put("nbannonce", String.valueOf(adRows(a -> same(a.get("idpersonnel"), u.get("idpersonnel"))).size()));
                    rows.add(r);
                }
                return json(page(rows, p.get("page")));
            }
            case "android_getAllAgroTv.php": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> v : sorted("videos", "id", false)) {
                    Map<String, String> u = user(v.get("idpersonnel"));
                    String type = p.get("typecontrat");
                    if (u != null && !ok(u.get("typecompte"), type, "TOUS") && !ok(u.get("categorie"), type, "TOUS")) continue;
                    Map<String, String> r = pick(new LinkedHashMap<>(), v, "id", "titre", "description", "image", "video");
                    rows.add(pick(r, u, "nom", "prenom", "photo", "entreprise", "categorie", "typecompte"));
                }
                return json(page(rows, p.get("page")));
            }
            case "android_getAllTechnique.php":
                return json(page(select("techniques", "id", false, null, "id", "technique", "auteur", "description"), p.get("page")));
            case "android_getAllProduit.php":
                return json(page(select("products", "id", false, null, "id", "produit", "type", "logo"), p.get("page")));
            case "android_getAllMarcheProduit.php":
                return json(list(select("prices", null, false, r -> same(r.get("idproduit"), p.get("page")), "ville", "marche", "prix", "unite")));
            case "android_getAllMailRecu.php":
                return json(list(mails("destinateur", "emeteur", p.get("page"))));
            case "android_getAllMailEnvoye.php":
                return json(list(mails("emeteur", "destinateur", p.get("page"))));
            case "android_getAllMessage.php":
            case "android_getAllMessageEnv.php": {
                String a = p.get("id"), b = p.get("emeteur");
                return json(list(select("messages", "idmessage", false, m -> same(m.get("idannonce"), p.get("annonce"))
                        && (same(m.get("emeteur"), a) && same(m.get("destinateur"), b)
                        || same(m.get("emeteur"), b) && same(m.get("destinateur"), a)), "message")));
            }
            case "android_getConnexionList.php":
                return json(list(select("users", null, false, u -> same(u.get("idpersonnel"), p.get("id")), "nom", "prenom",
                        "ville", "description", "photo", "typecompte", "categorie", "pays", "masquertel", "masquermail")));
            case "android_inscriptionAdd.php":
                return json(inscription(p));
            case "android_connexionAdd.php": {
                for (Map<String, String> u : db.get("users"))
                    if (v(p, "email").trim().equalsIgnoreCase(u.get("email")) && v(p, "password").equals(u.get("password")))
                        return json(obj(map("Valide", "Connecter", "idpersonnel", u.get("idpersonnel"), "nom", u.get("nom"),
                                "prenom", u.get("prenom"), "categorie", u.get("categorie"))));
                return json(obj(map("Valide", "Erreur")));
            }
            case "android_messageSend.php":
                return json(message(p.get("idannonce"), p.get("emeteur"), p.get("destinateur"), p.get("message")));
            case "android_sendMessage.php": // answering a message: the reply goes from its destination to its sender
                return json(message(p.get("annonce"), p.get("destination"), p.get("emetteur"), p.get("message")));
            case "android_updateProfile.php":
                return updateProfile(p, files);
            case "android_marcheAdd.php": {
                String cat = v(p, "categorie");
                String photo = cat.startsWith("C") ? "cereales.png" : cat.startsWith("F") ? "fruits.png"
                        : cat.startsWith("L") ? "legumes.png" : cat.startsWith("B") ? "betail.png" : "cereales.png";
                db.get("ads").add(map("idannonce", nextId("ads", "idannonce"), "titre", v(p, "titre"), "commentaire", v(p, "commentaire"),
                        "pays", v(p, "pays"), "prix", v(p, "prix"), "idpersonnel", v(p, "idpersonnel"), "categorie", cat,
                        "typeannnonce", v(p, "typeannonce"), "stock", v(p, "stock"), "photo", photo, "datecreate", LocalDate.now().toString()));
                return json(obj(map("Valide", "Ajouter")));
            }
            default:
                return notFound();
        }
    }

    private String inscription(Map<String, String> p) {
        String email = v(p, "email").trim(), tel = v(p, "tel").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj(map("Valide", "maili"));
        for (Map<String, String> u : db.get("users")) if (email.equalsIgnoreCase(u.get("email"))) return obj(map("Valide", "mail2"));
        for (Map<String, String> u : db.get("users")) if (!tel.isEmpty() && tel.equals(u.get("tel"))) return obj(map("Valide", "tel2"));
        String id = nextId("users", "idpersonnel");
        db.get("users").add(map("idpersonnel", id, "nom", v(p, "nom"), "prenom", v(p, "prenom"), "ville", v(p, "ville"), "tel", tel,
                "email", email, "password", v(p, "password"), "categorie", v(p, "categorie"), "entreprise", "", "photo", "profil.png",
                "typecompte", v(p, "typecompte"), "pays", v(p, "pays"), "siteweb", "", "description", "", "masquertel", "non", "masquermail", "non"));
        return obj(map("Valide", "Ajouter" + id));
    }

    private String message(String ad, String from, String to, String text) {
        db.get("messages").add(map("idmessage", nextId("messages", "idmessage"), "idannonce", trim(ad), "emeteur", trim(from),
                "destinateur", trim(to), "message", text == null ? "" : text,
                "datesend", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return obj(map("Valide", "Ajouter"));
    }

    private Response updateProfile(Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> u = user(p.get("idpersonne"));
        String answer = "Erreur";
        if (u != null) {
            for (String k : new String[]{"typecompte", "categorie", "nom", "prenom", "ville", "pays", "description"})
                if (p.get(k) != null) u.put(k, p.get(k));
            if (p.get("tel") != null) u.put("masquertel", p.get("tel"));
            if (p.get("email") != null) u.put("masquermail", p.get("email"));
            byte[] img = files.get("photo");
            if (img != null && img.length > 0) {
                boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
                String name = "profil" + u.get("idpersonnel") + "_" + System.currentTimeMillis() + "_" + (++uploads) + (png ? ".png" : ".jpg");
                images.put(name, img);
                u.put("photo", name);
            }
            answer = "Ajouter";
        }
        // The app compares the raw text with "ï»¿{...}": a UTF-8 BOM read as Latin-1, so no charset in Content-Type.
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        byte[] text = obj(map("Valide", answer)).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[bom.length + text.length];
        System.arraycopy(bom, 0, out, 0, bom.length);
        System.arraycopy(text, 0, out, bom.length, text.length);
        return newFixedLengthResponse(Response.Status.OK, "text/html", new ByteArrayInputStream(out), out.length);
    }

    // ---- store helpers ---------------------------------------------------------------------------

    /** Ads (newest first) matching f, each with its poster's fields. */
    private List<Map<String, String>> adRows(Predicate<Map<String, String>> f) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> a : sorted("ads", "idannonce", true))
            if (f.test(a)) rows.add(pick(pick(new LinkedHashMap<>(), a, AD), user(a.get("idpersonnel")), PERSON));
        return rows;
    }

    /** Messages where `me` column is the user, newest first, with the ad and the other person's fields. */
    private List<Map<String, String>> mails(String me, String other, String id) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : sorted("messages", "idmessage", true)) {
            if (!same(m.get(me), id)) continue;
            Map<String, String> ad = null;
            for (Map<String, String> a : db.get("ads")) if (same(a.get("idannonce"), m.get("idannonce"))) ad = a;
            Map<String, String> r = pick(new LinkedHashMap<>(), ad, AD);
            r.put("idannonce", m.get("idannonce"));
            pick(r, user(m.get(other)), PERSON);
            rows.add(pick(r, m, "idmessage", "message", "datesend", "emeteur", "destinateur"));
        }
        return rows;
    }

    private List<Map<String, String>> select(String table, String idCol, boolean desc, Predicate<Map<String, String>> f, String... cols) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : idCol == null ? db.get(table) : sorted(table, idCol, desc))
            if (f == null || f.test(r)) rows.add(pick(new LinkedHashMap<>(), r, cols));
        return rows;
    }

    private List<Map<String, String>> sorted(String table, String idCol, boolean desc) {
        List<Map<String, String>> rows = new ArrayList<>(db.get(table));
        Comparator<Map<String, String>> c = Comparator.comparingLong(r -> num(r.get(idCol)));
        rows.sort(desc ? c.reversed() : c);
        return rows;
    }

    private Map<String, String> user(String id) {
        for (Map<String, String> u : db.get("users")) if (same(u.get("idpersonnel"), id)) return u;
        return null;
    }

    private String nextId(String table, String idCol) {
        long max = 0;
        for (Map<String, String> r : db.get(table)) max = Math.max(max, num(r.get(idCol)));
        return String.valueOf(max + 1);
    }

    /** Copies columns ("out=in" renames) from src into dst; a missing src or column gives "". */
    private static Map<String, String> pick(Map<String, String> dst, Map<String, String> src, String... cols) {
        for (String c : cols) {
            int eq = c.indexOf('=');
            String value = src == null ? null : src.get(eq < 0 ? c : c.substring(eq + 1));
            dst.put(eq < 0 ? c : c.substring(0, eq), value == null ? "" : value);
        }
        return dst;
    }

    /** A filter matches when absent, empty, the "all" word, or equal to the value. */
    private static boolean ok(String value, String filter, String all) {
        return filter == null || filter.trim().isEmpty() || filter.trim().equalsIgnoreCase(all) || filter.trim().equalsIgnoreCase(value);
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equals(b.trim());
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String v(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    // ---- JSON ----------------------------------------------------------------------------------

    /** One page (pages count from 1) or ["Error"] when it has no rows or the number is bad. */
    private static String page(List<Map<String, String>> rows, String page) {
        long n = num(page == null ? "" : page);
        if (n < 1 || (n - 1) * PAGE_SIZE >= rows.size()) return ERROR;
        return list(rows.subList((int) (n - 1) * PAGE_SIZE, (int) Math.min(rows.size(), n * PAGE_SIZE)));
    }

    private static String list(List<Map<String, String>> rows) {
        JSONArray array = new JSONArray();
        for (Map<String, String> r : rows) array.put(new JSONObject(r));
        return array.toString();
    }

    private static String obj(Map<String, String> m) {
        return new JSONObject(m).toString();
    }

    private static Response json(String body) {
        return newFixedLengthResponse(Response.Status.OK, JSON, body);
    }

    private static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }
}
