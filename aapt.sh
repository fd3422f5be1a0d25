#!/usr/bin/env bash
# Build step run by pom.xml: unpacks the library AARs onto the class paths and has Debian's aapt
# make R for the app and every library package, plus the resource file Robolectric reads.
set -e
target=$1
A=$target/aars C=$target/classes T=$target/test-classes G=$target/generated-sources/aapt
mkdir -p "$C" "$T" "$G" "$T/com/android/tools"
res=() pkgs=()
for f in "$A"/main/*.aar; do
    d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$C" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$C" -x 'META-INF/*'; done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
for f in "$A"/test/*.aar; do
    unzip -qo -p "$f" classes.jar > "$A/test.jar"; unzip -qo "$A/test.jar" -d "$T" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$G" -F "$target/resources.ap_"
# The project's own Manifest.java is the only one.
rm -f "$G/com/apps/bankitechnology/espaceagrobusiness/Manifest.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.apps.bankitechnology.espaceagrobusiness\n' \
    "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$T/com/android/tools/test_config.properties"
