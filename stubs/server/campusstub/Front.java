// Part of the stand-in for the campus web service: the socket the app talks to.
package campusstub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Passes the app's connections on to the JDK HttpServer, escaping what its request lines carry
 * raw. On a phone the HTTP client escapes spaces, quotes, braces and the like in a URL; the
 * JDK's client (the one the app uses under Robolectric) sends them as they are, and HttpServer
 * refuses such a request line with status 400 before any handler sees it.
 */
final class Front {
    private static final String RAW = " \"<>{}|\\^`";

    private Front() {
    }

    /**
     * Listens on 127.0.0.1 (a free port) and forwards to the server's port; returns the port.
     */
    static int start(int serverPort) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> relay(client, serverPort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return socket.getLocalPort();
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "campus-stub-front");
        thread.setDaemon(true);
        thread.start();
    }

    private static void relay(Socket client, int serverPort) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), serverPort)) {
            daemon(() -> {
                try {
                    server.getInputStream().transferTo(c.getOutputStream());
                    c.shutdownOutput();
                } catch (IOException ignored) {
                    // the app closed the connection
                }
            });
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = server.getOutputStream();
            String head;
            while ((head = readHead(in)) != null) {
                int eol = head.indexOf("\r\n");
                String line = head.substring(0, eol);
                int first = line.indexOf(' ');
                int last = line.lastIndexOf(' ');
                line = line.substring(0, first + 1) + escape(line.substring(first + 1, last)) + line.substring(last);
                out.write((line + head.substring(eol)).getBytes(StandardCharsets.ISO_8859_1));
                String lower = head.toLowerCase();
                if (lower.contains("\r\ntransfer-encoding: chunked")) {
                    copyChunks(in, out);
                } else {
                    int at = lower.indexOf("\r\ncontent-length:");
                    long length = at < 0 ? 0 : Long.parseLong(lower.substring(at + 17, lower.indexOf("\r\n", at + 2)).trim());
                    copy(in, out, length);
                }
                out.flush();
            }
            server.shutdownOutput();
            server.getInputStream().close();
        } catch (IOException ignored) {
            // the app closed the connection
        }
    }

    /**
     * The request line and headers, up to and with the blank line; null at the end of input.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                return head.toString(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    static String escape(String target) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean badPercent = ch == '%' && !(i + 2 < target.length()
                    && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2)));
            if (ch > 0x7e || ch < 0x21 || RAW.indexOf(ch) >= 0 || badPercent) {
                out.append(String.format("%%%02X", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    private static boolean isHex(char ch) {
        return Character.digit(ch, 16) >= 0;
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n < 0) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, n);
            length -= n;
        }
    }

    private static void copyChunks(InputStream in, OutputStream out) throws IOException {
        while (true) {
            StringBuilder size = new StringBuilder();
            int b;
            while ((b = in.read()) >= 0 && b != '\n') {
                size.append((char) b);
            }
            out.write((size + "\n").getBytes(StandardCharsets.ISO_8859_1));
            long length = Long.parseLong(size.toString().trim().split(";")[0], 16);
            copy(in, out, length + 2);
            if (length == 0) {
                return;
            }
        }
    }
}
