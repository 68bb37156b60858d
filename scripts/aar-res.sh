#!/usr/bin/env bash
# Run by Maven in generate-sources, after copy-dependencies has put every AAR under target/aars/<scope>:
# unpacks each AAR, puts its classes on the class path of its scope (target/classes or target/test-classes)
# and runs Debian's aapt once over the app's resources and the AARs', making R for the app and each library
# (target/generated-sources/r) and the resource table Robolectric loads (target/resources.ap_).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S "$base/src/main/res")
pkgs=()
for scope in compile test; do
  out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
  for a in "$t/aars/$scope"/*.aar; do
    [ -e "$a" ] || continue
    d="$t/aar/$(basename "$a" .aar)"
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && jar xf "$j")
    done
    rm -rf "$out/META-INF"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 10 does not know aapt2's <id name="x"/>
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$t/generated-sources/r" -F "$t/resources.ap_"
