/*
 * WebStandIn - the stand-in for the outside web (project issue 3).
 *
 * It replaces, for every run and test on these machines (which reach no outside host):
 *   - the NCBI E-utilities  http://eutils.ncbi.nlm.nih.gov/entrez/eutils/{esearch,esummary,efetch}.fcgi
 *     (used by resource.api.PubmedDataInterface and so by SearchInterface / FetchInterface / GATE jobs),
 *   - the IEEE Xplore gateway  http://ieeexplore.ieee.org/gateway/ipsSearch.jsp  (IeeeDataInterface),
 *   - the fixed addresses the code names (http://203.0.113.10:8080/gateCfg/..., http://10.1.62.239:5984/db-carre/...),
 *     which it forwards to local services through a host map.
 * PubMed and IEEE answers come from the record set records.txt beside this file.
 *
 * It is an HTTP proxy. Start it with (JDK 17, no extra libraries):
 *   java stubs/web/WebStandIn.java [port] [hostMap] [recordsFile]
 *     port        default 3128 (or -Dwebstandin.port); it listens on 127.0.0.1 only
 *     hostMap     default "203.0.113.10:8080=127.0.0.1:8082,10.1.62.239:5984=127.0.0.1:5984"
 *                 (or -Dwebstandin.hostmap); targets must be loopback addresses
 *     recordsFile default records.txt beside this source file (or -Dwebstandin.records)
 * and run the JVM under test with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=3128
 * (Java then still goes direct to localhost/127.*, so only outside hosts come here).
 * Any host that is neither stubbed nor mapped gets 403: nothing leaves this machine.
 * CONNECT (https through the proxy) is refused: no tunnel is ever opened.
 * A plain request to the stand-in itself (GET http://127.0.0.1:3128/) answers "WebStandIn ok" (readiness check).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WebStandIn {

    static final String DEFAULT_MAP = "203.0.113.10:8080=127.0.0.1:8082,10.1.62.239:5984=127.0.0.1:5984";
    static final Set<String> SKIP_HEADERS = Set.of("host", "connection", "proxy-connection", "keep-alive",
            "content-length", "transfer-encoding", "te", "trailer", "upgrade", "expect", "proxy-authorization");

    static final class Rec {
        String db = "pubmed", id = "", title = "", source = "", date = "";
        List<String> authors = new ArrayList<>();
        List<String[]> paras = new ArrayList<>(); // {label or null, text}

        String text() {
            StringBuilder sb = new StringBuilder(title);
            for (String[] p : paras) sb.append(' ').append(p[1]);
            return sb.toString().toLowerCase(Locale.ROOT);
        }
    }

    static final List<Rec> records = new ArrayList<>();
    static final Map<String, String> hostMap = new LinkedHashMap<>();
    static final AtomicInteger webEnvNo = new AtomicInteger();
    static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .proxy(HttpClient.Builder.NO_PROXY).connectTimeout(Duration.ofSeconds(5)).build();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("webstandin.port", "3128"));
        String map = args.length > 1 ? args[1] : System.getProperty("webstandin.hostmap", DEFAULT_MAP);
        String src = System.getProperty("jdk.launcher.sourcefile", "stubs/web/WebStandIn.java");
        Path recFile = Path.of(args.length > 2 ? args[2] : System.getProperty("webstandin.records",
                Path.of(src).toAbsolutePath().resolveSibling("records.txt").toString()));
        loadRecords(recFile);
        for (String pair : map.split(",")) {
            if (pair.isBlank()) continue;
            String[] kv = pair.trim().split("=", 2);
            String from = withPort(kv[0].trim()), to = withPort(kv[1].trim());
            InetAddress target = InetAddress.getByName(to.substring(0, to.lastIndexOf(':')));
            if (!target.isLoopbackAddress()) throw new IllegalArgumentException("host map target not local: " + to);
            hostMap.put(from, to);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", WebStandIn::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("WebStandIn listening on 127.0.0.1:" + port + ", " + records.size() + " records from "
                + recFile + ", host map " + hostMap);
    }

    static String withPort(String hostPort) {
        return hostPort.contains(":") ? hostPort.toLowerCase(Locale.ROOT) : hostPort.toLowerCase(Locale.ROOT) + ":80";
    }

    static void loadRecords(Path file) throws IOException {
        Rec r = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) continue;
            if (line.isBlank()) { r = null; continue; }
            int c = line.indexOf(": ");
            if (c < 0) throw new IOException("bad line in " + file + ": " + line);
            if (r == null) records.add(r = new Rec());
            String key = line.substring(0, c).trim(), val = line.substring(c + 2).trim();
            if (key.equals("db")) r.db = val;
            else if (key.equals("id")) r.id = val;
            else if (key.equals("title")) r.title = val;
            else if (key.equals("source")) r.source = val;
            else if (key.equals("date")) r.date = val;
            else if (key.equals("authors")) for (String a : val.split(";")) r.authors.add(a.trim());
            else if (key.equals("abstract")) r.paras.add(new String[] {null, val});
            else if (key.startsWith("abstract ")) r.paras.add(new String[] {key.substring(9).trim(), val});
            else throw new IOException("unknown field in " + file + ": " + line);
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 500;
        URI uri = ex.getRequestURI();
        try {
            if (ex.getRequestMethod().equals("CONNECT")) { // https tunnels are never opened
                status = send(ex, 403, "text/plain", "WebStandIn: no tunnels; nothing leaves this machine\n");
                return;
            }
            if (uri.getHost() == null) { // a request to the stand-in itself, not a proxied one
                status = send(ex, 200, "text/plain", "WebStandIn ok\n");
                return;
            }
            String host = uri.getHost().toLowerCase(Locale.ROOT);
            String hostPort = host + ":" + (uri.getPort() < 0 ? 80 : uri.getPort());
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (hostMap.containsKey(hostPort)) {
                status = forward(ex, hostMap.get(hostPort));
            } else if (host.equals("eutils.ncbi.nlm.nih.gov") && path.startsWith("/entrez/eutils/")) {
                String tool = path.substring("/entrez/eutils/".length());
                if (!q.getOrDefault("db", "pubmed").equals("pubmed"))
                    status = send(ex, 400, "text/plain", "WebStandIn: only db=pubmed\n");
                else if (tool.equals("esearch.fcgi")) status = xml(ex, esearch(q));
                else if (tool.equals("esummary.fcgi")) status = xml(ex, esummary(q));
                else if (tool.equals("efetch.fcgi") && q.getOrDefault("retmode", "xml").equals("xml"))
                    status = xml(ex, efetch(q));
                else status = send(ex, 404, "text/plain", "WebStandIn: not stubbed: " + path + "\n");
            } else if (host.equals("ieeexplore.ieee.org") && path.equals("/gateway/ipsSearch.jsp")) {
                status = xml(ex, ieee(q));
            } else {
                status = send(ex, 403, "text/plain", "WebStandIn: " + hostPort
                        + " is neither stubbed nor mapped; nothing leaves this machine\n");
            }
        } catch (Exception e) {
            status = send(ex, 500, "text/plain", "WebStandIn error: " + e + "\n");
        } finally {
            System.out.println(ex.getRequestMethod() + " " + uri + " -> " + status);
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            int e = p.indexOf('=');
            String k = e < 0 ? p : p.substring(0, e), v = e < 0 ? "" : p.substring(e + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Words of a query: split on white space ('+' is already decoded), trimmed of punctuation, lower case. */
    static List<String> words(String s) {
        List<String> w = new ArrayList<>();
        for (String t : s.replaceAll("\\[[^\\]]*\\]", " ").toLowerCase(Locale.ROOT).split("\\s+")) {
            t = t.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
            if (!t.isEmpty()) w.add(t);
        }
        return w;
    }

    static List<Rec> find(String db, List<String> words) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : records) {
            String text = r.text();
            if (r.db.equals(db) && words.stream().allMatch(text::contains)) out.add(r);
        }
        return out;
    }

    static Rec byId(String db, String id) {
        for (Rec r : records) if (r.db.equals(db) && r.id.equals(id)) return r;
        return null;
    }

    static int intParam(Map<String, String> q, String name, int dflt) {
        try { return Integer.parseInt(q.getOrDefault(name, "").trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String esearch(Map<String, String> q) {
        List<String> w = words(q.getOrDefault("term", ""));
        if (w.isEmpty()) return "<eSearchResult><ERROR>Empty term and query_key - nothing todo</ERROR></eSearchResult>\n";
        List<Rec> hits = find("pubmed", w);
        int start = Math.max(0, intParam(q, "retstart", 0)), max = Math.max(0, intParam(q, "retmax", 20));
        List<Rec> page = hits.subList(Math.min(start, hits.size()), Math.min(start + max, hits.size()));
        StringBuilder sb = new StringBuilder("<eSearchResult><Count>" + hits.size() + "</Count><RetMax>" + page.size()
                + "</RetMax><RetStart>" + start + "</RetStart>");
        if ("y".equals(q.get("usehistory")))
            sb.append("<QueryKey>1</QueryKey><WebEnv>MCID_WEBSTANDIN_" + webEnvNo.incrementAndGet() + "</WebEnv>");
        sb.append("<IdList>\n");
        for (Rec r : page) sb.append("<Id>").append(r.id).append("</Id>\n");
        return sb.append("</IdList></eSearchResult>\n").toString();
    }

    /** One DocSum per known id (comma list, trailing comma allowed); unknown ids are left out. */
    static String esummary(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<eSummaryResult>\n");
        for (String id : q.getOrDefault("id", "").split(",")) {
            Rec r = byId("pubmed", id.trim());
            if (r == null) continue;
            sb.append("<DocSum>\n\t<Id>").append(r.id).append("</Id>\n");
            item(sb, "PubDate", "Date", r.date);
            item(sb, "Source", "String", r.source);
            sb.append("\t<Item Name=\"AuthorList\" Type=\"List\">\n");
            for (String a : r.authors) sb.append("\t").append("<Item Name=\"Author\" Type=\"String\">").append(esc(a)).append("</Item>\n");
            sb.append("\t</Item>\n");
            item(sb, "Title", "String", r.title);
            item(sb, "HasAbstract", "Integer", r.paras.isEmpty() ? "0" : "1");
            sb.append("</DocSum>\n");
        }
        return sb.append("</eSummaryResult>\n").toString();
    }

    static void item(StringBuilder sb, String name, String type, String value) {
        sb.append("\t<Item Name=\"").append(name).append("\" Type=\"").append(type).append("\">")
                .append(esc(value)).append("</Item>\n");
    }

    static String efetch(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<PubmedArticleSet>\n");
        for (String id : q.getOrDefault("id", "").split(",")) {
            Rec r = byId("pubmed", id.trim());
            if (r == null) continue;
            sb.append("<PubmedArticle>\n<MedlineCitation Status=\"MEDLINE\" Owner=\"NLM\">\n<PMID Version=\"1\">")
                    .append(r.id).append("</PMID>\n<Article PubModel=\"Print\">\n<Journal><Title>").append(esc(r.source))
                    .append("</Title></Journal>\n<ArticleTitle>").append(esc(r.title)).append("</ArticleTitle>\n<Abstract>\n");
            for (String[] p : r.paras) {
                sb.append(p[0] == null ? "<AbstractText>" : "<AbstractText Label=\"" + esc(p[0]) + "\">")
                        .append(esc(p[1])).append("</AbstractText>\n");
            }
            sb.append("</Abstract>\n<AuthorList CompleteYN=\"Y\">\n");
            for (String a : r.authors) {
                int sp = a.lastIndexOf(' ');
                sb.append("<Author ValidYN=\"Y\"><LastName>").append(esc(sp < 0 ? a : a.substring(0, sp)))
                        .append("</LastName><Initials>").append(esc(sp < 0 ? "" : a.substring(sp + 1)))
                        .append("</Initials></Author>\n");
            }
            sb.append("</AuthorList>\n</Article>\n</MedlineCitation>\n</PubmedArticle>\n");
        }
        return sb.append("</PubmedArticleSet>\n").toString();
    }

    /** IEEE gateway: querytext (all words in title/abstract/source), au, hc, rs (1-based), sortfield ti|au|py, sortorder. */
    static String ieee(Map<String, String> q) {
        List<Rec> hits = find("ieee", words(q.getOrDefault("querytext", "")));
        String au = q.getOrDefault("au", "").toLowerCase(Locale.ROOT).trim();
        hits.removeIf(r -> !String.join("; ", r.authors).toLowerCase(Locale.ROOT).contains(au));
        Comparator<Rec> order = null;
        switch (q.getOrDefault("sortfield", "")) {
            case "ti": order = Comparator.comparing(r -> r.title.toLowerCase(Locale.ROOT)); break;
            case "au": order = Comparator.comparing(r -> String.join("; ", r.authors).toLowerCase(Locale.ROOT)); break;
            case "py": order = Comparator.comparing(r -> r.date); break;
            default:
        }
        if (order != null) hits.sort("desc".equals(q.get("sortorder")) ? order.reversed() : order);
        int rs = Math.max(1, intParam(q, "rs", 1)), hc = Math.max(0, intParam(q, "hc", 25));
        StringBuilder sb = new StringBuilder("<root>\n<totalfound>" + hits.size() + "</totalfound>\n<totalsearched>"
                + records.stream().filter(r -> r.db.equals("ieee")).count() + "</totalsearched>\n");
        for (int i = rs - 1; i < Math.min(hits.size(), rs - 1 + hc); i++) {
            Rec r = hits.get(i);
            StringBuilder abs = new StringBuilder();
            for (String[] p : r.paras) abs.append(abs.length() > 0 ? " " : "").append(p[1]);
            sb.append("<document>\n<rank>").append(i + 1).append("</rank>\n<title>").append(esc(r.title))
                    .append("</title>\n<authors>").append(esc(String.join("; ", r.authors))).append("</authors>\n<pubtitle>")
                    .append(esc(r.source)).append("</pubtitle>\n<py>").append(esc(r.date)).append("</py>\n<abstract>")
                    .append(esc(abs.toString())).append("</abstract>\n<arnumber>").append(r.id)
                    .append("</arnumber>\n</document>\n");
        }
        return sb.append("</root>\n").toString();
    }

    /** Forwards the request unchanged (method, path, query, headers, body) to a local address. */
    static int forward(HttpExchange ex, String target) throws Exception {
        URI uri = ex.getRequestURI();
        URI to = URI.create("http://" + target + (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        byte[] body = ex.getRequestBody().readAllBytes();
        HttpRequest.Builder rb = HttpRequest.newBuilder(to).timeout(Duration.ofSeconds(120)).method(ex.getRequestMethod(),
                body.length == 0 ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
        ex.getRequestHeaders().forEach((k, vs) -> {
            if (!SKIP_HEADERS.contains(k.toLowerCase(Locale.ROOT))) for (String v : vs) rb.header(k, v);
        });
        HttpResponse<byte[]> resp;
        try {
            resp = client.send(rb.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException e) {
            return send(ex, 502, "text/plain", "WebStandIn: mapped target " + target + " not reachable: " + e + "\n");
        }
        resp.headers().map().forEach((k, vs) -> {
            if (!k.startsWith(":") && !SKIP_HEADERS.contains(k.toLowerCase(Locale.ROOT))) ex.getResponseHeaders().put(k, vs);
        });
        byte[] out = resp.body();
        boolean noBody = ex.getRequestMethod().equals("HEAD") || resp.statusCode() == 204 || resp.statusCode() == 304
                || out.length == 0;
        ex.sendResponseHeaders(resp.statusCode(), noBody ? -1 : out.length);
        if (!noBody) try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        return resp.statusCode();
    }

    static int xml(HttpExchange ex, String body) throws IOException {
        // No DOCTYPE: a parser must never go looking for a DTD on the outside web.
        return send(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body);
    }

    static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        return status;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
