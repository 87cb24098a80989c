#!/bin/sh
# Packs src/main/res into target/app.apk with Debian's aapt, each id pinned to its value in R.java.
# This aapt takes no resource file whose name passes 100 characters: such raw files are named in
# the table by their path and added to the package after it.
# Usage: sh aapt.sh ANDROID_ALL_JAR
set -e
mkdir -p target/ids/values
long=$(ls src/main/res/raw | awk 'length > 100')
{ echo '<resources>'
  awk '/final class/ { type = $5 }
    /static int/ { name = $4; if (type == "style") gsub("_", ".", name); sub(";", "", $6)
      printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, $6 }' \
    src/main/java/com/tormeno/ajantapublicschool/R.java
  for f in $long; do echo "  <item type=\"raw\" name=\"${f%.*}\">res/raw/$f</item>"; done
  echo '</resources>'; } > target/ids/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/ids -S src/main/res --auto-add-overlay \
  -I "$1" -F target/app.apk --ignore-assets ".*:$(echo $long | tr ' ' :)"
cd src/main && aapt add ../../target/app.apk $(for f in $long; do echo res/raw/$f; done) > /dev/null
