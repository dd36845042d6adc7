#!/usr/bin/env bash
# Run by the build (initialize phase) after target/aar-files/*.aar are copied:
# links the sources that are in the build into target/src-build (all of src/main/java but what
# build-excludes.txt names), unpacks the AARs' classes into target/classes, compiles the app's
# resources together with the AARs' into target/res.apk with Debian's aapt, writes the R sources
# for the app, for every AAR package and for the packages the code imports R from, and tells
# Robolectric where the resources and manifest are.
set -euo pipefail
cd "$(dirname "$0")"
t=target; manifest=src/main/AndroidManifest.xml; res=src/main/res; java=src/main/java
rm -rf $t/aar $t/aar-res $t/generated-sources/r $t/src-build
mkdir -p $t/aar $t/aar-res $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/src-build
# The sources in the build: one symlink per file, so that edits and compiler messages go to the real file.
excl=$(grep -v '^\s*\(#\|$\)' build-excludes.txt 2>/dev/null | sed 's#/*$##' || true)
(cd $java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | while IFS= read -r f; do
  skip=0
  for e in $excl; do case "$f" in "$e"|"$e"/*) skip=1; break;; esac; done
  [ $skip = 1 ] && continue
  mkdir -p "$t/src-build/$(dirname "$f")"; ln -s "$PWD/$java/$f" "$t/src-build/$f"
done
S=(); P=""
for f in $t/aar-files/*.aar; do
  n=$(basename "$f" .aar); unzip -qo "$f" -d $t/aar/$n
  for j in $t/aar/$n/classes.jar $t/aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.version'; done
  [ -d $t/aar/$n/res ] || continue
  cp -r $t/aar/$n/res $t/aar-res/$n; S+=(-S $t/aar-res/$n)
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1)"
done
# The packages the first commit imports an R class from (the app's own resources under those names too).
P="$P:$(grep -rhoE '^import [a-z][a-zA-Z0-9_.]*\.R$' $java | sed 's/^import //; s/\.R$//' | sort -u | paste -sd:)"
# Debian's aapt is aapt 1: it wants <item type="id">, no format on android: attrs, and @+id for forward ids.
find $t/aar-res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
find $t/aar-res -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m -M $manifest -I /usr/share/android-framework-res/framework-res.apk -S $res "${S[@]}" \
  --auto-add-overlay --extra-packages "${P#:}" -J $t/generated-sources/r -F $t/res.apk
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $manifest | head -1)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$t/res.apk" "$PWD/$manifest" "$pkg" > $t/test-classes/com/android/tools/test_config.properties
