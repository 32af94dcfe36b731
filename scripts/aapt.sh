#!/bin/bash
# Builds what the Android tools would: unpacks the AARs that Maven copied to target/aar (their
# classes into target/classes, or target/test-classes for test-only ones), then compiles the app's
# resources with every AAR's resources through aapt into R.java files and target/resources.ap_.
# Usage: scripts/aapt.sh FRAMEWORK_RES_APK
set -euo pipefail
framework=$1
out=target
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res=(-S src/main/res)
packages=()
for aar in $(find "$out/aar" -name '*.aar' | sort); do
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    classes="$out/classes"
    case "$aar" in "$out/aar/test/"*) classes="$out/test-classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$out/classes/META-INF" "$out/test-classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
