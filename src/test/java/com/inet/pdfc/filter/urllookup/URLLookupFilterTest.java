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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class URLLookupFilterTest {

    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/redirect")) {
                exchange.getResponseHeaders().add("Location", "/gone");
            }
            int status = switch (path) {
                case "/ok" -> 200;
                case "/redirect" -> 302;
                case "/choices" -> 300;
                default -> 404;
            };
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
    void reportsEachBrokenLinkOfBothDocuments() {
        URLLookupFilter filter = new URLLookupFilter();
        List<CompareDiffGroup> diff = new ArrayList<>();
        filter.sortOrFilterPage(0, List.of(link(0, base + "/ok"), link(0, base + "/choices"), link(0, "mailto:someone@example.com"),
                new AnnotationElement(0, "Link", AnnotationElement.ACTION_TYPE.GoTo, "/gone"), () -> ElementType.Text), true, diff);
        filter.sortOrFilterPage(1, List.of(link(1, base + "/redirect"), link(1, "http://nowhere.invalid/"), link(1, "127.0.0.1/page"),
                link(1, "http://exa mple.com"), link(1, "")), true, diff);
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
        assertEquals(1, diff.get(1).getAfterFirst().getPageIndex());
        assertNull(diff.get(6).getAfterFirst());
        assertNotNull(diff.get(6).getAfterSecond());
        assertTrue(diff.stream().allMatch(group -> group.getType() == GroupType.ValidationError));
    }

    @Test
    void appendsOnlyResultsUpToTheHighestPageOfTheDiff() {
        URLLookupFilter filter = new URLLookupFilter();
        filter.sortOrFilterPage(0, List.of(link(0, base + "/gone")), true, null);
        filter.sortOrFilterPage(2, List.of(link(2, base + "/gone")), true, null);
        List<CompareDiffGroup> diff = new ArrayList<>();
        filter.filterResult(diff, false);
        assertTrue(diff.isEmpty());
        List<PagedElement> pageTwo = List.of(link(1, ""));
        diff.add(new CompareDiffGroup(new Modification(GroupType.Modified, pageTwo, null, List.of()), GroupType.Modified));
        filter.filterResult(diff, false);
        assertEquals(2, diff.size());
        assertEquals(0, diff.get(1).getAfterFirst().getPageIndex());
        filter.filterResult(diff, true);
        assertEquals(3, diff.size());
        assertEquals(2, diff.get(2).getAfterFirst().getPageIndex());
    }

    private static AnnotationElement link(int page, String target) {
        return new AnnotationElement(page, "Link", AnnotationElement.ACTION_TYPE.URI, target);
    }
}
