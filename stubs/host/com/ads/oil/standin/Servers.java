/*
 * Stand-in for the maker's servers (替身：厂家服务器). On loopback only, plain JDK:
 * - https on port 443 for app.example (welcome images), app.oilapp.example (help videos, versions),
 *   api.example and user.oilapp.example (repair quotation), purchase.example (setting "lease_url",
 *   default: the pay-per-use orders);
 * - http on port 80 for the Retrofit calls of AuiService (setting "base_url" = httpUrl()).
 * The names reach it only through the run's hosts file: start() writes it to the path of
 * -Djdk.net.hosts.file and makes the JVM's default TLS trust only its own certificate.
 * Answers from its own small data and keeps what is posted. Billing stays unpaid unless a test
 * calls markPaid; the licence calls (device check, unlock code) always refuse.
 */
package com.ads.oil.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Servers {
    /** AcceptData status of a passed call. */
    public static final int OK = 80200;
    /** The host names the app fetches from. */
    public static final List<String> HOSTS = Arrays.asList(
            "app.example", "api.example", "app.oilapp.example", "user.oilapp.example", "purchase.example");
    private static final String PASS = "standin";
    private static final String FILES = "/download/ADS-OIL/files/";
    private static final Gson GSON = new Gson();

    // 品牌, 图标 (drawable), 变速箱型号...
    private static final String[][] BRANDS = {
            {"大众", "ic_brand_volkswagen", "09G", "DQ200"},
            {"丰田", "ic_brand_toyota", "U660E"},
            {"本田", "ic_brand_honda", "MPZA"}};
    // 维修编号 (leve1Id), 型号, 故障组, 故障现象 (|), 故障码 (|), 配件组 (; 分组, | 分项, 名称:成本:报价)
    private static final String[][] REPAIRS = {
            {"1", "09G", "换挡冲击", "1挡升2挡冲击|倒挡入挡冲击", "P0730|P0741",
                    "N88电磁阀:320:480|N89电磁阀:320:480;阀体总成:1800:2600", "ATF油6L:360:540|滤网:80:120"},
            {"2", "09G", "无法行驶", "挂挡不走车|加速无力", "P0715|P0733",
                    "输入轴转速传感器:260:420;离合器片组:900:1500", "ATF油6L:360:540"},
            {"3", "DQ200", "起步抖动", "起步抖动|低速顿挫", "P17BF|P189C",
                    "双离合器总成:3200:4500;机电单元:5200:7200", "齿轮油1.7L:120:200"},
            {"4", "U660E", "换挡延迟", "升挡慢|降挡冲击", "P0750|P0755",
                    "SL1电磁阀:380:560|SL2电磁阀:380:560", "ATF油7L:420:630|滤网:90:140"},
            {"5", "MPZA", "打滑", "高挡位打滑|油温过高", "P0740|P0711",
                    "锁止离合器:700:1100;油温传感器:150:260", "ATF油5L:300:450"}};

    private static HttpServer http;
    private static HttpsServer https;
    private static String ip;
    private static SSLContext ssl;
    private static byte[] welcomeImage;
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger(1000);
    private static final Map<String, List<String>> POSTED = new ConcurrentHashMap<>();
    private static final Set<String> PLAIN = ConcurrentHashMap.newKeySet();
    private static final Map<String, Order> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, byte[]> PUBLISHED = new ConcurrentHashMap<>();
    /**
     * Until publish is called, version.json reports versions 0 and 0 with an empty message.
     */
    private static volatile Map<String, Object> version = versionOf(0, 0, "");

    /** A lease order: what the app posted and where it stands. */
    public static final class Order {
        public final String orderNo;
        public final String request;
        public volatile boolean paid;
        public volatile boolean closed;
        /** The last status the app confirmed (/qrcode/order/confirm), null if none. */
        public volatile String confirmed;

        Order(String orderNo, String request) {
            this.orderNo = orderNo;
            this.request = request;
        }
    }

    private Servers() {
    }

    /**
     * Binds https :443 and http :80 on the first free address 127.0.0.1..127.0.0.20, writes the
     * hosts file (-Djdk.net.hosts.file) and trusts the stand-in's certificate in this JVM.
     */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            throw new IllegalStateException("run with -Djdk.net.hosts.file=<path> so the names resolve only here");
        }
        if (ssl == null) {
            ssl = sslContext();
        }
        for (int i = 1; i <= 20 && http == null; i++) {
            String address = ip == null ? "127.0.0." + i : ip; // a restart keeps its address (names are cached)
            try {
                https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            } catch (BindException e) {
                if (https != null) {
                    https.stop(0);
                    https = null;
                }
            }
        }
        if (http == null) {
            throw new BindException("no loopback address with ports 80 and 443 free");
        }
        ip = http.getAddress().getAddress().getHostAddress();
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : HOSTS) {
            hosts.append(ip).append(' ').append(host).append('\n');
        }
        Path name = Paths.get("/proc/sys/kernel/hostname");
        if (Files.isReadable(name)) {
            // With jdk.net.hosts.file set, the JVM resolves names from this file alone, so the
            // machine's own hostname is added too, or looking up the local host would fail.
            hosts.append("127.0.0.1 ").append(new String(Files.readAllBytes(name)).trim()).append('\n');
        }
        Files.write(Paths.get(hostsFile), hosts.toString().getBytes(StandardCharsets.UTF_8));
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Servers::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** Base URL of the plain-http side, for the "base_url" setting. */
    public static String httpUrl() {
        return "http://" + ip + "/";
    }

    /** Bodies posted to a path, oldest first (e.g. "/device/event", "/device/logs", "/device"). */
    public static List<String> posted(String path) {
        return new ArrayList<>(POSTED.getOrDefault(path, Collections.emptyList()));
    }

    /** Paths asked for over plain http, not https. */
    public static Set<String> plain() {
        return new HashSet<>(PLAIN);
    }

    public static List<Order> orders() {
        synchronized (ORDERS) {
            return new ArrayList<>(ORDERS.values());
        }
    }

    /** The only way an order becomes paid. */
    public static void markPaid(String orderNo) {
        ORDERS.get(orderNo).paid = true;
    }

    /** Forgets what was posted or asked for and every order. */
    public static void clear() {
        POSTED.clear();
        PLAIN.clear();
        ORDERS.clear();
    }

    /** The welcome image the stand-in serves (PNG). */
    public static byte[] welcomeImage() throws IOException {
        if (welcomeImage == null) {
            BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 320; x++) {
                for (int y = 0; y < 180; y++) {
                    image.setRGB(x, y, new Color(230, 120, 30).getRGB()); // 橙色, 与自带的蓝色欢迎图分得清
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            welcomeImage = out.toByteArray();
        }
        return welcomeImage;
    }

    /**
     * Publishes versions in /download/ADS-OIL/version.json (fields of VersionDataControl) and
     * files under its dataAddress (https://app.oilapp.example/download/ADS-OIL/files/), in place of
     * those published before.
     */
    public static void publish(int dataResVersion, int softwareVersion, String versionMessage, Map<String, byte[]> files) {
        PUBLISHED.clear();
        PUBLISHED.putAll(files);
        version = versionOf(dataResVersion, softwareVersion, versionMessage);
    }

    private static Map<String, Object> versionOf(int dataResVersion, int softwareVersion, String message) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("dataResVersion", dataResVersion);
        v.put("softwareVersion", softwareVersion);
        v.put("versionMessage", message);
        v.put("dataAddress", "https://app.oilapp.example" + FILES);
        return v;
    }

    /** A self-signed certificate for the host names (keytool), trusted alone by this JVM. */
    private static SSLContext sslContext() throws Exception {
        Path dir = Files.createTempDirectory("standin");
        File store = dir.resolve("standin.p12").toFile();
        // The certificate names exactly the hosts in HOSTS, for example
        // SAN=dns:app.example,dns:api.example and so on, while the plain-http address needs none.
        String san = "SAN=dns:" + String.join(",dns:", HOSTS);
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=standin", "-ext", san, "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", PASS, "-keypass", PASS, "-noprompt").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store.toPath())) {
            keys.load(in, PASS.toCharArray());
        }
        Files.delete(store.toPath());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", keys.getCertificate("standin"));
        // OkHttp (the lease orders) takes its trust from the JVM's default trust store.
        File trustStore = dir.resolve("trust.p12").toFile();
        try (java.io.OutputStream file = Files.newOutputStream(trustStore.toPath())) {
            trust.store(file, PASS.toCharArray());
        }
        trustStore.deleteOnExit();
        dir.toFile().deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!(ex instanceof HttpsExchange)) {
                PLAIN.add(path);
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, form);
            }
            if ("POST".equals(ex.getRequestMethod())) {
                POSTED.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
            }
            Object reply = answer(path, body, form);
            byte[] bytes = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof byte[]
                    ? (path.endsWith(".png") ? "image/png" : "application/octet-stream") : "application/json;charset=utf-8");
            // A null reply still goes through Gson, so an unknown path answers 404 with the four
            // bytes "null" sent as JSON.
            ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (RuntimeException e) {
            // A malformed request, such as a makeqrcode body without "orderno", throws before any
            // headers are sent and answers 500 with no body.
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The reply for a path: a JSON value, PNG/file bytes, or null for 404. */
    private static Object answer(String path, String body, Map<String, String> form) throws IOException {
        switch (path) {
            case "/download/app/welcome/welcome.json":
                return map("Add", "https://app.example/download/app/welcome/", "Array", Arrays.asList(
                        map("Type", 1, "ImageVer", 1, "ImageName", "welcome.png"),
                        map("Type", 4, "ImageVer", 1, "ImageName", "welcome.png")));
            case "/download/app/welcome/welcome.png":
                return welcomeImage();
            case "/download/ADS-OIL/HelpVideoMode.json":
                return Arrays.asList(
                        map("VideoName", "智能换油", "VideoUrl", "https://app.oilapp.example/download/ADS-OIL/video/exchange.mp4"),
                        map("VideoName", "电子秤校准", "VideoUrl", "https://app.oilapp.example/download/ADS-OIL/video/scale.mp4"));
            case "/download/ADS-OIL/version.json":
                return version;
            case "/auiInteface/getAllBrand.jhtml": {
                List<Object> brands = new ArrayList<>();
                for (String[] b : BRANDS) {
                    brands.add(map("brand", b[0], "icon", b[1]));
                }
                return map("success", true, "brandList", brands);
            }
            case "/auiInteface/getAuimodelByBrand.jhtml": {
                List<String> models = models(form.get("brand"));
                return models.isEmpty() ? map("success", false) : map("success", true, "auimodelList", models);
            }
            case "/auiInteface/getAuimodelByNoCode.jhtml": {
                List<Object> groups = new ArrayList<>();
                for (String[] r : repairs(form.get("brand"), form.get("auimodel"))) {
                    List<Object> symptoms = new ArrayList<>();
                    for (String s : r[3].split("\\|")) {
                        symptoms.add(map("leve1Id", Integer.parseInt(r[0]), "leve2Fault", s));
                    }
                    groups.add(map("leve1Id", Integer.parseInt(r[0]), "leve1Fault", r[2], "leve2Item", symptoms));
                }
                return groups.isEmpty() ? map("success", false) : map("success", true, "leve1Item", groups);
            }
            case "/auiInteface/getRepairParts.jhtml":
                for (String[] r : repairs(form.get("brand"), form.get("auimodel"))) {
                    // pcode matches any one of the repair's fault codes, so brand 大众, model 09G
                    // and pcode P0741 give the parts of repair 1.
                    if (Arrays.asList(r[4].split("\\|")).contains(form.get("pcode"))) {
                        return parts(r);
                    }
                }
                return map("success", false);
            case "/auiInteface/getPartsByRepairId.jhtml":
                for (String[] r : REPAIRS) {
                    if (r[0].equals(form.get("repairId"))) {
                        return parts(r);
                    }
                }
                return map("success", false);
            case "/device":
                return reply(80401, "设备未授权", null);
            case "/api/v1/device/unlockCode":
                return reply(80403, "解锁码无效", null);
            case "/device/event":
            case "/device/logs":
            case "/api/v1/device/Machine/RegisterMachine":
                return reply(OK, "ok", null);
            case "/qrcode/order": {
                // Numbers run SO1001, SO1002 and on across tests, since clear() leaves the counter
                // as it is. The price is always "9.9", whatever was posted.
                Order order = new Order("SO" + ORDER_SEQ.incrementAndGet(), body);
                ORDERS.put(order.orderNo, order);
                return reply(OK, "ok", map("orderNo", order.orderNo, "price", "9.9"));
            }
            case "/qrcode/makeqrcode": {
                Order order = ORDERS.get(GSON.fromJson(body, JsonObject.class).get("orderno").getAsString());
                return order == null ? reply(80404, "订单不存在", null) : reply(OK, "ok", map("orderNo", order.orderNo,
                        "codeUrl", "http://purchase.example/qrcode/pay?orderNo=" + order.orderNo, "price", "9.9"));
            }
            case "/qrcode/order/query_payresult":
            case "/qrcode/order/close":
            case "/qrcode/order/confirm": {
                Order order = ORDERS.get(form.get("orderNo"));
                if (order == null) {
                    return reply(80404, "订单不存在", 0);
                }
                if (path.endsWith("/close")) {
                    order.closed = true;
                } else if (path.endsWith("/confirm")) {
                    order.confirmed = form.get("status");
                }
                // close and confirm change the order but answer as query_payresult does: 80402
                // "未支付" with data 0 until markPaid, then OK with 1.
                return order.paid ? reply(OK, "已支付", 1) : reply(80402, "未支付", 0);
            }
            default:
                // Published files are found by their name under FILES:
                // /download/ADS-OIL/files/data.zip serves the entry "data.zip", and an unpublished
                // name gives 404.
                return path.startsWith(FILES) ? PUBLISHED.get(path.substring(FILES.length())) : null;
        }
    }

    private static List<String> models(String brand) {
        for (String[] b : BRANDS) {
            if (b[0].equals(brand)) {
                // Entries 0 and 1 are the name and the icon, so the models start at index 2: 大众
                // gives [09G, DQ200].
                return Arrays.asList(b).subList(2, b.length);
            }
        }
        return Collections.emptyList();
    }

    private static List<String[]> repairs(String brand, String model) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : REPAIRS) {
            // The model must also belong to the brand, so 丰田 with 09G finds nothing and the caller
            // answers success false.
            if (r[1].equals(model) && models(brand).contains(model)) {
                found.add(r);
            }
        }
        return found;
    }

    private static Object parts(String[] repair) {
        List<Object> groups = new ArrayList<>();
        // Parts and consumables join into one list of groups. Repair 1 gives three groups, [N88,
        // N89], [阀体总成] and [ATF油6L, 滤网], and N88 has cost 320.0 and offer 480.0.
        for (String group : (repair[5] + ";" + repair[6]).split(";")) {
            List<Object> items = new ArrayList<>();
            for (String item : group.split("\\|")) {
                String[] f = item.split(":");
                items.add(map("parts", f[0], "cost", Double.parseDouble(f[1]), "offer", Double.parseDouble(f[2])));
            }
            groups.add(map("partsItem", items));
        }
        return map("success", true, "partsList", groups);
    }

    private static Object reply(int status, String message, Object data) {
        return map("status", status, "message", message, "data", data);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
