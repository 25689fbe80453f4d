/*
 * Shared by the test classes. start() writes a temporary folder of sample files and launches the
 * server as a separate java process on a loopback port, once per JVM. It waits until the port
 * accepts connections, then points server_url at it on every call. waitFor lets a test poll for
 * results from background threads while it runs the main looper.
 */
package galtenix.marathivideo.status.Activity;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;

/**
 * Starts stubs/VideoStatusServer.java once, on a free loopback port, on a folder of two
 * categories: Guddy_Cha_Marathi_Video_Status with a.mp4, b.mp4, c.mp4 and Other_Status with d.mp4,
 * and their icons. The app's server_url points at it.
 */
class StubServer {
    /**
     * These names are the folder names, and they double as the category names in the icon file
     * names.
     */
    static final String VIDEOS = "Guddy_Cha_Marathi_Video_Status", OTHER = "Other_Status";
    /**
     * Null until the first start(); since it is static, later tests and test classes reuse the
     * same process.
     */
    static String base;

    static String start() throws Exception {
        if (base == null) {
            Path folder = Files.createTempDirectory("videos");
            // Each file's content is "bytes of " plus its relative path, which lets a test tell
            // which file it got back.
            for (String name : new String[]{VIDEOS + "/a.mp4", VIDEOS + "/b.mp4", VIDEOS + "/c.mp4", OTHER + "/d.mp4",
                    "AmzMulApp_Mypic_Categories/" + VIDEOS + ".png", "AmzMulApp_Mypic_Categories/" + OTHER + ".png"}) {
                Files.createDirectories(folder.resolve(name).getParent());
                Files.write(folder.resolve(name), ("bytes of " + name).getBytes());
            }
            int port;
            // Binds to port 0 only to learn a free port number, then frees the port so the child
            // process can take it.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = socket.getLocalPort();
            }
            // Runs the single-file server with the same JDK's java launcher. It passes the app's
            // own password, so the app's requests are accepted. inheritIO sends the server's
            // output to the test output.
            Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/VideoStatusServer.java", folder.toString(), String.valueOf(port), GALTENIX_Constant_values.password)
                    .inheritIO().start();
            // The child process is only stopped by this hook, when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Tries up to 601 times, 100 ms apart (about 60 s), and rethrows the connection error
            // after the last try.
            for (int i = 0; ; i++) {
                try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (IOException e) {
                    if (i == 600) throw e;
                    Thread.sleep(100);
                }
            }
            base = "http://127.0.0.1:" + port + "/";
        }
        // Set on every call, not only the first, so a value left by an earlier test (such as
        // StartExample's -Dserver) is replaced.
        GALTENIX_Constant_values.server_url = base + "getvideostatus.php";
        return base;
    }

    /** Runs the main looper until done, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms each.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that turned true during the last round still
        // passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}
