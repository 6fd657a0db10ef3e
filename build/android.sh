#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here:
#  1. unpack each AAR (copied by maven-dependency-plugin into target/aars): classes.jar into target/classes,
#     res/ and the package name kept for aapt;
#  2. aapt writes com.zenretec.R, every library's R and the resource APK that Robolectric reads;
#  3. the native stand-in libraries (stubs/native) are compiled with gcc into target/native;
#  4. com/android/tools/test_config.properties tells Robolectric where manifest, resources and assets lie.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/classes $T/generated-sources/r $T/native $T/aar-x
res_args=(); pkgs=(com.zenretec.library com.melrevik.libclean)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets --ignore-assets '!.svn:!.git:.*:!CVS:*~:*.py' \
  -I "$FRAMEWORK" --custom-package com.zenretec --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  for lib in $(sed -n 's#^// library: *##p' "$c"); do
    gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/lib$lib.so "$c"
  done
done
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zenretec
PROPS
