#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path, and has aapt make R and the resource APK for Robolectric.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=${2:-target}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar/unpacked

unpack() { # $1: folder of AARs, $2: where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$(cd "$OLDPWD" && realpath "$aar")")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then (j=$(realpath "$jar") && cd "$2" && jar xf "$j" && rm -rf META-INF); fi
    done
  done
}
unpack $t/aar/main $t/classes
for aar in $t/aar/main/*.aar; do rm -f "$t/aar/test/$(basename "$aar")"; done
unpack $t/aar/test $t/test-classes

res=(-S src/main/res)
packages=()
for aar in $t/aar/main/*.aar; do
  dir=$t/aar/unpacked/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
# The app keeps its own Manifest.java (the permission names); aapt's copy would clash with it.
rm -f $t/generated-sources/r/com/britenor/watchclient/Manifest.java

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(cd $t && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.britenor.watchclient
PROPS
