package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the stand-in server in a folder with the built plug-in jars in its plugins
 * folder, as run.sh does, and types console lines into it.
 */
public final class ServerRun {

    private ServerRun() {
    }

    /**
     * Runs the console lines, then ends the input (the server stops as on "stop"), and returns all
     * that the server printed. A line "sleep <ms>" pauses the typing instead of being sent.
     */
    public static String run(Path dir, String... lines) throws Exception {
        Path plugins = Files.createDirectories(dir.resolve("plugins"));
        for (String jar : System.getProperty("standin.plugins").split(",")) {
            Files.copy(Path.of(jar), plugins.resolve(Path.of(jar).getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process server = new ProcessBuilder(java, "-jar", System.getProperty("standin.server"))
                .directory(dir.toFile()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                server.getInputStream().transferTo(out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        reader.start();
        try (Writer in = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                if (line.startsWith("sleep ")) {
                    in.flush();
                    Thread.sleep(Long.parseLong(line.substring(6)));
                } else {
                    in.write(line + "\n");
                }
            }
        }
        if (!server.waitFor(90, TimeUnit.SECONDS)) {
            server.destroyForcibly();
        }
        reader.join();
        return out.toString(StandardCharsets.UTF_8);
    }
}
