#!/usr/bin/env bash
# Android build step for a plain Maven build (called by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aar/{main,test}/).
#  1. unzips every AAR; its classes.jar and libs/*.jar are unzipped into target/classes
#     (test-scope AARs into target/test-classes), which javac, kotlinc and surefire already see;
#  2. copies each AAR's res/ and rewrites the few AAPT2-only constructs that Debian's aapt (v1) rejects;
#  3. runs aapt: R.java for the app package, the extra app packages and every library package that
#     has an R.txt, plus target/resources.ap_ (binary resources for Robolectric);
#  4. writes com/android/tools/test_config.properties for Robolectric.
# Needs: bash, unzip, perl, aapt, android-framework-res (apt-get install -y aapt android-framework-res unzip).
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}

for tool in "$AAPT" unzip perl; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: '$tool' missing (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }

AAR_DIR=$TARGET/aar
WORK=$TARGET/aar-exploded
LIBRES=$TARGET/aar-res
GEN=$TARGET/generated-sources/r
mkdir -p "$WORK" "$TARGET/classes" "$TARGET/test-classes"

# API level of the framework-res.apk aapt links against (29 for Debian's package).
FW_API=$("$AAPT" dump badging "$FRAMEWORK_RES" 2>/dev/null | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")
FW_API=${FW_API:-29}

# ---- 0. main sources: src/main/java and the library stand-ins, less tools/out-of-build.txt ------
SRC=$TARGET/src-main
rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$BASEDIR/src/main/java/." "$BASEDIR/stubs/lib/java/." "$SRC/"
grep -v '^#' "$BASEDIR/tools/out-of-build.txt" | while read -r f; do [ -n "$f" ] && rm -rf "$SRC/${f%% *}"; done

# ---- 1. explode AARs, put their classes on the class path ---------------------------------------
explode() { # $1 = scope dir (main|test), $2 = classes dir
  local aar name dir jar
  for aar in "$AAR_DIR/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$WORK/$1/$name
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$2"
      done
      touch "$dir/.done"
    fi
  done
}
explode main "$TARGET/classes"
explode test "$TARGET/test-classes"

# ---- 2. library resources, made digestible for aapt v1 ------------------------------------------
# Known android: attributes of the framework we link against (for unknown ones, see below).
FW_ATTRS=$TARGET/aar-fw-attrs.txt
[ -s "$FW_ATTRS" ] || "$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
  | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > "$FW_ATTRS"

rm -rf "$LIBRES"; mkdir -p "$LIBRES"
RES_ARGS=(-S "$APP_RES")
PACKAGES=$EXTRA_PACKAGES
MACROS=$TARGET/aar-macros.tsv; : > "$MACROS"
for dir in "$WORK"/main/*/; do
  dir=${dir%/}; name=$(basename "$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # every library whose code uses R (non-empty R.txt) gets its own R class
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then PACKAGES=${PACKAGES:+$PACKAGES:}$pkg; fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  cp -r "$dir/res" "$LIBRES/$name"
  # resource folders for API levels above the framework aapt knows (e.g. values-v31, color-v31 use
  # android:attr/lStar and @android:color/system_*): dropped; lower-API fallbacks are used instead
  find "$LIBRES/$name" -mindepth 1 -maxdepth 1 -type d | while read -r d; do
    v=$(basename "$d" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
    if [ -n "$v" ] && [ "$v" -gt "$FW_API" ]; then rm -rf "$d"; fi
  done
  grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$LIBRES/$name" 2>/dev/null \
    | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#\1\t\2#' >> "$MACROS" || true
  RES_ARGS+=(-S "$LIBRES/$name")
done
# Rewrites (all are AAPT2 syntax that aapt v1 rejects):
#   <macro name="m">v</macro> + @macro/m   -> inline v           (material >= 1.6)
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/>    -> <attr name="android:x"/>  (constraintlayout)
#   <dimen name="x">30%</dimen>            -> <item type="dimen" ...>    (fractions, material)
#   "@id/x" in layouts etc.                -> "@+id/x"   (ids declared in a file aapt reads later)
#   <attr name="android:x"/> in a declare-styleable, x unknown to the framework-res (core: lStar)
#        -> <attr name="android_x" .../>  keeps the R.styleable.*_android_x field the code needs
#   <item name="android:x"> with x unknown -> dropped
export MACROS FW_ATTRS
find "$LIBRES" -type f -name '*.xml' -print0 | xargs -0 -r perl -i -pe '
  BEGIN {
    open(my $m, "<", $ENV{MACROS}) or die; while (<$m>) { chomp; my ($k, $v) = split /\t/; $macro{$k} = $v }
    open(my $a, "<", $ENV{FW_ATTRS}) or die; while (<$a>) { chomp; $fw{$_} = 1 }
  }
  s{\@macro/([A-Za-z0-9_.]+)}{exists $macro{$1} ? $macro{$1} : die "unknown macro $1 in $ARGV\n"}ge;
  s{^\s*<macro name="[^"]*">[^<]*</macro>\s*\n?}{};
  s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
  s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
  s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
  s{"\@id/}{"\@+id/}g unless $ARGV =~ m{/values[^/]*/};
  s{<attr name="android:([A-Za-z0-9_]+)"\s*/>}{$fw{$1} ? $& : "<attr name=\"android_$1\" format=\"float|integer|boolean|color|dimension|reference|string\"/>"}ge;
  s{^\s*<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>\s*\n?}{$fw{$1} ? $& : ""}ge;
'

# ---- 3. aapt: R.java + binary resources ----------------------------------------------------------
rm -rf "$GEN"; mkdir -p "$GEN"
ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  ${PACKAGES:+--extra-packages "$PACKAGES"} \
  -J "$GEN" -F "$TARGET/resources.ap_" --output-text-symbols "$TARGET"

# ---- 4. Robolectric: where the manifest / binary resources / assets are --------------------------
mkdir -p "$TARGET/test-classes/com/android/tools" "$TARGET/merged-assets"
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS/." "$TARGET/merged-assets/"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$TARGET/merged-assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: $(echo "$PACKAGES" | tr ':' '\n' | grep -c .) extra R packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs, framework API $FW_API"
