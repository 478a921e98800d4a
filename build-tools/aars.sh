#!/usr/bin/env bash
# generate-sources: unpack the AARs that dependency:copy-dependencies put in target/aars/{main,test},
# then one aapt v1 call makes R (app and library packages) and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target A=$PWD/target/aars
PKGS=androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:com.github.rubensousa.gravitysnaphelper:com.suke.widget:com.google.android.gms.base:com.google.android.gms.common:com.makeramen.roundedimageview
# unpack <aar dir> <classes dir>: jars of each AAR once into the classes dir (markers in <classes>/.aar)
unpack() {
  mkdir -p "$2/.aar"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar) d=$A/x/$(basename "$f" .aar)
    [ "$1" = "$A/test" ] && [ -e "$A/main/$n.aar" ] && continue
    [ "$2/.aar/$n" -nt "$f" ] && continue
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -d "$2"
    done
    touch "$2/.aar/$n"
  done
}
unpack "$A/main" "$T/classes"
unpack "$A/test" "$T/test-classes"

M=src/main/AndroidManifest.xml AP=$T/resources.ap_ R=$T/generated-sources/r
if [ ! -f "$AP" ] || [ -n "$(find $M src/main/res src/main/assets "$A/x" build-tools/aars.sh -newer "$AP" -print -quit 2>/dev/null)" ]; then
  args=(-S src/main/res)
  for f in "$A"/main/*.aar; do
    d=$A/x/$(basename "$f" .aar)
    [ -d "$d/res" ] && args+=(-S "$d/res")
  done
  [ -d src/main/assets ] && args+=(-A src/main/assets)
  rm -rf "$R" "$AP" && mkdir -p "$R"
  aapt package -f -m --auto-add-overlay -M $M "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $PKGS -J "$R" -F "$AP"
fi

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ixtelix.daleel\n' \
  "$PWD/$M" "$AP" > "$T/test-classes/com/android/tools/test_config.properties"
