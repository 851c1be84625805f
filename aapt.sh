#!/bin/sh
# Makes R.java (for the app and for each AAR package) and the resource package that Robolectric
# loads, from the app's res and the res of the AARs (which it unpacks); copies the AARs' classes onto the
# class path (those only tests need, androidx.test's, onto the test class path).
# Usage: sh aapt.sh <build directory>
set -e
out=$1
top=$(dirname "$0")
res="-S $top/src/main/res"
pkgs=""
for aar in $(find "$out/aars" -name '*.aar'); do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
for manifest in $(find "$out/aars" -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    case "$dir" in
        */androidx/*) classes=$out/test-classes ;;
        *) classes=$out/classes
           pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
           pkgs="$pkgs${pkgs:+:}$pkg"
           [ -d "$dir/res" ] && res="$res -S $dir/res" ;;
    esac
    [ -f "$dir/classes.jar" ] && (mkdir -p "$classes" && cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
done
assets=""
[ -d "$top/src/main/assets" ] && assets="-A $top/src/main/assets"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
    $res $assets --extra-packages "$pkgs" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/universaltools.ap_"
