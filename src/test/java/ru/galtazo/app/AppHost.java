/*
 * Test base that starts one HTTPS server per test class. keytool makes a new key pair, and a TLS
 * context built from it both serves the server and becomes the default for HttpsURLConnection. A
 * catch-all handler adds one line per request to requests and replies with the status and body
 * last set by answer. stop shuts the server after the class.
 */
package ru.galtazo.app;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.annotation.ConscryptMode;

/**
 * Base of the tests that reach the app's host: HTTPS on 127.0.0.1:443 (the test JVM's hosts file gives
 * app.chat.example that address) with a certificate for app.chat.example made here and trusted by
 * the JVM's HTTPS connections. Each request is recorded; the answer is set per test.
 */
// Robolectric's Conscrypt provider can't serve the JVM's own TLS, which the app's connections use here.
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppHost {
    /**
     * Thread-safe because the server's handler thread appends while the test thread reads.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile so the handler thread sees what answer set on the test thread. answer must run
     * before the first request, since body starts null.
     */
    static volatile int status;
    static volatile byte[] body;
    private static HttpsServer server;

    static void answer(int code, String text) {
        status = code;
        // getBytes uses the platform's default charset.
        body = text.getBytes();
    }

    @BeforeClass
    public static void start() throws Exception {
        // A fresh temporary directory, so keytool never finds an existing keystore or alias.
        File store = Files.createTempDirectory("tls").resolve("host.p12").toFile();
        char[] secret = "secret".toCharArray();
        // The CN and SAN both name the host, which hostname checks need. -validity 2 keeps the
        // certificate valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "host", "-keyalg", "RSA", "-dname", "CN=app.chat.example", "-ext", "san=dns:app.chat.example",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
                .inheritIO().start();
        // A non-zero exit stops setup before any server starts.
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, secret);
        }
        // A trust store holding only this certificate, so the default socket factory trusts this
        // server alone.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("host", keys.getCertificate("host"));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, secret);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Replaces the JVM-wide default, so every HttpsURLConnection made afterwards uses this
        // context.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        // Port 443 is a privileged port on most systems. A backlog of 0 takes the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            // Each line holds the method, the URI, the Cookie and Origin headers (null when
            // absent) and the request body.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                    + " origin=" + exchange.getRequestHeaders().getFirst("Origin") + " " + new String(exchange.getRequestBody().readAllBytes()));
            // body is read once into a local, so the length sent always matches the bytes written
            // even if answer runs meanwhile.
            byte[] answer = body;
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
