#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aar into what javac, kotlinc and
# Robolectric use: classes -> target/classes; res -> aapt -> target/resources.ap_ + R.java
# (the app's package and every library package).
set -euo pipefail
T=$PWD/target A=$PWD/target/aar
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.videodownloaderforfacebook.fbvideodownloader.videodownloader.fbdown
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=(-S src/main/res) P=()
for f in "$A"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt (v1) can't read some aapt2-era syntax: <id name=../>, re-declared formats of android: attrs, forward @id refs
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$A" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${P[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"
