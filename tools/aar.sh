#!/usr/bin/env bash
# Takes in the Android libraries (AARs) that Maven copied to target/aars: their classes go to
# target/classes (androidx.test ones, which only tests use, to target/test-classes), and Debian's
# aapt makes R for the app and for every library package from src/main/res and the AARs' res.
# Usage: tools/aar.sh [build directory, default target]
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aars/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        case "$name" in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    fi
    # androidx resources clash with the support library's: only its classes are taken
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -A src/main/assets \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r \
    -F $t/resources.ap_
# the first commit holds the app's own Manifest class
rm -f $t/generated-sources/r/com/sylavia/homework_student/Manifest.java
