/*
 * Prepares an Android project for a plain JVM build. main reads key=value arguments, then sends
 * each AAR through three steps: unpack (which also patches its res for aapt1), extractJars, and,
 * for compile AARs only, collect, which gathers the res dirs and package names used on the aapt
 * command line. The R cleanup and the Robolectric properties run only after aapt succeeds. base
 * and target are static state set at the start of main.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with `java PrepareAndroid.java`.
 * 1. unzips every AAR (lists written by dependency:build-classpath) into target/aars/NAME
 * 2. extracts their classes.jar and libs/*.jar into target/classes (compile/runtime AARs)
 *    or target/test-classes (test-only AARs), so javac and surefire see them
 * 3. runs Debian's aapt (aapt1) over app res + every AAR's res, linking against framework-res.apk,
 *    generating R.java for the app and every library package, and the resources apk
 * 4. deletes generated R.java files that the sources commit themselves
 * 5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
 */
public class PrepareAndroid {
  static Path base, target;
  public static void main(String[] a) throws Exception {
    Map<String,String> o = new HashMap<>();
    // Each argument is split at its first '=', so values may themselves contain '='. An argument
    // without '=' makes substring throw, and a repeated key keeps its last value.
    for (String s : a) { int i = s.indexOf('='); o.put(s.substring(0, i), s.substring(i + 1)); }
    base = Paths.get(o.get("basedir")).toAbsolutePath().normalize();
    target = base.resolve("target");
    List<Path> main = readList(o.get("mainAars")), test = readList(o.get("testAars"));
    // The test list also holds the compile AARs; removing them keeps those jars in target/classes
    // only. Test-only AARs give aapt no resources.
    test.removeAll(main);
    Path aarsDir = target.resolve("aars");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    List<Path> resDirs = new ArrayList<>(); List<String> pkgs = new ArrayList<>();
    for (Path aar : main) { Path d = unpack(aar, aarsDir); extractJars(d, classes); collect(d, resDirs, pkgs); }
    for (Path aar : test) { Path d = unpack(aar, aarsDir); extractJars(d, testClasses); }
    // aapt
    Path gen = Paths.get(o.get("genDir")); Path apk = Paths.get(o.get("apk"));
    Path manifest = base.resolve(o.get("manifest")); Path appRes = base.resolve(o.get("res"));
    Files.createDirectories(gen); Files.createDirectories(apk.getParent());
    // -m writes R.java under package directories in -J. --auto-add-overlay lets later -S
    // directories add resources the first one lacks. --non-constant-id makes R fields non-final.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
        "--auto-add-overlay", "--non-constant-id", "-M", manifest.toString(), "-I", o.get("framework"),
        "-J", gen.toString(), "-F", apk.toString()));
    // App res goes first, and aapt gives precedence to the first -S directory that holds a
    // resource, so app values override library ones.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    List<String> extra = new ArrayList<>();
    // Drops repeated packages but keeps first-seen order, so [a, b, a] gives a:b.
    for (String p : pkgs) if (!extra.contains(p)) extra.add(p);
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
    long t0 = System.currentTimeMillis();
    Process pr = new ProcessBuilder(cmd).inheritIO().start();
    int rc = pr.waitFor();
    System.out.println("[PrepareAndroid] aapt " + resDirs.size() + " library res dirs, " + extra.size() + " extra packages, rc=" + rc + " in " + (System.currentTimeMillis() - t0) + " ms");
    // On failure the command is echoed and the JVM exits with aapt's code, failing the build
    // before the steps below. Otherwise the files named in deleteGenerated are removed:
    // comma-separated paths relative to genDir, with blank entries skipped, others trimmed and
    // absent files ignored.
    if (rc != 0) { System.err.println(String.join(" ", cmd)); System.exit(rc); }
    // drop generated R classes the sources commit
    for (String f : o.getOrDefault("deleteGenerated", "").split(",")) if (!f.isBlank()) Files.deleteIfExists(gen.resolve(f.trim()));
    // Robolectric binary-resources config
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String custom = o.get("package");
    // esc matters because backslash is an escape character in properties files.
    // android_custom_package appears only when a package argument was given.
    String props = "android_merged_manifest=" + esc(manifest) + "\n" + "android_resource_apk=" + esc(apk) + "\n"
        + (custom != null ? "android_custom_package=" + custom + "\n" : "");
    Files.writeString(cfg, props);
  }
  static String esc(Path p) { return p.toAbsolutePath().toString().replace("\\", "/"); }
  /**
   * Returns only the .aar entries of a list file joined by the platform path separator. A null
   * name or a missing file gives an empty list, and trim removes the trailing newline.
   */
  static List<Path> readList(String f) throws IOException {
    List<Path> l = new ArrayList<>();
    if (f == null || !Files.exists(Paths.get(f))) return l;
    for (String s : Files.readString(Paths.get(f)).trim().split(File.pathSeparator)) if (s.endsWith(".aar")) l.add(Paths.get(s));
    return l;
  }
  /**
   * Unzips into aarsDir/NAME, where NAME is the file name without .aar (foo-1.2.aar goes to
   * aars/foo-1.2). The stamp is written last, so an interrupted run redoes the AAR, while a
   * stamped one is returned untouched.
   */
  static Path unpack(Path aar, Path aarsDir) throws Exception {
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path d = aarsDir.resolve(name), stamp = d.resolve(".unpacked");
    if (Files.exists(stamp)) return d;
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path out = d.resolve(e.getName()).normalize();
        if (!out.startsWith(d)) continue;
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Makes the directory exist even for an AAR with no entries, so the stamp can still be
    // written.
    Files.createDirectories(d);
    fixValues(d.resolve("res"));
    declareIds(d.resolve("res"));
    Files.writeString(stamp, "");
    return d;
  }
  /** Rewrites library values XML that aapt2 accepts but aapt1 rejects. */
  static void fixValues(Path res) throws Exception {
    if (!Files.isDirectory(res)) return;
    List<Path> files = new ArrayList<>();
    // Keeps XML files whose own directory name starts with values, such as values-v21. The whole
    // list is built before any file is rewritten.
    try (var s = Files.walk(res)) { s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).forEach(files::add); }
    var dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    for (Path f : files) {
      org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(f.toFile());
      boolean changed = false;
      org.w3c.dom.Element root = doc.getDocumentElement();
      List<org.w3c.dom.Element> kids = new ArrayList<>();
      // Element children are copied into a list first because replaceChild unlinks the old node,
      // which would cut a walk over next siblings.
      for (org.w3c.dom.Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof org.w3c.dom.Element) kids.add((org.w3c.dom.Element) n);
      for (org.w3c.dom.Element e : kids) {
        if (e.getTagName().equals("id")) {            // <id name="x"/>  ->  <item type="id" name="x"/>
          org.w3c.dom.Element item = doc.createElement("item");
          item.setAttribute("type", "id"); item.setAttribute("name", e.getAttribute("name"));
          root.replaceChild(item, e); changed = true;
        } else if (e.getTagName().equals("declare-styleable")) {   // duplicate <attr> inside one styleable
          // The first attr of a name stays and later ones are removed after the walk, so attrs a,
          // b, a leave a, b.
          Set<String> seen = new HashSet<>();
          List<org.w3c.dom.Node> dup = new ArrayList<>();
          for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) n).getTagName().equals("attr") && !seen.add(((org.w3c.dom.Element) n).getAttribute("name"))) dup.add(n);
          for (org.w3c.dom.Node n : dup) { e.removeChild(n); changed = true; }
          // <attr name="android:x" format="..."/> re-declares a framework attr: aapt1 rejects it
          for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) n).getTagName().equals("attr")
                && ((org.w3c.dom.Element) n).getAttribute("name").startsWith("android:")) {
              org.w3c.dom.Element a = (org.w3c.dom.Element) n;
              // Strips format and any enum or flag children, leaving a bare reference. An already
              // bare one does not count as a change.
              if (a.hasAttribute("format") || a.hasChildNodes()) {
                a.removeAttribute("format");
                while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                changed = true;
              }
            }
        }
      }
      if (changed) {
        var t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(f.toFile()));
      }
    }
  }
  /** aapt1 fails on @id/x used before @+id/x in a file: declare every @+id of the library as a values id. */
  static void declareIds(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    // Sorted and without repeats, so each run writes the same file.
    Set<String> ids = new TreeSet<>();
    Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    try (var s = Files.walk(res)) {
      // Scans non-values XML as plain text; @+id/boton anywhere in it adds boton.
      for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml") && !x.getParent().getFileName().toString().startsWith("values"))::iterator) {
        Matcher m = p.matcher(Files.readString(f, StandardCharsets.UTF_8));
        while (m.find()) ids.add(m.group(1));
      }
    }
    if (ids.isEmpty()) return;
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) b.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.createDirectories(res.resolve("values"));
    Files.writeString(res.resolve("values/zz_aapt1_ids.xml"), b.append("</resources>\n").toString());
  }
  static void extractJars(Path d, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
    Path libs = d.resolve("libs");
    if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) { ds.forEach(jars::add); }
    for (Path j : jars) try (ZipInputStream z = new ZipInputStream(Files.newInputStream(j))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  /**
   * Only a res directory holding at least one regular file is passed to aapt. The first package
   * attribute in the AAR manifest is added so aapt writes an R class for it; without one the
   * resources still link but no extra R is made.
   */
  static void collect(Path d, List<Path> resDirs, List<String> pkgs) throws IOException {
    Path res = d.resolve("res");
    boolean hasRes = false;
    if (Files.isDirectory(res)) try (var s = Files.walk(res)) { hasRes = s.anyMatch(Files::isRegularFile); }
    if (!hasRes) return;
    resDirs.add(res);
    Path m = d.resolve("AndroidManifest.xml");
    if (Files.exists(m)) {
      Matcher mm = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m, StandardCharsets.UTF_8));
      if (mm.find()) pkgs.add(mm.group(1));
    }
  }
}
