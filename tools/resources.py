#!/usr/bin/env python3
"""Build step (generate-resources): packages the app's resources with Debian's aapt so that every
resource gets the number the first commit's R.java gives it.

  resources.py prepare <basedir> <outdir> [lib.aar ...]
                                            copy src/main/res to <outdir>/res, add the libraries'
                                            values (lib_*.xml), build raw/tour.db from
                                            src/main/db/tour.sql, write values/public.xml and the ids
  resources.py check <basedir> <outdir>     compare the R.java aapt wrote with the committed one
"""
import os, re, shutil, sqlite3, sys, zipfile

R_JAVA = 'src/main/java/com/galnovik/wireless/wuhan/R.java'
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'string-array': 'array',
              'array': 'array', 'integer-array': 'array', 'style': 'style', 'attr': 'attr',
              'drawable': 'drawable', 'bool': 'bool', 'integer': 'integer'}


def read_r(base):
    ids, cls = {}, None
    for line in open(os.path.join(base, R_JAVA), encoding='utf-8'):
        m = re.search(r'public static final class (\w+)', line)
        if m:
            cls = m.group(1)
            continue
        m = re.search(r'public static final int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and cls != 'styleable':
            ids[(cls, m.group(1))] = m.group(2)
    return ids


def present(res):
    """(type, name) of every resource that the res folder defines."""
    have = set()
    for d in os.listdir(res):
        kind = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
            if kind == 'values':
                for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
                    t = VALUE_TAGS.get(tag)
                    if tag == 'item':
                        m = re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"|<item\s[^>]*name="%s"[^>]*type="(\w+)"'
                                      % (re.escape(name), re.escape(name)), text)
                        t = m and (m.group(1) or m.group(2))
                    if t:
                        have.add((t, name.replace('.', '_')))
            else:
                have.add((kind, f.split('.')[0]))
            have.update(('id', i) for i in re.findall(r'@\+id/(\w+)', text))
            have.update(('id', i) for i in re.findall(r'<(?:enum|flag)\s+name="(\w+)"', text))
    return have


def used_ids(base):
    used = set()
    for root, _, files in os.walk(os.path.join(base, 'src/main/java')):
        for f in files:
            if f.endswith('.java') and f != 'R.java':
                used.update(re.findall(r'(?<!android\.)\bR\.id\.(\w+)', open(os.path.join(root, f), encoding='utf-8').read()))
    return used


def prepare(base, out, *aars):
    res = os.path.join(out, 'res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(base, 'src/main/res'), res)
    for aar in aars:
        # a library's own attributes (its R is made with aapt --extra-packages)
        with zipfile.ZipFile(aar) as z:
            name = 'lib_' + re.sub(r'\W', '_', os.path.basename(aar)[:-4]) + '.xml'
            with open(os.path.join(res, 'values', name), 'wb') as f:
                f.write(z.read('res/values/values.xml'))
    schema = os.path.join(base, 'src/main/db/tour.sql')
    if os.path.exists(schema):
        os.makedirs(os.path.join(res, 'raw'), exist_ok=True)
        db = sqlite3.connect(os.path.join(res, 'raw', 'tour.db'))
        db.executescript(open(schema, encoding='utf-8').read())
        db.commit()
        db.close()
    r = read_r(base)
    have = present(res)
    ids = sorted(n for (t, n) in r if t == 'id' and (n in used_ids(base) or ('id', n) in have))
    with open(os.path.join(res, 'values', 'zz_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
        f.write('</resources>\n')
    have.update(('id', n) for n in ids)
    with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (t, n), v in sorted(r.items(), key=lambda kv: kv[1]):
            if (t, n) in have:
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (t, n, v))
        f.write('</resources>\n')
    missing = sorted('%s/%s' % (t, n) for (t, n) in used_resources(base) if (t, n) not in have)
    if missing:
        print('resources the code uses that src/main/res lacks (%d): %s' % (len(missing), ' '.join(missing)))


def used_resources(base):
    used = set()
    for root, _, files in os.walk(os.path.join(base, 'src/main/java')):
        for f in files:
            if f.endswith('.java') and f != 'R.java':
                text = open(os.path.join(root, f), encoding='utf-8').read()
                used.update(re.findall(r'(?<!android\.)\bR\.(layout|drawable|string|raw|anim|array|color|dimen|style|menu)\.(\w+)', text))
    return used


def check(base, out):
    r = read_r(base)
    made = {}
    for root, _, files in os.walk(os.path.join(out, 'aapt-gen')):
        for f in files:
            if f == 'R.java':
                cls = None
                for line in open(os.path.join(root, f), encoding='utf-8'):
                    m = re.search(r'public static final class (\w+)', line)
                    if m:
                        cls = m.group(1)
                    m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
                    if m and cls != 'styleable':
                        made[(cls, m.group(1))] = m.group(2)
    lib = set()
    values = os.path.join(out, 'res', 'values')
    for f in os.listdir(values):
        if f.startswith('lib_'):
            lib.update(('attr', n) for n in re.findall(r'<attr[^>]*name="(\w+)"', open(os.path.join(values, f), encoding='utf-8').read()))
    wrong = ['%s.%s %s != %s' % (t, n, v, r.get((t, n))) for (t, n), v in made.items()
             if r.get((t, n)) != v and (t, n) not in lib]
    if wrong:
        sys.exit('aapt gave other numbers than R.java: ' + '; '.join(sorted(wrong)[:40]))


if __name__ == '__main__':
    {'prepare': prepare, 'check': check}[sys.argv[1]](*sys.argv[2:])
