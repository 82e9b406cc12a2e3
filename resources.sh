#!/usr/bin/env bash
# Unpacks the AARs in target/dependency, their classes into target/classes, and links their res with the
# app's and Capacitor's ($1) into target/app.apk, with their R classes.
set -euo pipefail
rm -rf target/r target/res && mkdir -p target/r target/res target/classes
res=() packages=com.getcapacitor.android
for aar in target/dependency/*.aar; do
  dir=target/res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d target/classes; done
  [ ! -s "$dir/R.txt" ] || packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
done
# aapt 1 lacks these:
sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/' target/res/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S "$1/res" "${res[@]}" \
  --extra-packages "$packages" -A src/main/assets -A "$1/assets" -J target/r -F target/app.apk \
  -I /usr/share/android-framework-res/framework-res.apk
rm target/r/com/garlavel/app/R.java # the app's R is the committed one
