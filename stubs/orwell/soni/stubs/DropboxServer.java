package orwell.soni.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for Dropbox's API server, which this machine cannot reach: an HTTP server on loopback
 * that takes the SDK's upload call (POST /2/files/upload) and stores the bytes under a root
 * folder at the path asked for. The app keeps the real Dropbox SDK and its https addresses:
 * start() also points the JVM's https URLs for Dropbox's hosts at this server (once per JVM, the
 * port read from a system property), and refuses every other https host.
 */
public class DropboxServer {
  public static final String PORT_PROPERTY = "soni.dropbox.port";

  private final HttpServer server;
  private final File root;

  private DropboxServer(File root) throws IOException {
    this.root = root;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/2/files/upload", this::upload);
    server.start();
  }

  /** Starts a server storing under root and sends Dropbox's https hosts to it. */
  public static synchronized DropboxServer start(File root) throws IOException {
    DropboxServer dropbox = new DropboxServer(root);
    boolean first = System.getProperty(PORT_PROPERTY) == null;
    System.setProperty(PORT_PROPERTY, String.valueOf(dropbox.server.getAddress().getPort()));
    if (first) {
      URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new DropboxHostsHandler() : null);
    }
    return dropbox;
  }

  public void stop() {
    server.stop(0);
  }

  private void upload(HttpExchange exchange) throws IOException {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (!"POST".equals(exchange.getRequestMethod()) || authorization == null
        || !authorization.matches("Bearer \\S+")) {
      answer(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
      return;
    }
    JsonObject arg = JsonParser.parseString(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")).getAsJsonObject();
    String path = arg.get("path").getAsString();
    JsonElement mode = arg.get("mode");
    String modeTag = mode == null ? "add" : mode.isJsonObject() ? mode.getAsJsonObject().get(".tag").getAsString() : mode.getAsString();
    File file = new File(root, path);
    if (file.exists() && "add".equals(modeTag)) {
      answer(exchange, 409, "{\"error_summary\": \"path/conflict/file/\"}");
      return;
    }
    file.getParentFile().mkdirs();
    try (InputStream body = exchange.getRequestBody()) {
      Files.copy(body, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String now = format.format(new Date(file.lastModified()));
    JsonObject metadata = new JsonObject();
    metadata.addProperty("name", file.getName());
    metadata.addProperty("id", "id:" + Integer.toHexString(path.hashCode()));
    metadata.addProperty("client_modified", now);
    metadata.addProperty("server_modified", now);
    metadata.addProperty("rev", String.format("%015x", file.lastModified()));
    metadata.addProperty("size", file.length());
    metadata.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
    metadata.addProperty("path_display", path);
    answer(exchange, 200, metadata.toString());
  }

  private static void answer(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** Opens a plain connection to the stand-in for Dropbox's hosts and refuses any other host. */
  private static class DropboxHostsHandler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL url) throws IOException {
      return openConnection(url, Proxy.NO_PROXY);
    }

    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
      if (!url.getHost().equals("content.dropboxapi.com") && !url.getHost().equals("api.dropboxapi.com")) {
        throw new IOException("Refused: " + url.getHost() + " is not one of Dropbox's hosts");
      }
      int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
      return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile()).openConnection(Proxy.NO_PROXY);
    }
  }
}
