/*
 * Stand-in for the clinic backend's web servers (they can't be had): an HTTP proxy on 127.0.0.1 to which the JVM's
 * proxy settings send all of the app's hosts (203.0.113.10, 203.0.113.1, clinic-api.example, clinic.example,
 * clinic-portal.example, api.example). It answers requests in absolute form, terminates CONNECT tunnels with a
 * self-signed certificate for those names (made at start with the JDK's keytool), passes every /phone/index.php call
 * to one ClinicStore, and serves the images, the update file and the protocol page.
 * Run: java -cp <classes>:<gson.jar> server.ReplacementServer [port]   (from the project root; port 8089 by default)
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Accepts connections on a loopback socket, giving each its own daemon thread that reads one
 * request and closes. A CONNECT request is answered with 200, and one more request is then read
 * over TLS using the keystore that keytool built in the constructor. Every /phone/index.php
 * request, whether its parameters come from the query or a urlencoded body, gets the JSON that
 * ClinicStore.handle returns. Any .png, .jpg or .jpeg path gets the same built-in image, labelled
 * image/png. An .apk path gets a fixed UTF-8 text rather than a package, an .html path gets the
 * store's protocol text, and any other path gets an empty 404.
 */
public class ReplacementServer {
    /** The names the certificate is made for. */
    public static final String NAMES = "dns:clinic-api.example,dns:clinic.example,dns:clinic-portal.example,dns:api.example,"
            + "ip:203.0.113.10,ip:203.0.113.1";
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAK0lEQVR42mPo33yTpohh1IJ"
            + "RC0YtGLVg1IJRC0YtGLVg1IJRC0YtGCoWAACiEGx5anJk3QAAAABJRU5ErkJggg==");
    private static final byte[] UPDATE = "更新文件（测试用，不是签名的安装包）".getBytes(StandardCharsets.UTF_8);

    public final ClinicStore store;
    /** The server's self-signed certificate, for clients to trust. */
    public final X509Certificate certificate;
    private final KeyStore keys;
    private final ServerSocket socket;

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Replacement server: proxy 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    /** Starts the server on a loopback port (0: any free one) and returns it running. */
    public static ReplacementServer start(int port) throws Exception {
        final ReplacementServer s = new ReplacementServer(port);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                s.accept();
            }
        }, "replacement-server");
        t.setDaemon(true);
        t.start();
        return s;
    }

    private ReplacementServer(int port) throws Exception {
        store = new ClinicStore(new File("stubs/server/clinic-data.json"));
        File dir = Files.createTempDirectory("clinic-tls").toFile();
        File ks = new File(dir, "server.p12");
        File log = new File(dir, "keytool.log");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "clinic", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=clinic-api.example",
                "-ext", "SAN=" + NAMES, "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
                .redirectErrorStream(true).redirectOutput(log).start();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(ks)) {
            keys.load(in, "changeit".toCharArray());
        }
        ks.delete();
        log.delete();
        dir.delete();
        certificate = (X509Certificate) keys.getCertificate("clinic");
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /**
     * TLS for one tunnel, made with the security providers of the moment: Robolectric puts Conscrypt first, and after
     * that the JDK's own TLS can no longer start.
     */
    private SSLSocketFactory tls() throws GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c.getSocketFactory();
    }

    private void accept() {
        while (true) {
            final Socket c;
            try {
                c = socket.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(c);
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    /** One request per connection; a CONNECT tunnel carries one request over TLS. */
    private void serve(Socket c) {
        try (Socket s = c) {
            InputStream in = s.getInputStream();
            String[] req = line(in).split(" ");
            Map<String, String> h = headers(in);
            if (!req[0].equals("CONNECT")) {
                answer(s.getOutputStream(), req, h, in, "http://" + h.get("host"));
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            String host = req[1].substring(0, req[1].lastIndexOf(':'));
            try (SSLSocket t = (SSLSocket) tls().createSocket(s, host, getPort(), true)) {
                t.setUseClientMode(false);
                in = t.getInputStream();
                req = line(in).split(" ");
                h = headers(in);
                answer(t.getOutputStream(), req, h, in, "https://" + host);
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            System.err.println("[replacement server] " + e);
        }
    }

    /** Answers a request whose target is absolute (proxy form) or a path on origin. */
    private void answer(OutputStream out, String[] req, Map<String, String> h, InputStream in, String origin) throws IOException {
        String url = req[1].startsWith("/") ? origin + req[1] : req[1];
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        String path = slash < 0 ? "/" : url.substring(slash);
        Map<String, String> p = new HashMap<>();
        if (path.contains("?")) {
            form(path.substring(path.indexOf('?') + 1), p);
            path = path.substring(0, path.indexOf('?'));
        }
        byte[] body = body(in, h);
        if (h.getOrDefault("content-type", "").contains("urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
        String status = "200 OK", type;
        byte[] data;
        if (path.equals("/phone/index.php")) {
            type = "application/json;charset=UTF-8";
            data = store.handle(p).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches(".*\\.(png|jpe?g)")) {
            type = "image/png";
            data = PNG;
        } else if (path.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
            data = UPDATE;
        } else if (path.endsWith(".html")) {
            type = "text/html;charset=UTF-8";
            data = ("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><p>" + store.data.protocol + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            status = "404 Not Found";
            type = "text/plain";
            data = new byte[0];
        }
        System.out.println("[replacement server] " + req[0] + " " + url + " -> " + status.substring(0, 3));
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static byte[] body(InputStream in, Map<String, String> h) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataInputStream d = new DataInputStream(in);
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                byte[] chunk = new byte[n];
                d.readFully(chunk);
                b.write(chunk);
            }
            headers(in);
            return b.toByteArray();
        }
        byte[] all = new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))];
        d.readFully(all);
        return all;
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        for (String l = line(in); !l.isEmpty(); l = line(in)) {
            int c = l.indexOf(':');
            h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
        }
        return h;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
