#!/bin/sh
# The tests' device shell (surefire's PATH): the host's tools, less the su a phone does not have.
d=target/device-shell; mkdir -p $d
for f in /usr/local/bin/* /usr/bin/* /bin/*; do
  n=$(basename "$f"); [ "$n" = su ] || [ -e "$d/$n" ] || ln -s "$f" "$d/$n"
done
