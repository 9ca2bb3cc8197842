#!/usr/bin/env python3
"""Android build step for Maven (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to <target>/aars: their classes go to
<target>/classes (test-only AARs to <target>/android-test), their resources are rewritten into a
form Debian's aapt v1 accepts. aapt then links the app's and the libraries' resources against
framework-res, writes R for the app and every library package and the binary resources that
Robolectric loads through com/android/tools/test_config.properties. Last, it makes the stand-in
server's TLS key and the APKs the stand-in serves for the update job.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
from xml.dom import minidom

TARGET = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
APP_PACKAGE = "cynetro.teacherapp.labbaikenglishschool"
TEST_AARS = ("monitor-", "espresso-")
LOCALE = re.compile(r"^(values|[a-z]+)-([a-z]{2,3}(-r[A-Z]{2})?|b\+[a-zA-Z+]+)(-|$)")


def newest(path):
    times = [os.path.getmtime(path)]
    for base, dirs, files in os.walk(path) if os.path.isdir(path) else []:
        times += [os.path.getmtime(os.path.join(base, n)) for n in files + dirs]
    return max(times)


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("%s failed:\n%s%s" % (cmd[0], result.stdout, result.stderr))
    return result.stdout


def unpack_aars():
    """Returns (package, rewritten res folder) for each library with resources."""
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(TARGET, "aar", name)
        classes = os.path.join(TARGET, "android-test" if name.startswith(TEST_AARS) else "classes")
        if not os.path.isdir(out) or os.path.getmtime(out) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as archive:
                archive.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as archive:
                        archive.extractall(classes, [n for n in archive.namelist() if not n.startswith("META-INF/")])
            if os.path.isdir(os.path.join(out, "res")):
                rewrite_res(os.path.join(out, "res"), os.path.join(out, "res-aapt"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.isdir(os.path.join(out, "res-aapt")) and os.listdir(os.path.join(out, "res-aapt")):
            libraries.append((package, os.path.join(out, "res-aapt")))
    return libraries


def api_level(folder):
    match = re.search(r"-v(\d+)$", folder)
    return int(match.group(1)) if match else 0


def rewrite_res(src, dst):
    """Copies a library's res folder in a form aapt v1 reads."""
    macros, declared, referenced, inline = {}, set(), set(), []
    for folder in sorted(os.listdir(src)):
        if api_level(folder) > 29 or LOCALE.match(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            data = open(path, "rb").read()
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2).strip()
                declared.update(re.findall(r'@\+id/([\w.]+)', text))
                declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([\w.]+)"', text))
                declared.update(re.findall(r'<item[^>]*name="([\w.]+)"[^>]*type="id"', text))
                declared.update(re.findall(r'<id name="([\w.]+)"', text))
                referenced.update(re.findall(r'@id/([\w.]+)', text))
                data = text
            open(os.path.join(dst, folder, name), "w" if isinstance(data, str) else "wb").write(data)
    for path in glob.glob(os.path.join(dst, "*", "*.xml")):
        text = original = open(path, encoding="utf-8").read()
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        for _ in range(3):
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'<id name="([\w.]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<dimen name="([\w.]+)">([\d.]+%)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
        text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
        text = re.sub(r'(<attr name="android:[\w]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
        text = dedupe_styleables(text)
        if "<aapt:attr" in text:
            text = extract_inline(path, text, inline)
        if text != original:
            open(path, "w", encoding="utf-8").write(text)
    missing = referenced
    if missing:
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_ids.xml"), "w") as out:
            out.write("<resources>\n%s</resources>\n" % "".join(
                '  <item type="id" name="%s"/>\n' % n for n in sorted(missing)))


def dedupe_styleables(text):
    def fix(match):
        seen, lines = set(), []
        for line in match.group(0).split("\n"):
            attr = re.search(r'<attr name="([^"]+)"', line)
            if attr and line.strip().endswith("/>"):
                if attr.group(1) in seen:
                    continue
                seen.add(attr.group(1))
            lines.append(line)
        return "\n".join(lines)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", fix, text, flags=re.S)


def extract_inline(path, text, inline):
    """Moves each <aapt:attr name="android:x"> drawable or animator into a file of its own."""
    res = os.path.dirname(os.path.dirname(path))
    base = os.path.splitext(os.path.basename(path))[0]
    document = minidom.parseString(text.encode("utf-8"))
    for attr in reversed(document.getElementsByTagName("aapt:attr")):
        body = [n for n in attr.childNodes if n.nodeType == n.ELEMENT_NODE][0]
        body.setAttribute("xmlns:android", "http://schemas.android.com/apk/res/android")
        if "aapt:" in body.toxml():
            body.setAttribute("xmlns:aapt", "http://schemas.android.com/aapt")
        inline.append(body)
        kind = "animator" if attr.getAttribute("name") == "android:animation" else "drawable"
        name = "%s__inline_%d" % (base, len(inline))
        os.makedirs(os.path.join(res, kind), exist_ok=True)
        target = os.path.join(res, kind, name + ".xml")
        open(target, "w", encoding="utf-8").write(extract_inline(target, body.toxml(), inline)
                                                  if "aapt:attr" in body.toxml() else body.toxml())
        attr.parentNode.setAttribute(attr.getAttribute("name"), "@%s/%s" % (kind, name))
        attr.parentNode.removeChild(attr)
    return document.documentElement.toxml()


def link(libraries):
    gen = os.path.join(TARGET, "generated-sources", "r")
    apk = os.path.join(TARGET, "resources.ap_")
    stamp = os.path.join(TARGET, "resources.stamp")
    inputs = max(newest(APP_RES), os.path.getmtime(MANIFEST), os.path.getmtime(__file__),
                 *[os.path.getmtime(os.path.join(TARGET, "aars", a)) for a in os.listdir(os.path.join(TARGET, "aars"))])
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= inputs:
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-J", gen, "-F", apk, "-S", APP_RES]
    for _, res in libraries:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(sorted({p for p, _ in libraries}))]
    run(*cmd)
    # framework-res of API 29 has no android:lStar: core's ColorStateListItem reads the app attr.
    for r_java in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(r_java, encoding="utf-8").read()
        if "ColorStateListItem_lStar" in text and "ColorStateListItem_android_lStar" not in text:
            value = re.search(r"int ColorStateListItem_lStar\s*=\s*(\d+);", text).group(1)
            text = text.replace("public static final int ColorStateListItem_lStar",
                                "public static final int ColorStateListItem_android_lStar=%s;\n"
                                "        public static final int ColorStateListItem_lStar" % value, 1)
            open(r_java, "w", encoding="utf-8").write(text)
    config = os.path.join(TARGET, "android-test", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                  % (MANIFEST, apk, APP_PACKAGE))
    open(stamp, "w").close()


