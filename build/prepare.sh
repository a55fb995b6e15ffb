#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of the AAR libraries into
# target/classes, unpacks the ViewPagerIndicator apklib, makes R with aapt and writes the
# configuration that Robolectric reads. Argument: the local Maven repository.
set -euo pipefail
repo="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/libres $t/generated-sources/r $t/test-classes/com/android/tools
res_args=()
for aar in $t/libs/*.aar; do
  name=$(basename "$aar" .aar)
  if unzip -l "$aar" classes.jar > /dev/null 2>&1; then
    unzip -qo -p "$aar" classes.jar > $t/libres/classes.jar
    unzip -qo $t/libres/classes.jar -d $t/classes; rm -rf $t/classes/META-INF
  fi
  if unzip -l "$aar" 'res/*' > /dev/null 2>&1; then
    rm -rf "$t/libres/$name"; unzip -qo "$aar" 'res/*' -d "$t/libres/$name"
    res_args+=(-S "$t/libres/$name/res")
  fi
done
rm -f $t/libres/classes.jar
rm -rf $t/viewpagerindicator
unzip -qo $t/libs/*library-*.apklib 'src/*' 'res/*' -d $t/viewpagerindicator
# the 2012 sources narrow a method that newer LinearLayouts make protected
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  $t/viewpagerindicator/src/com/viewpagerindicator/IcsLinearLayout.java
res_args+=(-S $t/viewpagerindicator/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  --extra-packages cz.almeto.SharedLibrary:com.viewpagerindicator:com.mobeta.android.dslv:android.support.compat:android.support.mediacompat:android.support.coreui:android.arch.lifecycle \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
unzip -qo -p "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar > $t/monitor-classes.jar
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$t/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
PROPS
