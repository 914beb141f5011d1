#!/usr/bin/env python3
"""The probe: compiles the whole tree (src/main/java + stubs/) less the files that stay out
('== out:' sections of tools/out-of-build.txt) and prints the compile errors counted per file.

  python3 tools/probe.py                 error counts per file, most first, and the total
  python3 tools/probe.py PATH...         also every error of the files whose path contains PATH

kotlinc reads the Java files too but reports only the Kotlin files' errors; javac's errors in
the Java files show once the Kotlin files are clean. The build itself (target/src-main) is
restored afterwards by the next mvn run; the full log is target/probe.log.
"""
import collections
import os
import re
import subprocess
import sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
# kotlinc: "[ERROR] file:///path:12:5 message"  javac: "[ERROR] /path:[12,5] message"
ERROR = re.compile(r'^\[ERROR\] (?:file://)?(/[^ :]+\.(?:kt|java)):?(?:\[?(\d+)[,:](\d+)\]?)? (.*)$')


def main():
    log = os.path.join(BASE, 'target', 'probe.log')
    os.makedirs(os.path.dirname(log), exist_ok=True)
    with open(log, 'w') as out:
        subprocess.run(['mvn', '-B', 'compile', '-Dsrc.mode=probe'], cwd=BASE, stdout=out, stderr=subprocess.STDOUT)
    errors = collections.defaultdict(list)
    for line in open(log, encoding='utf-8', errors='replace'):
        m = ERROR.match(line.rstrip())
        if m:
            path = os.path.relpath(os.path.realpath(m.group(1)), BASE)
            errors[path].append('%s:%s: %s' % (m.group(2), m.group(3), m.group(4)))
    for path, errs in sorted(errors.items(), key=lambda kv: (-len(kv[1]), kv[0])):
        print('%5d  %s' % (len(errs), path))
        if any(p in path for p in sys.argv[1:]):
            for e in errs:
                print('         ' + e)
    print('%d errors in %d files (log: %s)' % (sum(map(len, errors.values())), len(errors), os.path.relpath(log, BASE)))
    if not errors and 'BUILD SUCCESS' not in open(log).read():
        print('the build failed before compiling: see the log')


if __name__ == '__main__':
    main()