def standin_files():
    """The stand-in server's TLS key, the truststore that runs use, and the APKs it serves."""
    out = os.path.join(TARGET, "standin")
    os.makedirs(out, exist_ok=True)
    keystore, truststore = os.path.join(out, "standin.p12"), os.path.join(out, "truststore.p12")
    if not os.path.exists(truststore):
        for path in (keystore, truststore):
            if os.path.exists(path):
                os.remove(path)
        run("keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650",
            "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "changeit")
        cert = os.path.join(out, "standin.cer")
        run("keytool", "-exportcert", "-alias", "standin", "-keystore", keystore, "-storepass", "changeit",
            "-file", cert)
        run("keytool", "-importcert", "-noprompt", "-alias", "standin", "-file", cert, "-storetype", "PKCS12",
            "-keystore", truststore, "-storepass", "changeit")
    for name, package, code in (("teacher-app", APP_PACKAGE, 2), ("old-version", APP_PACKAGE, 1),
                                ("wrong-package", "org.example.other", 2)):
        apk = os.path.join(out, name + ".apk")
        if os.path.exists(apk):
            continue
        os.makedirs(os.path.join(out, name), exist_ok=True)
        manifest = os.path.join(out, name, "AndroidManifest.xml")
        with open(manifest, "w") as out_file:
            out_file.write(
                '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"'
                ' android:versionCode="%d" android:versionName="1.%d">\n'
                '  <uses-sdk android:minSdkVersion="28" android:targetSdkVersion="34"/>\n'
                '  <application android:label="Teacher"/>\n</manifest>\n' % (package, code, code - 1))
        run("aapt", "package", "-f", "-M", manifest, "-I", FRAMEWORK, "-F", apk)


if __name__ == "__main__":
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    os.makedirs(os.path.join(TARGET, "android-test"), exist_ok=True)
    link(unpack_aars())
    standin_files()
