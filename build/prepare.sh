#!/usr/bin/env bash
# Unpacks the AARs and apklibs that copy-dependencies left in target/libs (classes into
# target/classes, apklib sources into a source root), then has Debian's aapt build R and the
# resource package that Robolectric loads (target/resources.ap_).
set -euo pipefail
target=$1
framework=$2
libs=$target/libs
gen=$target/generated-sources
rm -rf "$gen/apklib" "$gen/r" "$target/r-all"
mkdir -p "$target/classes" "$gen/apklib" "$gen/r" "$target/r-all"
res=(-S src/main/res)
pkgs=()
for f in "$libs"/*.aar "$libs"/*.apklib; do
    d=${f%-*}
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    case $f in
        *androidx.test*) continue ;;
        *.aar) [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes" ;;
        *.apklib) cp -r "$d/src/." "$gen/apklib/" ;;
    esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
# These three don't compile against this SDK, and nothing here uses them.
rm -f "$gen"/apklib/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    --extra-packages "$extra" -J "$target/r-all" -F "$target/resources.ap_"
# Keep only the R classes: a Manifest.java would clash with the app's own.
(cd "$target/r-all" && find . -name R.java -exec cp --parents {} "$gen/r/" \;)
