#!/usr/bin/env python3
"""Android pre-build step for a plain Maven build (run by exec-maven-plugin in generate-sources).

1. AAR classes: every classes.jar (+ libs/*.jar) of the AARs that maven-dependency-plugin copied to
   <build>/aar/main (compile scope) and <build>/aar/test (test-only) is merged into <build>/classes and
   <build>/test-classes, so kotlinc, javac and surefire see them (META-INF/services files are concatenated).
2. Resources: Debian's aapt (v1) compiles src/main/res + the AARs' res into <build>/android/resources.ap_,
   and writes R.java for the app package and (--extra-packages) for every AAR package that has resources.
3. Robolectric: <build>/test-classes/com/android/tools/test_config.properties points at the manifest/apk.
"""
import argparse, io, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

def aars(root):
    return sorted(os.path.join(root, f) for f in os.listdir(root) if f.endswith('.aar')) if os.path.isdir(root) else []

def explode(aar, dest_root):
    """unzip AndroidManifest.xml, R.txt and res/ of one AAR into dest_root/<aar name>/"""
    d = os.path.join(dest_root, os.path.basename(aar)[:-4])
    shutil.rmtree(d, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n in ('AndroidManifest.xml', 'R.txt') or (n.startswith('res/') and not n.endswith('/')):
                z.extract(n, d)
    return d

MAX_CLASS_VERSION = 61   # Java 17: the JVM that runs kotlinc, javac and the Robolectric tests

def merge_classes(aar_files, dest):
    os.makedirs(dest, exist_ok=True)
    services, owners, downgraded = {}, {}, {}
    for aar in aar_files:
        with zipfile.ZipFile(aar) as outer:
            jars = [n for n in outer.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for jn in jars:
                with zipfile.ZipFile(io.BytesIO(outer.read(jn))) as z:
                    for n in z.namelist():
                        if n.endswith('/') or n == 'META-INF/MANIFEST.MF' or n.startswith('META-INF/versions/'):
                            continue
                        if n.startswith('META-INF/services/'):
                            services.setdefault(n, []).append(z.read(n).decode())
                            continue
                        if n in owners and not n.endswith('.class'):
                            print('[android_prebuild] note: %s in both %s and %s' % (n, owners[n], aar), file=sys.stderr)
                        owners[n] = aar
                        data = z.read(n)
                        if n.endswith('.class') and data[:4] == b'\xca\xfe\xba\xbe' and int.from_bytes(data[6:8], 'big') > MAX_CLASS_VERSION:
                            # e.g. backdrop 1.0.0 ships Java 21 (65) class files; they use no newer
                            # bytecode feature, so relabel them so that a Java 17 JVM loads them
                            data = data[:6] + MAX_CLASS_VERSION.to_bytes(2, 'big') + data[8:]
                            downgraded[aar] = downgraded.get(aar, 0) + 1
                        target = os.path.join(dest, n)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(data)
    for aar, k in downgraded.items():
        print('[android_prebuild] %s: %d class files above Java 17 relabelled as version %d'
              % (os.path.basename(aar), k, MAX_CLASS_VERSION), file=sys.stderr)
    for n, parts in services.items():
        target = os.path.join(dest, n)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'w') as f:
            f.write('\n'.join(p.strip() for p in parts) + '\n')
    return len(owners)

def link_sources(base, dest, excludes):
    """links src/main/java and stubs/ into dest, leaving out the excluded files (paths under src/main/java)"""
    shutil.rmtree(dest, ignore_errors=True)
    for root in ('src/main/java', 'stubs'):
        top = os.path.join(base, root)
        for d, _, files in os.walk(top):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), top)
                if rel in excludes:
                    continue
                target = os.path.join(dest, rel)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(os.path.join(d, f), target)

_framework = None
def framework_resources():
    """{(type, name)} of the android: resources that aapt's -I framework-res.apk knows (API 29)"""
    global _framework
    if _framework is None:
        dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
        _framework = set(re.findall(r'spec resource 0x01[0-9a-f]{6} android:(\w+)/(\w+)', dump))
    return _framework

