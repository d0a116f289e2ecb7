/*
 * Makes downloaded AARs usable by a plain Maven build and then runs aapt once. main() reads
 * key=value arguments, walks the AAR tree and hands each archive to unpack(). unpack() writes the
 * archive's classes into one output tree and, outside the test scope, its res, assets and manifest
 * into a folder beside the archive. main() then gathers the non-empty res and asset folders and
 * the manifest packages into a single aapt command. Nothing is deleted first, so files from
 * earlier runs stay and files of the same name are overwritten.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin with the JDK's source launcher (java AarTool.java ...).
 *
 * maven-dependency-plugin copies every AAR (with its transitive AARs) to
 * target/aars/<scope>/<groupId>.<artifactId>-<version>.aar but cannot unpack them
 * ("No such archiver: 'aar'"), and Maven puts no AAR on a class path. This tool:
 *  1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes
 *     (test-scope AARs into target/test-classes), so javac, annotation processors,
 *     surefire and Robolectric see them like the app's own classes;
 *  2. unpacks res/, assets/ and AndroidManifest.xml of each non-test AAR next to it;
 *  3. runs aapt (v1) over the app's res plus every AAR's res, generating R.java for the
 *     app package and for every AAR package (--extra-packages) and the resources APK
 *     that Robolectric loads (binary resources mode).
 *
 * Arguments are key=value pairs; see the exec-maven-plugin configuration in pom.xml.
 */
public class AarTool {
  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (String arg : args) {
      int eq = arg.indexOf('=');
      // Splits at the first '=', so a value may itself hold '='; an argument without '=' makes
      // indexOf return -1 and substring throw.
      a.put(arg.substring(0, eq), arg.substring(eq + 1));
    }
    Path aars = Paths.get(a.get("aars"));
    Path classes = Paths.get(a.get("classes"));
    Path testClasses = Paths.get(a.get("testClasses"));

    StringBuilder log = new StringBuilder();   // printed only if aapt fails
    List<Path> resDirs = new ArrayList<>();
    List<Path> assetDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>();
    List<Path> all;
    // Depth 2 reaches target/aars/<scope>/x.aar. Sorting fixes the AAR order, which decides both
    // which copy of a class is written last and the order of the -S folders aapt sees.
    try (Stream<Path> s = Files.walk(aars, 2)) {
      all = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    for (Path aar : all) {
      boolean test = aar.getParent().getFileName().toString().equals("test");
      // Folder beside the archive, e.g. aars/<scope>/g.a-1.0.aar gives aars/<scope>/g.a-1.0.
      Path dir = Paths.get(aar.toString().replaceFirst("\\.aar$", ""));
      int n = unpack(aar, test ? testClasses : classes, test ? null : dir);
      log.append(String.format("[aar] %-70s %5d classes -> %s%n", aar.getFileName(), n, test ? "test-classes" : "classes"));
      if (test) continue;
      if (nonEmpty(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
      if (nonEmpty(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
      Path manifest = dir.resolve("AndroidManifest.xml");
      if (Files.exists(manifest)) {
        // Takes the first package attribute in the text; the TreeSet drops duplicate names and
        // keeps them sorted.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (m.find()) packages.add(m.group(1));
      }
    }

    Path gen = Paths.get(a.get("gen"));
    Path apk = Paths.get(a.get("apk"));
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    // -f overwrites existing outputs, -m writes R.java into package folders under -J, and
    // --auto-add-overlay lets the later -S folders add new resources and not only override. The
    // app's own res comes first, so it wins over AAR resources.
    List<String> cmd = new ArrayList<>(List.of(a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "-M", a.get("manifest"), "-S", a.get("res")));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }   // first -S wins on duplicates
    if (nonEmpty(Paths.get(a.get("assets")))) { cmd.add("-A"); cmd.add(a.get("assets")); }
    for (Path r : assetDirs) { cmd.add("-A"); cmd.add(r.toString()); }
    cmd.addAll(List.of("-I", a.get("framework"), "-J", gen.toString(), "-F", apk.toString()));
    if (a.containsKey("extraPackages")) packages.addAll(Arrays.asList(a.get("extraPackages").split(":")));
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // The collected log and the full command are printed only on failure, and exiting with aapt's
    // code fails the Maven build.
    if (rc != 0) {
      System.err.print(log);
      System.err.println("[aapt] " + String.join(" ", cmd));
      System.exit(rc);
    }
  }

  /** Extracts classes.jar and libs/*.jar into classesOut; res/assets/manifest into dir (if dir != null). */
  static int unpack(Path aar, Path classesOut, Path dir) throws IOException {
    int count = 0;
    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        String name = e.getName();
        if (e.isDirectory()) continue;
        if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
          ZipInputStream jar = new ZipInputStream(zin);   // nested jar, read in place (not closed)
          for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
            // Each jar's manifest is skipped; any other entry whose name repeats in a later jar
            // replaces the earlier file.
            if (c.isDirectory() || c.getName().equals("META-INF/MANIFEST.MF")) continue;
            copy(jar, classesOut.resolve(c.getName()));
            // Only .class entries are counted, and that count is what main() logs.
            if (c.getName().endsWith(".class")) count++;
          }
        } else if (dir != null && (name.startsWith("res/") || name.startsWith("assets/")
            || name.equals("AndroidManifest.xml"))) {
          copy(zin, dir.resolve(name));
        }
      }
    }
    return count;
  }

  static void copy(InputStream in, Path to) throws IOException {
    Files.createDirectories(to.getParent());
    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * True only when a regular file exists somewhere below dir; a missing path, a plain file or a
   * tree of empty folders gives false.
   */
  static boolean nonEmpty(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }
}
