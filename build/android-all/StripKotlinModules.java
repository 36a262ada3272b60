/*
 * Works only on the copy: the copied jar is opened as a zip file system, the direct entries of
 * /META-INF ending in .kotlin_module are deleted, and closing that file system writes the changes
 * back.
 */
import java.net.URI;
import java.nio.file.*;
import java.util.Map;
import java.util.stream.Stream;

/** Copies jar args[0] to args[1] without META-INF/*.kotlin_module (kotlinc 1.7 rejects android-all's). */
public class StripKotlinModules {
    public static void main(String[] args) throws Exception {
        Path src = Paths.get(args[0]), dst = Paths.get(args[1]);
        // Stops early when the copy is as new as the source or newer, so repeat builds skip it.
        if (Files.exists(dst) && Files.getLastModifiedTime(dst).compareTo(Files.getLastModifiedTime(src)) >= 0) return;
        Files.createDirectories(dst.toAbsolutePath().getParent());
        Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem fs = FileSystems.newFileSystem(URI.create("jar:" + dst.toUri()), Map.of());
             Stream<Path> files = Files.list(fs.getPath("/META-INF"))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".kotlin_module"))::iterator) {
                Files.delete(p);
            }
        }
    }
}
