#!/usr/bin/env python3
"""The source trees that kotlinc and javac compile, as trees of symbolic links: src/main/java and
stubs/ (into --out), src/test/java (into --test-out), less the files that
tools/out-of-build.txt lists.

  python3 tools/src_tree.py --basedir=DIR --out=DIR --test-out=DIR [--mode=build|probe]

tools/out-of-build.txt holds sections; a section starts with a line
  == out: <reason>      files that stay out of the build (the probe leaves them out too)
  == wait: <reason>     files not in the build yet (the probe compiles them)
and each other line names a file or a folder (every file below it) under src/main/java,
stubs/ or src/test/java. '#' starts a comment. The build leaves both kinds out; the probe only 'out'.
"""
import argparse
import os
import shutil

ROOTS = ('src/main/java', 'stubs')
TEST_ROOTS = ('src/test/java',)
SOURCE = ('.kt', '.java')


def read_list(basedir):
    """[(kind, reason, path)] from tools/out-of-build.txt."""
    entries, kind, reason = [], None, ''
    for raw in open(os.path.join(basedir, 'tools', 'out-of-build.txt'), encoding='utf-8'):
        line = raw.split('#', 1)[0].strip()
        if not line:
            continue
        if line.startswith('=='):
            kind, _, reason = line[2:].partition(':')
            kind, reason = kind.strip(), reason.strip()
            if kind not in ('out', 'wait'):
                raise SystemExit('out-of-build.txt: unknown section kind %r' % kind)
            continue
        if kind is None:
            raise SystemExit('out-of-build.txt: %s stands before any section' % line)
        entries.append((kind, reason, line.rstrip('/')))
    return entries


def sources(basedir, roots=ROOTS + TEST_ROOTS):
    """{path relative to the project: path relative to its root}"""
    found = {}
    for root in roots:
        top = os.path.join(basedir, root)
        for d, _, files in os.walk(top):
            for f in files:
                if f.endswith(SOURCE):
                    full = os.path.join(d, f)
                    found[os.path.relpath(full, basedir)] = os.path.relpath(full, top)
    return found


def left_out(entries, files, probe):
    kinds = ('out',) if probe else ('out', 'wait')
    skip = set()
    for kind, _, path in entries:
        matched = [f for f in files if f == path or f.startswith(path + '/')]
        if not matched:
            raise SystemExit('out-of-build.txt: %s names no source file' % path)
        if kind in kinds:
            skip.update(matched)
    return skip


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--basedir', required=True)
    ap.add_argument('--out', required=True)
    ap.add_argument('--test-out', required=True)
    ap.add_argument('--mode', choices=('build', 'probe'), default='build')
    a = ap.parse_args()
    files = sources(a.basedir)
    skip = left_out(read_list(a.basedir), files, a.mode == 'probe')
    for roots, out in ((ROOTS, a.out), (TEST_ROOTS, a.test_out)):
        tree = sources(a.basedir, roots)
        if os.path.exists(out):
            shutil.rmtree(out)
        os.makedirs(out)
        for path, rel in sorted(tree.items()):
            if path in skip:
                continue
            link = os.path.join(out, rel)
            if os.path.lexists(link):
                raise SystemExit('%s stands in both source roots' % rel)
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(a.basedir, path)), link)
        print('[src_tree] %d source files in %s, %d left out%s'
              % (len(tree) - len(skip & set(tree)), out, len(skip & set(tree)), ' (probe)' if a.mode == 'probe' else ''))


if __name__ == '__main__':
    main()
