#!/bin/sh
# Makes R.java for the app and the library packages with aapt, and the resource package,
# manifest and assets that Robolectric's binary resource mode reads (test_config.properties).
set -e
base="$1"; target="$2"; framework="$3"
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
# Maven puts no AAR or apklib on a class path: each is unpacked, its classes.jar into classes/.
for archive in "$target"/android-libraries/*; do
    name=$(basename "$archive"); lib="$target/unpacked/${name%.*}"
    if [ ! -d "$lib" ]; then
        mkdir -p "$lib" && (cd "$lib" && jar xf "$archive")
        [ -f "$lib/classes.jar" ] && (cd "$target/classes" && jar xf "$lib/classes.jar")
    fi
done
res="-S $base/src/main/res"
packages=""
for lib in "$target"/unpacked/*/; do
    [ -d "$lib/res" ] && res="$res -S $lib/res"
    [ -f "$lib/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
    # com.mcxiaoke.next.ui keeps the R that its sources hold.
    [ -n "$pkg" ] && [ "$pkg" != "com.mcxiaoke.next.ui" ] && packages="$packages:$pkg"
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M "$base/src/main/AndroidManifest.xml" $res $assets -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.gallador.junpinzhi
PROPS
