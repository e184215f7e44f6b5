#!/usr/bin/env bash
# Build step: unpacks the AARs that copy-dependencies put in $1/aar (classes into $1/classes,
# res and manifest beside them), then makes R for the app and each library with aapt, and Robolectric's test_config.
set -e
target=$1
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-aar" "$target/generated-sources/r" "$target/res" "$target/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-res/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
    if [[ $name == monitor-* || $name == espresso-* ]]; then
        cp "$dir/classes.jar" "$target/test-aar/${name%%-[0-9]*}.jar"
        continue
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/res/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f "$target/res/resources.ap_")
android_custom_package=com.selvivia.shopping
PROPS
