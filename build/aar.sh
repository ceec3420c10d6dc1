#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes into target/classes, their res
# (with aapt v1's <item type="id"> form) for one aapt run that makes R and target/resources.ap_. Writes the
# test_config.properties through which Robolectric finds those resources.
set -euo pipefail
base=$1; out=$2; androidjar=$3
mkdir -p "$out/classes" "$out/aar-res" "$out/generated-sources/r" "$out/test-config/com/android/tools"
resdirs=(); pkgs=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)[^/]*\/>/<item type="id" name=\1\/>/g' || true
    fi
  fi
  if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests use (Robolectric's androidx.test): classes only
mkdir -p "$out/test-classes"
for aar in "$out"/aar-test/*.aar; do
  if [ ! -f "$out/aar/$(basename "$aar")" ]; then unzip -qo "$aar" classes.jar -d "$out/aar-test/x" && unzip -qo "$out/aar-test/x/classes.jar" -d "$out/test-classes"; fi
done
res=(); [ -d "$base/src/main/res" ] && res=(-S "$base/src/main/res")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${resdirs[@]}" \
  -I "$androidjar" -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$out/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > "$out/test-config/com/android/tools/test_config.properties"
