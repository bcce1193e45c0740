#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res into aapt's input) and runs
# Debian's aapt over src/main/res: R for the four apps and the library, and the resources
# package that Robolectric loads (test_config.properties). Run by Maven in generate-sources.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
packages=com.dravitro.biwei:com.dravitro.jgz:com.dravitro.lgtyyd:com.dravitro.library
res_args=()
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dalvatia.aty
PROPS
