#!/usr/bin/env bash
# Unpacks the AARs, puts their classes in target/classes, compiles src/main/res with their resources
# into target/resources.ap_ and R.java (one table for the app, its libraries and every AAR), and
# writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar $t/classes/com/android/tools $t/generated-sources/r
S=(); P=(com.elvitro.common com.elvitro.userlibrary)
for f in $t/aar-files/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$f" -d "$d"; unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    # aapt 1 reads ids declared as <item type="id">, not as <id>
    [ -d "$d/res/values" ] && sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values*/*.xml
    # nor a format given again to a framework attr, nor a forward @id/ reference
    [ -d "$d/res/values" ] && sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"/res/values*/*.xml
    [ -d "$d/res/layout" ] && sed -i 's/"@id\//"@+id\//g' "$d"/res/layout*/*.xml; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
pk=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$pk" -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elvitro.notepad
P
