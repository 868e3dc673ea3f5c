#!/usr/bin/env bash
# Unpacks the AARs copied to <target>/aars: classes.jar and libs/*.jar into <target>/classes,
# res/ and AndroidManifest.xml into <target>/exploded/<aar>/ for aapt (build/aapt.sh); then jetifies the classes.
set -euo pipefail
target=$1
rm -rf "$target/exploded"
mkdir -p "$target/exploded" "$target/classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/exploded/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  rm -rf "$dir/classes.jar" "$dir/libs"
  # aapt 1 rejects the <id name="…"/> shorthand of newer AARs, a format given again to an android: attr,
  # and an @id/ used before the @+id/ that declares it
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' | xargs -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
    find "$dir/res" -name '*.xml' -path '*/layout*' | xargs -r sed -i -e 's#="@id/#="@+id/#g'
  fi
done
java -cp "$target/tools/*" "$(dirname "$0")/Jetify.java" "$target/classes/com/scwang"
