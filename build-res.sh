# Unzips each AAR's classes into target/classes and builds R (for the app and for every AAR and
# app package that reads its own R) and target/resources.ap_ with Debian's aapt.
set -e
cd target
for a in aar/*.aar; do d=${a%.aar}; mkdir -p $d; unzip -qo $a -d $d; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x 'META-INF/*' >/dev/null 2>&1 || true; done
out=generated-sources/r; mkdir -p $out test-classes/com/android/tools
# The app's assets and the AARs' (the rich editor's page) go into one folder for aapt.
rm -rf assets; mkdir -p assets
for d in aar/*/assets ../src/main/assets; do [ -d $d ] && cp -r $d/. assets/; done
A="-A assets"
S=""; P="com.ralratra.chat:com.fenvenix.http:com.prilania.android.sdk:com.prilania.mobile.leju.chain.lib:com.lzy.imagepicker"
for d in aar/*/; do
  case $d in aar/monitor-*) continue;; esac
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J $out -F resources.ap_ --extra-packages $P >/dev/null
printf 'android_resource_apk=target/resources.ap_\nandroid_merged_manifest=src/main/AndroidManifest.xml\nandroid_custom_package=com.prilania.mobile.leju.chain\n' > test-classes/com/android/tools/test_config.properties
# The companion app's stand-in (stubs/cydc), whose resources circle mode loads by name.
aapt package -f -M ../stubs/cydc/AndroidManifest.xml -S ../stubs/cydc/res -I /usr/share/android-framework-res/framework-res.apk -F cydc.apk
