#!/usr/bin/env python3
"""Prepares the app module's compile (run by app/pom.xml in generate-sources, with the build dir):
1. rewrites each AAR's res/ (unpacked by build/aars.sh) into a form Debian's aapt1 takes;
2. runs aapt on the app's res with the libraries' res: the resource table (.ap_, assets included)
   and the R classes of the app and of every library;
3. writes Robolectric's test_config.properties."""
import os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'app', 'target')
AARS = os.path.join(ROOT, 'deps', 'target', 'aar')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.dorrefen.live.me8.helper'
LSTAR = '0x01010647'


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+)', out))


def rewrite(text, values, known, macros):
    if values:
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)
        text = re.sub(r'<attr\s[^>]*name="android:[^>]*>',
                      lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
        text = re.sub(r'<attr\s+name="android:(\w+)"\s*/>',
                      lambda m: m.group(0) if m.group(1) in known else '', text)
        text = re.sub(r'<item\s+name="android:(\w+)"\s*>[^<]*</item>',
                      lambda m: m.group(0) if m.group(1) in known else '', text)
    else:
        text = text.replace('"@id/', '"@+id/')
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def library_res(known):
    """Returns [(package, rewritten res dir)] for every unpacked AAR that has resources."""
    libs = []
    for name in sorted(os.listdir(AARS)):
        res = os.path.join(AARS, name, 'res')
        manifest = open(os.path.join(AARS, name, 'AndroidManifest.xml')).read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if not os.path.isdir(res) or not os.listdir(res):
            libs.append((package, None))
            continue
        macros = {}
        for d, _, files in os.walk(res):
            for f in files:
                macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', open(os.path.join(d, f), errors='ignore').read()))
        out = os.path.join(APP, 'aar-res', name)
        shutil.rmtree(out, ignore_errors=True)
        for folder in os.listdir(res):
            version = re.search(r'-v(\d+)', folder)
            if version and int(version.group(1)) > 29:
                continue
            os.makedirs(os.path.join(out, folder))
            for f in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, f)
                if f.endswith('.xml'):
                    text = rewrite(open(path, encoding='utf-8').read(), folder.startswith('values'), known, macros)
                    open(os.path.join(out, folder, f), 'w', encoding='utf-8').write(text)
                else:
                    shutil.copy2(path, os.path.join(out, folder, f))
        libs.append((package, out))
    return libs


def run_aapt(libs):
    gen = os.path.join(APP, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted({p for p, _ in libs if p != PACKAGE})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-I', FRAMEWORK,
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for _, res in libs:
        if res:
            cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(packages), '-J', gen, '-F', os.path.join(APP, 'resources.ap_'),
            '-A', os.path.join(ROOT, 'src', 'main', 'assets')]
    subprocess.run(cmd, check=True)
    # aapt1 knows no android:lStar (API 31); the library code reads its styleable entry.
    for d, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(d, f)
            text = open(path).read()
            m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)\}', text)
            if not m:
                continue
            ids = [v.strip() for v in m.group(2).split(',') if v.strip()]
            pos = sorted(ids + [LSTAR], key=lambda v: int(v, 16)).index(LSTAR)
            ids.insert(pos, LSTAR)
            text = text.replace(m.group(0), m.group(1) + ' ' + ', '.join(ids) + ' }')
            text = re.sub(r'public static int ColorStateListItem_(\w+) = (\d+);',
                          lambda k: 'public static int ColorStateListItem_%s = %d;' % (k.group(1), int(k.group(2)) + (int(k.group(2)) >= pos)), text)
            text = text.replace('public static int ColorStateListItem_alpha =',
                                'public static int ColorStateListItem_android_lStar = %d;\n        public static int ColorStateListItem_alpha =' % pos, 1)
            open(path, 'w').write(text)


def test_config():
    d = os.path.join(APP, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(APP, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    os.makedirs(APP, exist_ok=True)
    run_aapt(library_res(framework_attrs()))
    test_config()
