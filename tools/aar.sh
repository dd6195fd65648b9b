#!/bin/bash
# Maven puts no AAR on a class path: this unpacks each AAR listed in target/aars.txt (main ones
# into target/classes, test ones into target/test-classes) and makes R for the app and the AARs.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes target/generated-sources/r
res=()
pkgs=()
while IFS=: read -r group artifact type version scope file; do
    [ "$type" = aar ] || continue
    group=${group// /}
    file=${file%% *}
    dir=target/aar/$group.$artifact
    out=target/classes
    [ "$scope" = test ] && out=target/test-classes
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < target/aars.txt
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
