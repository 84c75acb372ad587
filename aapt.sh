#!/bin/sh
# Run by exec-maven-plugin at generate-sources, after dependency:copy put the AARs in
# target/aar (main) and target/aar-test (test). Unpacks their classes.jar into
# target/classes or target/test-classes, links all res/ with aapt into target/app.apk
# (read by Robolectric), and compiles R classes for the AAR packages that have an R.txt.
set -e
cd target
rm -rf aarx gen && mkdir -p aarx gen classes test-classes
S= P=
for f in aar/*.aar aar-test/*.aar; do
  d=aarx/${f#*/}; unzip -qo $f -d $d
  case $f in aar/*) o=classes;; *) o=test-classes;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $o
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# aapt 10 can't read aapt2's <id name=".."/> and doesn't know API 31's android:lStar
sed -i -e 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#' -e '/"android:lStar"/d' aarx/*/res/values/values.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -A ../src/main/assets -F app.apk -m -J gen --extra-packages ${P#:}
rm -r gen/dev  # the app's own R is hand-written in src/main/java
javac --release 17 -nowarn -d classes $(find gen -name R.java)
