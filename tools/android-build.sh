#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has copied every AAR to TARGET/aars/.
# usage: android-build.sh BASEDIR TARGET FRAMEWORK_RES_APK
set -euo pipefail
base=$1 target=$2 fw=$3
aar=$target/aar gen=$target/generated-sources/r classes=$target/classes
mkdir -p "$gen" "$classes" "$target/test-classes/com/android/tools"

# 0. unpack each AAR to TARGET/aar/<name>/ (only when the .aar is newer)
for f in "$target"/aars/*.aar; do
  d=$aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  fi
done

# 1. every AAR's classes.jar (and libs/*.jar) into target/classes: on javac's and Robolectric's class path
for d in "$aar"/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
  done
done

# 2. resources: make each library's res compilable by aapt v1 against API 29 (tools/Aapt1Compat.java), then
#    compile the app's res (first: it wins) and all library res into one resource apk, with an R class for the
#    app's package and for every library package that has resource symbols (R.txt), all with the same ids
libres=() pkgs=()
for d in "$aar"/*/; do
  if [ -d "$d/res" ]; then libres+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt dump resources "$fw" | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z-]*\/[^:]*\):.*/\1/p' > "$target/framework-symbols.txt"
rm -rf "$target/aar-res"
java "$base/tools/Aapt1Compat.java" "$target/framework-symbols.txt" "$target/aar-res" "${libres[@]}"
res=(-S "$base/src/main/res")
for i in "${!libres[@]}"; do res+=(-S "$target/aar-res/$i"); done
res+=(-S "$target/aar-res/compat")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$gen" && mkdir -p "$gen"
# aapt v1 refuses an action name with '-' (ScaReceiver's SCPM action); Robolectric reads the manifest itself
mkdir -p "$target/aapt"
grep -v 'action android:name="[^"]*-' "$base/src/main/AndroidManifest.xml" > "$target/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$target/aapt/AndroidManifest.xml" -I "$fw" "${res[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

# 3. tell Robolectric where the compiled resources and the manifest are (what the Android Gradle plugin writes)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
PROPS