def aapt1_compatible(d):
    """rewrite AAPT2-only syntax in an AAR's res/values*/ files so that aapt v1 accepts them:
    <id name=x/> shorthand, and references to android: attributes newer than framework-res.apk"""
    res = os.path.join(d, 'res')
    if not os.path.isdir(res):
        return
    known = framework_resources()
    def drop_unknown(m):        # group 2 = attribute name
        return m.group(0) if ('attr', m.group(2)) in known else ''
    def drop_unknown_ref(m):    # element whose whole value is @android:type/name or ?android:attr/name
        typ = m.group(3) or 'attr'
        return m.group(0) if (typ, m.group(4)) in known else ''
    for sub in os.listdir(res):
        if not sub.startswith('values'):
            continue
        for fn in os.listdir(os.path.join(res, sub)):
            p = os.path.join(res, sub, fn)
            t = open(p, encoding='utf-8').read()
            u = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', t)
            u = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item name="\1" type="id"/>', u)
            u = re.sub(r'(<attr\s+name="android:(\w+)"[^>]*/>)', drop_unknown, u)
            u = re.sub(r'(<item\s+name="android:(\w+)"[^>]*>[^<]*</item>)', drop_unknown, u)
            u = re.sub(r'<(\w+)\b([^>]*)>\s*[@?]android:(?:(\w+)/)?(\w+)\s*</\1>', drop_unknown_ref, u)
            if u != t:
                open(p, 'w', encoding='utf-8').write(u)

def manifest_package(d):
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())
    return m.group(1) if m else None

def has_resources(d):
    rtxt = os.path.join(d, 'R.txt')
    res = os.path.join(d, 'res')
    return (os.path.exists(rtxt) and os.path.getsize(rtxt) > 0) or (os.path.isdir(res) and any(os.scandir(res)))

def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--basedir', required=True)
    ap.add_argument('--build-dir', required=True)
    ap.add_argument('--package', required=True)
    ap.add_argument('--exclude', default='')
    a = ap.parse_args()
    base, out = a.basedir, a.build_dir
    if not shutil.which('aapt') or not os.path.exists(FRAMEWORK):
        sys.exit('aapt or %s missing: apt-get install -y aapt android-framework-res' % FRAMEWORK)

    link_sources(base, os.path.join(out, 'sources'), a.exclude.split())
    main_aars = aars(os.path.join(out, 'aar', 'main'))
    test_aars = aars(os.path.join(out, 'aar', 'test'))
    n1 = merge_classes(main_aars, os.path.join(out, 'classes'))
    n2 = merge_classes(test_aars, os.path.join(out, 'test-classes'))
    print('[android_prebuild] AAR classes: %d main AARs (%d files), %d test AARs (%d files)'
          % (len(main_aars), n1, len(test_aars), n2))

    # resources + R classes
    gen = os.path.join(out, 'generated-sources', 'aapt')
    apkdir = os.path.join(out, 'android')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen); os.makedirs(apkdir, exist_ok=True)
    res_dirs, pkgs = [os.path.join(base, 'src', 'main', 'res')], []
    for aar in main_aars:
        d = explode(aar, os.path.join(out, 'aar', 'exploded'))
        aapt1_compatible(d)
        if not has_resources(d):
            continue
        p = manifest_package(d)
        if p and p != a.package and p not in pkgs:
            pkgs.append(p)
        if os.path.isdir(os.path.join(d, 'res')):
            res_dirs.append(os.path.join(d, 'res'))
    apk = os.path.join(apkdir, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '-F', apk]
    for r in res_dirs:
        cmd += ['-S', r]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    if pkgs:
        cmd += ['--extra-packages', ':'.join(pkgs)]
    subprocess.run(cmd, check=True)
    print('[android_prebuild] aapt: %d res dirs, R for %s + %d library packages' % (len(res_dirs), a.package, len(pkgs)))

    cfg = os.path.join(out, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(cfg), exist_ok=True)
    with open(cfg, 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % a.package)

main()
