#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that Maven copied to
# target/aars, puts their classes on the class path (target/classes), runs aapt over src/main/res and
# every AAR's res/ to make com.evnenex.R (and each AAR package's R) and the resource apk, and writes
# the test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/exploded"
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/exploded/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$t/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.evnenex
PROPS
