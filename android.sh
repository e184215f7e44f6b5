#!/usr/bin/env bash
# Build step (DESIGN.md "Build"): unpacks the AARs that copy-dependencies put in $1/aar (classes into $1/classes,
# res and manifest beside them), then makes R for the app and each library with aapt, and Robolectric's test_config.
set -e
t=$1
cd "$(dirname "$0")/.."
mkdir -p "$t/classes" "$t/test-aar" "$t/generated-sources/r" "$t/res" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for a in "$t"/aar/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar-res/$n
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$a" -d "$d" classes.jar 'res/*' AndroidManifest.xml || true
    if [[ $n == monitor-* || $n == espresso-* ]]; then
        cp "$d/classes.jar" "$t/test-aar/${n%%-[0-9]*}.jar"
        continue
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$t/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/res/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f "$t/res/resources.ap_")
android_custom_package=com.selvivia.shopping
PROPS
