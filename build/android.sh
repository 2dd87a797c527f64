#!/usr/bin/env bash
# Does the Android build tools' part for Maven: unpacks the AARs (jetifying SmartRefreshLayout), puts
# their classes into target/classes, makes R and the resource package with aapt, and tells Robolectric
# where they are. Called by the pom in generate-sources with the jetifier's class path as $1 and the build folder as $2.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$2
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes/com/android/tools $T/generated-sources/r
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case $name in
    refresh-*) java -cp "$1" build/Jetify.java "$aar" "$T/aar/$name.aar"; aar=$T/aar/$name.aar ;;
  esac
  mkdir -p "$T/aar/$name"
  unzip -qo "$aar" -d "$T/aar/$name"
  if [ -f "$T/aar/$name/classes.jar" ]; then unzip -qo "$T/aar/$name/classes.jar" -d $T/classes -x 'META-INF/*'; fi
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
res=()
for r in $T/aar/*/res; do res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$packages:com.talsania.libextools"
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.prisanex.changer
PROPS
