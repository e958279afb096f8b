#!/bin/bash
# Makes R (for the app and each AAR's package) and the resource APK with Debian's aapt, unpacks the AARs'
# classes beside the app's own, and writes the config Robolectric reads from the test class path.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for f in $t/aars/*.aar; do
    a=${f%.aar}
    [ -d "$a" ] || unzip -qo "$f" -d "$a"
    if [ "$(basename "$a")" = monitor ]; then dest=$t/test-classes; else dest=$t/classes; fi
    [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d $dest
    [ $dest = $t/classes ] || continue
    [ -d "$a/res" ] && res+=(-S "$a/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.jiuzhou.discount
END
