#!/usr/bin/env bash
# Build tool, run by Maven (exec-maven-plugin): the Android steps that Gradle would take.
#   main: jetify the support-library AARs, put the classes of every AAR on the class path,
#         compile the resources with aapt (R for the app and for each library package, the
#         resources apk that Robolectric loads).
#   test: put the classes of the test AARs on the test class path and tell Robolectric where
#         the manifest and the resources apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack_classes() { # <aar dir> <classes dir>
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    # exit status 11: the jar has no META-INF to leave out
    [ ! -f "$jar" ] || unzip -qqo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  done
  return 0
}

if [ "$1" = test ]; then
  for aar in $T/aar-test-files/*.aar; do
    d=$T/aar-test/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    unpack_classes "$d" $T/test-classes
  done
  mkdir -p $T/test-classes/com/android/tools
  cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-resources.ap_
android_custom_package=com.cytalin.campusgroupsapp
EOF
  exit 0
fi

# AARs: jetify those that still name android.support, then unpack them.
mkdir -p $T/aar $T/classes
for aar in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  [ -d "$d" ] && continue
  # the class files inside classes.jar are compressed: look into them, and read to the end (no -q);
  # androidx's own AARs keep some android.support names on purpose (as Gradle does, leave them)
  if [[ $(basename "$aar") != androidx.* ]] &&
     unzip -p "$aar" classes.jar > $T/classes-probe.jar 2>/dev/null &&
     unzip -p $T/classes-probe.jar | grep -ac 'android/support/' > /dev/null; then
    java -cp "$T/jetifier/*" build/Jetify.java "$aar"
  fi
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  unpack_classes "$d" $T/classes
done

# Resources: the app's first, the libraries' as overlays.
RES=(-S src/main/res)
for r in $T/aar/*/res; do [ -d "$r" ] && RES+=(-S "$r"); done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
GEN=$T/generated-sources/r
rm -rf $GEN && mkdir -p $GEN $T/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES[@]}" "${ASSETS[@]}" \
  --custom-package com.cytalin.campusgroupsapp --output-text-symbols $T/r \
  -J $GEN -F $T/app-resources.ap_

# One R per library package: the names of the library's R.txt with the app's values.
for d in $T/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ ! -f "$GEN/${pkg//.//}/R.java" ] || continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; line[key] = $0; next }
    { key = $2 " " $3; if (key in line && !(key in seen)) { seen[key] = 1; n[$2]++; e[$2, n[$2]] = line[key]; if (!($2 in t)) { t[$2] = 1; types[++nt] = $2 } } }
    END {
      print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= nt; i++) {
        ty = types[i]; print "  public static final class " ty " {"
        for (j = 1; j <= n[ty]; j++) {
          split(e[ty, j], f, " "); v = e[ty, j]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
          if (f[1] == "int[]") print "    public static final int[] " f[3] " = " v ";"
          else print "    public static final int " f[3] " = " v ";"
        }
        print "  }"
      }
      print "}"
    }' $T/r/R.txt "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
done
