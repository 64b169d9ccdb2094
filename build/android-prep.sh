#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in "initialize"):
# unpacks the AARs' classes (test-only AARs into target/test-classes), compiles the resources with aapt
# (library R classes to target/generated-sources/r, resource package to target/resources.ap_)
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/generated-sources/r" "$T/aar-x" "$T/gen-res"
mkdir -p "$T/generated-sources/r" "$T/aar-x" "$T/classes" "$T/test-classes" "$T/gen-res/font" "$T/manifest"

# Fonts: Inter from Debian's fonts-inter (core yf_* use the same files).
for w in Regular:regular Medium:medium SemiBold:semibold Bold:bold ExtraBold:extrabold; do
  cp "/usr/share/fonts/opentype/inter/Inter-${w%%:*}.otf" "$T/gen-res/font/inter_${w##*:}.otf"
  cp "/usr/share/fonts/opentype/inter/Inter-${w%%:*}.otf" "$T/gen-res/font/yf_${w##*:}.otf"
done

RES_ARGS=() PKGS=()
unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar); local x="$T/aar-x/$name"
  mkdir -p "$x" && (cd "$x" && jar xf "$1")
  [ -f "$x/classes.jar" ] && (cd "$2" && jar xf "$x/classes.jar")
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # aapt v1 does not know <id name=""/> nor android:lStar (API 31)
    find "$x/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar"/>#g' \
      -e 's# android:lStar="[^"]*"##g' {} +
    if grep -rq 'name="android_lStar"' "$x/res/values" 2>/dev/null; then
      echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$x/res/values/lstar.xml"
    fi
    RES_ARGS+=(-S "$x/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$T"/aar/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# Test manifest: the app's, plus the ComponentActivity that createComposeRule() starts.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="false"/>\n    </application>#' \
  src/main/AndroidManifest.xml > "$T/manifest/AndroidManifest.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 26 --target-sdk-version 35 \
  -M "$T/manifest/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S src/main/res -S "$T/gen-res" "${RES_ARGS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" > /dev/null
# The project's own R classes are the committed ones (ids pinned by res/values/public.xml).
rm -f "$T/generated-sources/r/com/solnera/customer/R.java" "$T/generated-sources/r/com/solnera/core/R.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.solnera.customer
CFG
