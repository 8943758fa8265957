#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path, runs Debian's aapt over the app's res/ and
# the AARs' res/, and writes the R classes and Robolectric's test_config.properties.
# Env: BASEDIR (project root), OUT (target dir), EXTRA_PACKAGES (colon-separated thin-R packages).
set -euo pipefail
BASEDIR=${BASEDIR:-$(pwd)}
OUT=${OUT:-$BASEDIR/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.prilaria.cam.scanner.light
for tool in aapt unzip; do command -v $tool >/dev/null || { echo "android-res.sh: $tool is missing" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK is missing (apt-get install android-framework-res)" >&2; exit 1; }

cd "$BASEDIR"
mkdir -p "$OUT/aars" "$OUT/test-aars" "$OUT/classes" "$OUT/test-classes" "$OUT/android"

# 0. A changed AAR set wipes what was unpacked from the old one.
list=$( (cd "$OUT/aar-files" && find . -name '*.aar' | sort) )
if [ "$list" != "$(cat "$OUT/android/aar-list" 2>/dev/null)" ]; then
  rm -rf "$OUT/aars" "$OUT/test-aars" "$OUT/classes" "$OUT/test-classes"
  mkdir -p "$OUT/aars" "$OUT/test-aars" "$OUT/classes" "$OUT/test-classes"
fi
echo "$list" > "$OUT/android/aar-list"

# Makes an AAR's res/ readable for aapt v1.
fix_res() {
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<attr name="(android:[A-Za-z_]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr format="[^"]*" name="(android:[A-Za-z_]+)"#<attr name="\1"#g' \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
}

unpack() { # aar, destdir, classdir
  local aar=$1 dest=$2 classes=$3
  [ -d "$dest" ] && return 0
  mkdir -p "$dest"; unzip -qo "$aar" -d "$dest"
  [ -d "$dest/res" ] && fix_res "$dest/res"
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" >/dev/null
  done
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/META-INF/versions" "$classes/module-info.class"
  find "$classes/META-INF" -maxdepth 1 \( -name '*.SF' -o -name '*.RSA' -o -name '*.DSA' \) -delete 2>/dev/null || true
}

# 1. AAR classes on the class path.
for aar in "$OUT"/aar-files/main/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); unpack "$aar" "$OUT/aars/$name" "$OUT/classes"
done
for aar in "$OUT"/aar-files/test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$OUT/aar-files/main/$name.aar" ] && continue
  unpack "$aar" "$OUT/test-aars/$name" "$OUT/test-classes"
done

# 2. aapt. A lowest-priority res dir declares every id that any layout, menu or xml names.
FWD="$OUT/android/forward-ids/values"; mkdir -p "$FWD"
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$OUT"/aars/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$FWD/ids.xml.new"
cmp -s "$FWD/ids.xml.new" "$FWD/ids.xml" || mv "$FWD/ids.xml.new" "$FWD/ids.xml"; rm -f "$FWD/ids.xml.new"
args=(-S src/main/res)
for d in $(ls -d "$OUT"/aars/*/res 2>/dev/null | sort); do [ -n "$(ls -A "$d")" ] && args+=(-S "$d"); done
args+=(-S "$OUT/android/forward-ids")
[ -d src/main/assets ] && args+=(-A src/main/assets)
rm -rf "$OUT/android/r-new"; mkdir -p "$OUT/android/r-new"
aapt package -f --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${args[@]}" \
  -m -J "$OUT/android/r-new" --output-text-symbols "$OUT/android" -F "$OUT/android/resources.ap_"

# 3. R classes: the full R of the app package, and thin subclasses for every other package.
R_NEW="$OUT/android/r-src"; rm -rf "$R_NEW"; mkdir -p "$R_NEW"
app_r="$R_NEW/${APP_PACKAGE//.//}/R.java"; mkdir -p "$(dirname "$app_r")"
sed -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' \
  "$OUT/android/r-new/${APP_PACKAGE//.//}/R.java" > "$app_r"
types=$(grep -oE 'public static class [a-z_]+' "$app_r" | awk '{print $4}')
packages="$EXTRA_PACKAGES"
for m in "$OUT"/aars/*/AndroidManifest.xml; do
  packages="$packages:$(grep -oE 'package="[^"]+"' "$m" | head -1 | sed -E 's/package="([^"]+)"/\1/')"
done
# The code imports some R classes by their binary name (import x.R$id): those get a top-level class
# R$id, and R a field of that type (R.id.x then still reads), as a nested R.id would clash with it.
binary_imports=" $(grep -rhoE 'import [A-Za-z0-9_.]+\.R\$[a-z]+;' src/main/java | sed -E 's/import (.*);/\1/' | sort -u | tr '\n' ' ' || true)"
for p in $(echo "$packages" | tr ':' '\n' | sort -u); do
  [ -z "$p" ] || [ "$p" = "$APP_PACKAGE" ] && continue
  d="$R_NEW/${p//.//}"; f="$d/R.java"; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do
      # a package that already holds a top-level R\$type keeps it
      [ -f "src/main/java/${p//.//}/R\$$t.java" ] && continue
      if [[ "$binary_imports" == *" $p.R\$$t "* ]]; then
        printf 'package %s;\npublic final class R$%s extends %s.R.%s {}\n' "$p" "$t" "$APP_PACKAGE" "$t" > "$d/R\$$t.java"
        echo "  public static final R\$$t $t = null;"
      else
        echo "  public static final class $t extends $APP_PACKAGE.R.$t {}"
      fi
    done; echo "}"; } > "$f"
done
GEN="$OUT/generated-sources/r"; mkdir -p "$GEN"
if ! diff -rq "$R_NEW" "$GEN" >/dev/null 2>&1; then rm -rf "$GEN"; cp -r "$R_NEW" "$GEN"; fi

# 4. Robolectric reads the resource apk from the test class path.
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$OUT/android/resources.ap_
PROPS
