#!/bin/bash
# Build step run by Maven in generate-sources (see pom.xml): unpacks every .aar that
# maven-dependency-plugin copied to target/aars, puts their classes into target/classes, merges the
# app's and the libraries' assets into target/assets and makes R classes and target/resources.ap_
# with Debian's aapt against the API 29 framework.
set -euo pipefail
cd "$(dirname "$0")"
TARGET="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$TARGET/aar-unpacked" "$TARGET/assets" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/aar-unpacked" "$TARGET/assets" "$TARGET/classes" "$TARGET/generated-sources/r"

res_args=()
packages=()
for aar in "$TARGET"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$TARGET/aar-unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$TARGET/classes"
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$TARGET/assets/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$TARGET/assets/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A "$TARGET/assets" \
    -I "$FRAMEWORK" \
    --extra-packages "$extra" \
    -J "$TARGET/generated-sources/r" \
    -F "$TARGET/resources.ap_"
