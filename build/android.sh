#!/usr/bin/env bash
# Puts every AAR's classes on the class path and makes R with Debian's aapt (see README).
# $1: project folder, $2: build folder.
set -euo pipefail
base=$1; target=$2
exploded=$target/aar-exploded
mkdir -p "$exploded" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"

# unzip exits 11 when the filters leave nothing to extract (support-v4's empty classes.jar).
extract() { unzip -qqo "$1" -d "$2" -x 'META-INF/*' 'com/android/volley/toolbox/NetworkImageView*' 2>/dev/null || [ $? -eq 11 ]; }

res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar); dir=$exploded/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Robolectric's own AARs (androidx.test) reach the test class path only.
for aar in "$target"/test-aars/*.aar; do
    [ -f "$target/aars/$(basename "$aar")" ] && continue
    dir=$exploded/test-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$target/test-aar-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app keeps its own Manifest class (its C2D_MESSAGE permission).
rm -f "$target/generated-sources/r/fenlavia/io/inspy/v1/Manifest.java"
