#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar on the class path, and makes R with aapt.
set -e
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "../${aar#*/*/}" && cd ../../classes && jar xf "../../$dir/classes.jar")
done
# aapt 1 refuses the format of attributes that redefine android ones.
sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/' target/aar/constraintlayout/res/values/values.xml
aapt package -f -m --auto-add-overlay --extra-packages androidx.constraintlayout.widget \
    -M src/main/AndroidManifest.xml -S src/main/res -S target/aar/constraintlayout/res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/generated-sources/r -name '*.java')
