/*
 * Prepares Android classes and resources so a plain JVM build can compile and test the app. AARs
 * under target/aar/main give their classes to target/classes and their res folders to a single
 * aapt run, while test AARs give only classes, to target/test-classes. aapt's text symbols then
 * feed writeR, which emits one R.java per library package with the app's merged ids. main must run
 * after the AARs are copied and before javac, which reads target/generated-sources/r.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: unpacks the classes of the AARs
 * that maven-dependency-plugin copied to target/aar, runs Debian's aapt over the app's resources
 * and the AARs' resources, writes each library's R from its R.txt with the app's values, and
 * tells Robolectric where the resources apk and the manifest are.
 */
public class AndroidBuild {
  /**
   * Passed with -I so aapt can resolve framework resources; if it is absent aapt exits nonzero and
   * main throws.
   */
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

  public static void main(String[] args) throws Exception {
    // args[0] is the project base directory; every other path is resolved from it.
    Path base = Path.of(args[0]);
    Path target = base.resolve("target");
    Path gen = target.resolve("generated-sources/r");
    Path classes = target.resolve("classes");
    Path symbols = target.resolve("aapt");
    Files.createDirectories(gen);
    Files.createDirectories(symbols);

    // Records main AAR file names so the test loop skips AARs whose classes are already in
    // target/classes.
    Set<String> mainAars = new HashSet<>();
    // The app's res is listed first and library folders are appended after it; --auto-add-overlay
    // lets those later folders add resources the app lacks.
    List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
        "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
        "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
        "--output-text-symbols", symbols.toString(), "-S", base.resolve("src/main/res").toString()));
    // TreeMap keeps packages sorted for a stable output order; merge joins the R.txt texts of AARs
    // sharing a package, so one R gets both sets of names.
    Map<String, String> libraryRTxt = new TreeMap<>();
    // list sorts the files, so the order of -S folders and of overwritten same-named classes is
    // the same on every run.
    for (File aar : list(target.resolve("aar/main"))) {
      mainAars.add(aar.getName());
      unpackClasses(aar, classes);
      Path out = target.resolve("aar/unpacked/" + aar.getName());
      try (ZipFile zip = new ZipFile(aar)) {
        for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
          if (entry.getName().startsWith("res/") && !entry.isDirectory()) {
            Path to = out.resolve(entry.getName());
            Files.createDirectories(to.getParent());
            Files.copy(zip.getInputStream(entry), to, StandardCopyOption.REPLACE_EXISTING);
          }
        }
        ZipEntry rTxt = zip.getEntry("R.txt");
        String manifest = read(zip, zip.getEntry("AndroidManifest.xml"));
        // Takes the first package="..." attribute in the manifest text; an AAR without R.txt or a
        // package gets no R.
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (rTxt != null && pkg.find()) {
          libraryRTxt.merge(pkg.group(1), read(zip, rTxt), (a, b) -> a + "\n" + b);
        }
      }
      // An AAR without res entries adds no -S folder.
      if (Files.isDirectory(out.resolve("res"))) {
        aapt.add("-S");
        aapt.add(out.resolve("res").toString());
      }
    }
    // Test-scope AARs (androidx.test:monitor from Robolectric) go onto the test class path only.
    for (File aar : list(target.resolve("aar/test"))) {
      if (!mainAars.contains(aar.getName())) {
        unpackClasses(aar, target.resolve("test-classes"));
      }
    }

    // inheritIO shows aapt's output in the Maven log; a nonzero exit stops the build with the full
    // command.
    Process process = new ProcessBuilder(aapt).inheritIO().start();
    if (process.waitFor() != 0) {
      throw new IllegalStateException("aapt failed: " + aapt);
    }

    // Keys are "type name": the line "int string app_name 0x7f050000" is stored under "string
    // app_name" as the whole line.
    Map<String, String> values = new HashMap<>();
    for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
      // Limit 4 keeps an int[] value with its inner spaces whole in parts[3].
      String[] parts = line.split(" ", 4);
      values.put(parts[1] + " " + parts[2], line);
    }
    for (Map.Entry<String, String> library : libraryRTxt.entrySet()) {
      writeR(gen, library.getKey(), library.getValue(), values);
    }

    // Written into target/classes so it is on the test run's class path.
    Path config = classes.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
        + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
        + "\nandroid_custom_package=orwell.soni\n");
  }

  static List<File> list(Path dir) {
    List<File> files = new ArrayList<>();
    // Only .aar files count; a missing folder makes listFiles return null, giving an empty list.
    File[] found = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
    if (found != null) {
      java.util.Arrays.sort(found);
      files.addAll(List.of(found));
    }
    return files;
  }

  static String read(ZipFile zip, ZipEntry entry) throws IOException {
    try (InputStream in = zip.getInputStream(entry)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Extracts classes.jar and libs/*.jar of an AAR into a class folder. */
  static void unpackClasses(File aar, Path into) throws IOException {
    try (ZipFile zip = new ZipFile(aar)) {
      for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
        String name = entry.getName();
        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
          // Nested jars are read as streams, with no temporary files; only .class entries are
          // copied, so other jar contents are dropped.
          try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
            for (ZipEntry cls; (cls = jar.getNextEntry()) != null; ) {
              if (cls.getName().endsWith(".class")) {
                Path to = into.resolve(cls.getName());
                Files.createDirectories(to.getParent());
                // Copying from the ZipInputStream reads only the current entry, which ends where
                // the next begins.
                Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
              }
            }
          }
        }
      }
    }
  }

  /** Writes package's R with the names its R.txt lists and the values aapt gave the app. */
  static void writeR(Path gen, String pkg, String rTxt, Map<String, String> values) throws IOException {
    // TreeMap and TreeSet sort inner classes and fields, so the generated source is stable.
    Map<String, Set<String>> types = new TreeMap<>();
    for (String line : rTxt.split("\n")) {
      String[] parts = line.trim().split(" ", 4);
      // Lines with fewer than four fields, and names aapt did not emit for the app, are dropped.
      String merged = parts.length == 4 ? values.get(parts[1] + " " + parts[2]) : null;
      if (merged != null) {
        String[] field = merged.split(" ", 4);
        String value = field[0].equals("int[]") ? field[3].replace("{", "{ ") : field[3];
        types.computeIfAbsent(field[1], t -> new java.util.TreeSet<>())
             .add("    public static " + field[0] + " " + field[2] + " = " + value + ";");
      }
    }
    StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, Set<String>> type : types.entrySet()) {
      java.append("  public static final class ").append(type.getKey()).append(" {\n");
      type.getValue().forEach(field -> java.append(field).append('\n'));
      java.append("  }\n");
    }
    // Package dots become folders: com.example.lib gives gen/com/example/lib/R.java.
    Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(file.getParent());
    Files.writeString(file, java.append("}\n"));
  }
}
