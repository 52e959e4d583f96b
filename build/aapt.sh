#!/bin/sh
# Unpacks every AAR dependency and makes R.java (for the app and each library package
# that ships resources) and the binary resource table Robolectric loads.
set -e
T=target
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
mkdir -p $T/aar-classes $T/generated-sources/r
for j in $T/aar/*/classes.jar; do unzip -qo "$j" -d $T/aar-classes -x 'META-INF/*'; done
S="-S src/main/res"; P=""
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml $S $A --extra-packages "${P#:}" -I "$1" -F $T/resources.ap_
