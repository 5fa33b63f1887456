/*
 * Runs URLLookupFilter against a local HTTP server on a free port, whose paths answer 200, 300,
 * 302 or 404, and for one test against a second HTTPS server that builds a redirect cycle. Links
 * go in page by page through sortOrFilterPage, for the first or the second document, and the tests
 * read the groups only after filterResult has run. Each reported link is one ValidationError
 * group, and the first difference of that group holds the message. The static address fields are
 * shared between the server handler and the tests.
 */
package com.inet.pdfc.filter.urllookup;

import static org.junit.jupiter.api.Assertions.*;

import com.inet.pdfc.generator.model.CompareDiffGroup;
import com.inet.pdfc.generator.model.DiffGroup.GroupType;
import com.inet.pdfc.generator.model.Modification;
import com.inet.pdfc.model.AnnotationElement;
import com.inet.pdfc.model.DrawableElement;
import com.inet.pdfc.model.ElementType;
import com.inet.pdfc.model.PagedElement;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class URLLookupFilterTest {

    private static HttpServer server;
    /**
     * The plain server's address, set once in startServer and used to build the link targets.
     */
    private static String base;
    /**
     * Stays null until endsARedirectLoopBetweenPlainAndSecureAddresses starts the HTTPS server;
     * the /loop handler reads it on every request.
     */
    private static String secureBase;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so base is built from the port the server
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. The Location headers are added before the status is
        // chosen, because headers must be in place before sendResponseHeaders.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/redirect")) {
                // The redirect target /gone answers 404, so following this redirect ends in a
                // broken link.
                exchange.getResponseHeaders().add("Location", "/gone");
            }
            if (path.equals("/loop")) {
                // This points the client at the HTTPS server, which sends it straight back here,
                // so the redirects never end.
                exchange.getResponseHeaders().add("Location", secureBase + "/loop");
            }
            int status = switch (path) {
                case "/ok" -> 200;
                case "/redirect", "/loop" -> 302;
                case "/choices" -> 300;
                default -> 404;
            };
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @Test
    void reportsEachBrokenLinkOfBothDocuments() throws InterruptedException {
        URLLookupFilter filter = new URLLookupFilter();
        List<CompareDiffGroup> diff = new ArrayList<>();
        // On page 0 of the first document only /choices is expected: /ok answers 200, and the
        // mailto link, the GoTo annotation and the Text lambda element yield no entry.
        filter.sortOrFilterPage(0, List.of(link(0, base + "/ok"), link(0, base + "/choices"), link(0, "mailto:someone@example.com"),
                new AnnotationElement(0, "Link", AnnotationElement.ACTION_TYPE.GoTo, "/gone"), () -> ElementType.Text), true, diff);
        // Page 1 covers a followed redirect, a host that cannot be resolved, a target without a
        // scheme, a space in the host and an empty target, one entry each.
        filter.sortOrFilterPage(1, List.of(link(1, base + "/redirect"), link(1, "http://nowhere.invalid/"), link(1, "127.0.0.1/page"),
                link(1, "http://exa mple.com"), link(1, "")), true, diff);
        // The same kind of link in the second document is reported too, with a second-side
        // element.
        filter.sortOrFilterPage(0, List.of(link(0, base + "/gone")), false, diff);
        assertSame(diff, filter.filterResult(diff, true));
        assertEquals(List.of("Link answers with HTTP status 300: " + base + "/choices",
                "Broken link, HTTP status 404: " + base + "/redirect",
                "Broken link, unknown host: nowhere.invalid",
                "Link could not be checked (Connection refused): http://127.0.0.1/page",
                "Illegal character in authority at index 7: http://exa mple.com: http://exa mple.com",
                "URI is not absolute: <empty link>",
                "Broken link, HTTP status 404: " + base + "/gone"),
                diff.stream().map(group -> group.getModification().getDifferences().get(0).getMessage()).collect(Collectors.toList()));
        // Entry 1 is the /redirect link, placed on page 1 of the first document.
        assertEquals(1, diff.get(1).getAfterFirst().getPageIndex());
        // The last entry comes from the second document, so only its second-side element list is
        // set.
        assertNull(diff.get(6).getAfterFirst());
        assertNotNull(diff.get(6).getAfterSecond());
        assertTrue(diff.stream().allMatch(group -> group.getType() == GroupType.ValidationError));
        // Any thread whose stack still runs URLChecker code counts as a lookup worker, and each
        // must end within ten seconds of filterResult returning.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().startsWith(URLChecker.class.getName()))) {
                thread.join(10000);
                assertFalse(thread.isAlive(), "the worker ends with the comparison");
            }
        }
    }

    @Test
    void endsARedirectLoopBetweenPlainAndSecureAddresses(@TempDir Path dir) throws Exception {
        String keystore = dir.resolve("keystore.p12").toString();
        new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", keystore, "-storepass", "password").start().waitFor();
        KeyStore keys = KeyStore.getInstance(new File(keystore), "password".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "password".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust store, so the client accepts the server's own self-signed
        // certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // This changes the default for every HttpsURLConnection created later in this JVM, not
        // only in this test.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", exchange -> {
            // Every path on the HTTPS server redirects back to the plain /loop, closing the cycle.
            exchange.getResponseHeaders().add("Location", base + "/loop");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        secure.start();
        secureBase = "https://127.0.0.1:" + secure.getAddress().getPort();
        URLLookupFilter filter = new URLLookupFilter();
        List<CompareDiffGroup> diff = new ArrayList<>();
        filter.sortOrFilterPage(0, List.of(link(0, base + "/loop")), true, diff);
        // assertTimeoutPreemptively runs the lookup in another thread and aborts it after 60
        // seconds, so a lookup that never stops fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> filter.filterResult(diff, true));
        secure.stop(0);
        // The cycle is reported as a link that could not be checked, after a limit of 20
        // redirects, not as a broken link.
        assertEquals("Link could not be checked (Server redirected too many times (20)): " + base + "/loop",
                diff.get(0).getModification().getDifferences().get(0).getMessage());
    }

    @Test
    void appendsOnlyResultsUpToTheHighestPageOfTheDiff() {
        URLLookupFilter filter = new URLLookupFilter();
        filter.sortOrFilterPage(0, List.of(link(0, base + "/gone")), true, null);
        filter.sortOrFilterPage(2, List.of(link(2, base + "/gone")), true, null);
        List<CompareDiffGroup> diff = new ArrayList<>();
        filter.filterResult(diff, false);
        assertTrue(diff.isEmpty());
        // This element serves only to give the Modified group a first-side element on page 1.
        List<PagedElement> pageTwo = List.of(link(1, ""));
        diff.add(new CompareDiffGroup(new Modification(GroupType.Modified, pageTwo, null, List.of()), GroupType.Modified));
        filter.filterResult(diff, false);
        assertEquals(2, diff.size());
        assertEquals(0, diff.get(1).getAfterFirst().getPageIndex());
        filter.filterResult(diff, true);
        assertEquals(3, diff.size());
        assertEquals(2, diff.get(2).getAfterFirst().getPageIndex());
        // A second-document result added after the earlier calls still comes out on the next final
        // call.
        filter.sortOrFilterPage(3, List.of(link(3, base + "/gone")), false, null);
        filter.filterResult(diff, true);
        assertEquals(3, diff.get(3).getAfterSecond().getPageIndex());
    }

    /**
     * Only URI actions are looked up, as the GoTo annotation in the first test shows.
     */
    private static AnnotationElement link(int page, String target) {
        return new AnnotationElement(page, "Link", AnnotationElement.ACTION_TYPE.URI, target);
    }
}
