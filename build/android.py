#!/usr/bin/env python3
"""Android part of the Maven build (run in generate-sources by exec-maven-plugin).

Maven puts no AAR on a class path and no Android SDK is here, so this script:
1. unpacks the AARs that maven-dependency-plugin listed, and copies their classes.jar (and libs/*.jar)
   into target/classes (test-only AARs into target/test-classes);
2. merges the libraries' manifest entries into the app's manifest;
3. links src/main/res with the libraries' res with Debian's aapt against framework-res.apk, writing the
   app's R (final ids) and the resource package that Robolectric reads;
4. writes each library's R from its own R.txt with the values aapt gave;
5. writes Robolectric's test_config.properties.
Usage: android.py <basedir> <build dir> <main AAR list> <test AAR list>
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

APP_PACKAGE = "radio.algerie.fm.web"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
TOOLS_NS = "http://schemas.android.com/tools"


def read_list(path):
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")]


def unpack(aar, aars_dir):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(aars_dir, name)
    stamp = os.path.join(dest, ".unpacked")
    if not os.path.exists(stamp):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        fix_res(os.path.join(dest, "res"))
        open(stamp, "w").close()
    return dest


def fix_res(res):
    """Rewrites the few aapt2-only forms that Debian's aapt rejects."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                new = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r"<attr \1", new)
                new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def copy_classes(dest, target, stamp_name):
    stamp = os.path.join(target, ".aar-" + stamp_name)
    if os.path.exists(stamp):
        return
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if not os.path.exists(jar):
            continue
        with zipfile.ZipFile(jar) as z:
            for entry in z.namelist():
                if entry.endswith(".class") or (not entry.endswith("/") and not entry.startswith("META-INF/")):
                    z.extract(entry, target)
    open(stamp, "w").close()


def merge_manifests(app_manifest, lib_dirs, out):
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("tools", TOOLS_NS)
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app = root.find("application")
    name_attr = "{%s}name" % ANDROID_NS
    have = {(e.tag, e.get(name_attr)): e for e in app}
    perms = {e.get(name_attr) for e in root.findall("uses-permission")}
    for d in lib_dirs:
        path = os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", APP_PACKAGE)
        lib = ET.fromstring(text)
        for p in lib.findall("uses-permission"):
            if p.get(name_attr) not in perms:
                perms.add(p.get(name_attr))
                root.insert(0, p)
        lib_app = lib.find("application")
        if lib_app is None:
            continue
        for e in lib_app:
            key = (e.tag, e.get(name_attr))
            if key in have:
                names = {(c.tag, c.get(name_attr)) for c in have[key]}
                have[key].extend(c for c in e if (c.tag, c.get(name_attr)) not in names)
            else:
                have[key] = e
                app.append(e)
    tree.write(out, encoding="utf-8", xml_declaration=True)


def read_symbols(path):
    """R.txt lines: '<type> <class> <name> <value>' -> {(class, name): (type, value)}."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.strip().split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, values, gen_dir, final):
    classes = {}
    for (cls, name) in names:
        if (cls, name) in values:
            classes.setdefault(cls, []).append((name, values[(cls, name)]))
    mod = "public static final" if final else "public static"
    lines = ["package %s;" % package, "", "public final class R {"]
    for cls in sorted(classes):
        lines.append("  public static final class %s {" % cls)
        for name, (typ, value) in sorted(classes[cls]):
            lines.append("    %s %s %s = %s;" % (mod, typ, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(gen_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write("\n".join(lines) + "\n")


def package_of(manifest):
    return ET.parse(manifest).getroot().get("package")


def main():
    base = sys.argv[1]
    target = sys.argv[2]
    aars_dir = os.path.join(target, "aars")
    out_dir = os.path.join(target, "android")
    gen_dir = os.path.join(target, "generated-sources", "r")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    for d in (aars_dir, out_dir, gen_dir, classes, test_classes):
        os.makedirs(d, exist_ok=True)

    main_aars = read_list(sys.argv[3])
    test_aars = [a for a in read_list(sys.argv[4]) if a not in main_aars]
    main_dirs = [unpack(a, aars_dir) for a in main_aars]
    for d in main_dirs:
        copy_classes(d, classes, os.path.basename(d))
    for aar in test_aars:
        d = unpack(aar, aars_dir)
        copy_classes(d, test_classes, os.path.basename(d))

    manifest = os.path.join(out_dir, "AndroidManifest.xml")
    merge_manifests(os.path.join(base, "src", "main", "AndroidManifest.xml"), main_dirs, manifest)

    apk = os.path.join(out_dir, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", gen_dir, "-F", apk, "--output-text-symbols", out_dir,
           "-S", os.path.join(base, "src", "main", "res")]
    for d in main_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)

    values = read_symbols(os.path.join(out_dir, "R.txt"))
    lib_names = {}
    for d in main_dirs:
        r_txt = os.path.join(d, "R.txt")
        if os.path.exists(r_txt) and os.path.exists(os.path.join(d, "AndroidManifest.xml")):
            pkg = package_of(os.path.join(d, "AndroidManifest.xml"))
            if pkg != APP_PACKAGE:
                lib_names.setdefault(pkg, set()).update(read_symbols(r_txt))
    for pkg, names in lib_names.items():
        write_r(pkg, names, values, gen_dir, final=False)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
