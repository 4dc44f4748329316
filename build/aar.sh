#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied under target/aars (their classes into target/classes,
# test-only ones into target/aar-test-classes, which surefire adds) and makes com.syvivel.beauty.R, the libraries' R classes and
# target/resources.apk with Debian's aapt from src/main/res and each AAR's res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-test-classes $T/aar $T/generated-sources/r
pkgs=() resdirs=()
for aar in $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$T/aar/$name
  if [ -f "$T/aars/main/$name.aar" ]; then classes=$T/classes; else classes=$T/aar-test-classes; fi
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -qo "$aar" -d "$out" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes" || [ $? -eq 11 ]; fi
      if [ -f "$jar" ]; then unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out/classes" 2>/dev/null || true; fi  # Kotlin finds top-level functions through it
    done
    if [ -d "$out/res/values" ]; then
      # aapt1 reads no <id name=.../> in values
      sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$out"/res/values/*.xml
    fi
    touch "$out/.done"
  fi
  if [ -d "$out/classes" ]; then cp -r "$out/classes/." "$classes/"; fi
  [ "$classes" = "$T/classes" ] || continue
  if [ -d "$out/res" ]; then resdirs+=("$out/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
done
# Attributes that two libraries both define (support-compat 28 and androidx.core): keep the first definition;
# a later one becomes a plain reference inside its styleable.
python3 "$(dirname "$0")/attrs.py" "${resdirs[@]}"
args=()
for r in "${resdirs[@]}"; do args+=(-S "$r"); done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.apk
# src/main/java holds the app's own com.syvivel.beauty.Manifest
rm -f $T/generated-sources/r/com/syvivel/beauty/Manifest.java
