// Build helper, run by the pom with the JDK's single-file launcher (not part of the app):
// unpacks the AAR dependencies, merges their classes into target/classes, and runs aapt over
// the app's and the libraries' resources to make the R classes and the resource APK.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '='. For example,
        // "target=out/x" maps key "target" to "out/x". An argument without '=' makes indexOf
        // return -1, and substring then throws.
        Map<String, String> a = new HashMap<>();
        for (String arg : args) {
            int i = arg.indexOf('=');
            a.put(arg.substring(0, i), arg.substring(i + 1));
        }
        Path base = Paths.get(a.get("base")), target = Paths.get(a.get("target"));
        Path aarDir = target.resolve("aar"), classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<String> libs = new ArrayList<>();
        // Both main and test AARs are unpacked, but only main ones merge classes and add
        // resources; a missing folder is skipped.
        for (String kind : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar-files").resolve(kind);
            if (!Files.isDirectory(dir)) continue;
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
                for (Path aar : ds) {
                    // Strips only a trailing ".aar", so a main and a test AAR with the same file
                    // name unpack into the same folder.
                    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                    Path out = aarDir.resolve(name);
                    unzip(aar, out);
                    if (kind.equals("main")) {
                        Path jar = out.resolve("classes.jar");
                        // unzip replaces existing files, so a class file present in two AARs ends
                        // up as the one unpacked last; the directory stream order is not
                        // specified.
                        if (Files.exists(jar)) unzip(jar, classes);
                        libs.add(name);
                    }
                }
            }
        }
        // Without resOrder the split yields one empty name, which matches no library.
        List<String> order = new ArrayList<>(Arrays.asList(a.getOrDefault("resOrder", "").split(",")));
        Collections.sort(libs);
        List<String> resLibs = new ArrayList<>();
        // Libraries named in resOrder come first, in that order, then the rest alphabetically; for
        // example, libs [a,b,c] and resOrder "c,x" give [c,a,b], and x is ignored.
        for (String o : order) if (libs.contains(o)) resLibs.add(o);
        for (String l : libs) if (!resLibs.contains(l)) resLibs.add(l);
        // The app's own res is the first -S, and aapt gives earlier -S folders precedence.
        // --auto-add-overlay lets the later folders add resources the first lacks, -m creates
        // package folders under -J, and -f overwrites the output.
        List<String> cmd = new ArrayList<>(Arrays.asList(a.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", a.get("framework"),
                "-S", base.resolve("src/main/res").toString()));
        List<String> pkgs = new ArrayList<>();
        for (String l : resLibs) {
            Path res = aarDir.resolve(l).resolve("res");
            // A library whose res holds no regular file adds neither a folder nor a package.
            if (!hasFiles(res)) continue;
            cmd.add("-S");
            cmd.add(res.toString());
            String manifest = new String(Files.readAllBytes(aarDir.resolve(l).resolve("AndroidManifest.xml")), "UTF-8");
            // Only the first package attribute counts; if none is found, the resources are still
            // merged but no R class is made in the library's package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) pkgs.add(m.group(1));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        if (!pkgs.isEmpty()) {
            // aapt also writes an R class in each listed package, so library classes that use
            // their own R compile against the merged ids.
            cmd.add("--extra-packages");
            cmd.add(String.join(":", pkgs));
        }
        Path r = target.resolve("generated-sources/r"), apk = target.resolve("android/resources.ap_");
        Files.createDirectories(r);
        Files.createDirectories(apk.getParent());
        cmd.addAll(Arrays.asList("-J", r.toString(), "-F", apk.toString()));
        System.out.println(String.join(" ", cmd));
        // inheritIO sends aapt's output to the build's console, and a non-zero exit fails the
        // build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            // True as soon as any regular file is found below, so a tree of empty folders counts
            // as empty.
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries and directory entries are skipped; folders are created from
                // each file's path instead.
                if (e.getName().startsWith("META-INF/") || e.isDirectory()) continue;
                Path f = out.resolve(e.getName()).normalize();
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
