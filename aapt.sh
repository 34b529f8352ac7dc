#!/usr/bin/env bash
# generate-sources: unpacks the AARs, makes R with aapt and points Robolectric at the resources
set -e
t=$PWD/target
rm -rf "$t/aars" "$t/gen"
mkdir -p "$t/aars" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
for a in "$t"/aar/*.aar; do
  d=$t/aars/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d" && mkdir -p "$d/res"
  unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  case $a in */support-compat-*|*/recyclerview-v7-*) continue;; esac
  res+=" -S $d/res" pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -J "$t/gen" -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valdavio.telugudevotionalsongs\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
