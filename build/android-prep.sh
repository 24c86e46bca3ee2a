#!/usr/bin/env bash
# Android build steps Maven has no plugin for (no Gradle, no SDK). Run by exec-maven-plugin in the
# initialize phase, after maven-dependency-plugin has copied every AAR (transitively, by scope) to
# target/aars/<scope>/<groupId>.<artifactId>-<version>.aar and the compiler-plugin jars to target/kae/.
#  1. each AAR's classes.jar (+ libs/*.jar) -> target/classes (test-scoped AARs -> target/test-classes)
#  2. aapt (Debian's v1): R.java for the app package, its extra packages and every AAR package that
#     has resources or uses its own R -> target/generated-sources/r; binary resources -> target/resources.ap_
#  3. com/android/tools/test_config.properties for Robolectric (binary resources from the .ap_)
#  4. kotlin-android-extensions.jar un-shaded for kotlin-maven-plugin's plain kotlin-compiler
#  5. src/main/java minus the pom's exclude list -> target/sources (the build's source directory)
# Usage: android-prep.sh BASEDIR APP_PACKAGE [EXTRA_PACKAGE:...] [EXCLUDES]
set -euo pipefail
B=$1; APP_PKG=$2; EXTRA=${3:-}; EXCLUDES=${4:-}
T=$B/target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# 1. AAR classes onto the class paths Maven already has (target/classes, target/test-classes)
aar_roots() { # explode each target/aars/<scope>/*.aar to target/aars/<scope>/<name>/, print those dirs
  for s in "$@"; do
    for a in "$T/aars/$s"/*.aar; do
      [ -f "$a" ] || continue
      d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"; echo "$d"
    done
  done
}
MAIN_AARS=$(aar_roots compile provided runtime system)
TEST_AARS=$(aar_roots test)
unpack_classes() { # $1 = destination, rest = AAR roots
  local dest=$1; shift; mkdir -p "$dest"
  for d in "$@"; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
  rm -rf "$dest/META-INF"   # the libraries' manifests, *.kotlin_module, *.version files
}
# target/classes is also on kapt's class path (see pom): start it empty each build, or Dagger sees last
# build's generated classes there and skips regenerating them (then javac misses e.g. X_MembersInjector)
rm -rf "$T/classes" "$T/test-classes"
unpack_classes "$T/classes" $MAIN_AARS
unpack_classes "$T/test-classes" $TEST_AARS

# 2. R.java + resources.ap_ with aapt v1 against Debian's framework-res.apk (API 29)
RES_ARGS=(-S "$B/src/main/res")
PKGS=${EXTRA}
for d in $MAIN_AARS; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  has_res=; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=1
  [ -n "$has_res" ] && RES_ARGS+=(-S "$d/res")
  # an R class for the AAR's package if it has resources or its classes use <package>.R
  if [ -n "$has_res" ] || unzip -p "$d/classes.jar" 2>/dev/null | grep -a "${pkg//.//}/R\\$" >/dev/null; then
    PKGS=${PKGS:+$PKGS:}$pkg
  fi
done
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${PKGS:+--extra-packages "$PKGS"}

# 3. Robolectric's build-system API (read by RobolectricTestRunner / DefaultManifestFactory)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

# 4. kotlin-android-extensions for the non-embeddable compiler
java -cp "$T/kae/asm.jar:$T/kae/asm-commons.jar" "$B/build/Unshade.java" \
  "$T/kae/kotlin-android-extensions-shaded.jar" "$T/kae/kotlin-android-extensions.jar"

# 5. the sources that are built: src/main/java without the files on the exclude list
rm -rf "$T/sources"; mkdir -p "$T/sources"
(set -f; cd "$B/src/main/java" && find . -type f | sed 's|^\./||' | while read -r f; do
  for x in $EXCLUDES; do
    case "$f" in $x) continue 2;; esac
  done
  mkdir -p "$T/sources/$(dirname "$f")"; cp "$f" "$T/sources/$f"
done)
