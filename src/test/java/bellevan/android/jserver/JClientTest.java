package bellevan.android.jserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Frames end with 0x02: one event a frame, however the bytes are split across reads. */
public class JClientTest {
    @Test
    public void framesSplitAcrossReadsGiveOneEventEach() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            JClient client = new JClient();
            client.host = "127.0.0.1";
            client.port = server.getLocalPort();
            client.addMessageListener(e -> messages.add(e.getMessage()));
            client.connect();
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                out.write("\u0001SI|Ca".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Thread.sleep(200);
                out.write("ña\u0002\u0001STOPHIJOS\u0002\u0001me".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                for (int i = 0; i < 100 && messages.size() < 2; i++)
                    Thread.sleep(20);
                Thread.sleep(100);
            } finally {
                client.close();
            }
        }
        assertEquals(List.of("\u0001SI|Caña\u0002", "\u0001STOPHIJOS\u0002"), messages);
    }

    @Test
    public void textIsSentAsLatin1() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            JClient client = new JClient();
            client.host = "127.0.0.1";
            client.port = server.getLocalPort();
            client.connect();
            try (Socket peer = server.accept()) {
                client.write("\u0001Caña\u0002");
                assertArrayEquals("\u0001Caña\u0002".getBytes(StandardCharsets.ISO_8859_1), peer.getInputStream().readNBytes(6));
            } finally {
                client.close();
            }
        }
    }
}
