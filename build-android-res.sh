#!/usr/bin/env bash
# Android resources for a Maven build, with Debian's aapt (v1) and framework-res.apk (API 29).
#
#   build-android-res.sh <basedir> <build-dir> <framework-res.apk> [<android-all.jar>]
#
# Inputs : <basedir>/src/main/AndroidManifest.xml, <basedir>/src/main/res, <basedir>/src/main/assets (optional)
#          <build-dir>/aar-files/*.aar   every AAR of the graph (maven-dependency-plugin copy-dependencies)
#          <android-all.jar> (optional)  Robolectric's android-all: its android.R lists the framework resources
#                                        newer than API 29 (android:lStar, @android:color/system_*, ...); a small
#                                        stub package with those names/ids is generated and passed as a second -I,
#                                        so that AARs built against API 30+ compile.
# Outputs: <build-dir>/aars/<name>/                  each AAR unpacked (res/, R.txt, AndroidManifest.xml, ...)
#          <build-dir>/classes/                       contents of every AAR's classes.jar and libs/*.jar
#          <build-dir>/generated-sources/r/**/R.java  R for the app package + every library package with resources
#          <build-dir>/android/resources.ap_          binary manifest + resources.arsc + res/ (for Robolectric)
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
ANDROID_ALL=${4:-}
AAPT=${AAPT:-aapt}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR_FILES=$BUILD/aar-files
AARS=$BUILD/aars
CLASSES=$BUILD/classes
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android

command -v "$AAPT" >/dev/null 2>&1 || { echo "error: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "error: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "error: $MANIFEST not found" >&2; exit 1; }

unzip_to() { # unzip_to <zip> <dir>
  if command -v unzip >/dev/null 2>&1; then
    unzip -qq -o "$1" -d "$2"
  else
    python3 -m zipfile -e "$1" "$2"
  fi
}

# AARs are built by aapt2, whose input syntax is a superset of aapt v1's. Rewrite the unpacked copy:
#   <id name="x"/>                               -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/>   (inside <declare-styleable>;
#                                                   aapt v1 reads the format as a redefinition: "already defined")
#   <dimen name="x">30%</dimen>                  -> <item type="dimen" name="x" format="fraction">30%</item>
#   <macro name="m">v</macro> + @macro/m         -> v inlined, definitions dropped                  (material 1.9+)
#   @id/x used above the @+id/x that defines it  -> every id of the AAR declared in values/aapt1-ids.xml
normalize_res() {
  local res=$1
  [ -d "$res" ] || return 0
  [ "${AAPT1_NORMALIZE:-1}" = 1 ] || return 0
  local ids files
  ids=$(grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$res" --include='*.xml' | sed -E 's#^@\+?id/##' | LC_ALL=C sort -u || true)
  if [ -n "$ids" ]; then
    mkdir -p "$res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      printf '    <item type="id" name="%s"/>\n' $ids
      echo '</resources>'; } > "$res/values/aapt1-ids.xml"
  fi
  files=$(grep -rls --include='*.xml' -e '<macro ' -e '@macro/' "$res" || true)
  if [ -n "$files" ]; then
    # shellcheck disable=SC2086
    perl -0777 -e '
      my %m; my @files = @ARGV;
      for my $f (@files) { open my $h, "<", $f or die; my $t = <$h>; close $h;
        while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $m{$1} = $2; } }
      for my $k (keys %m) { for (1..5) { $m{$k} =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge; } }
      for my $f (@files) { open my $h, "<", $f or die; my $t = <$h>; close $h; my $o = $t;
        $t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>[ \t]*\n?}{}sg;
        $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;
        if ($t ne $o) { open my $w, ">", $f or die; print $w $t; close $w; } }
    ' $files
  fi
  find "$res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r perl -pi -e '
      s{<id(\s+name="[^"]*")\s*/>}{<item type="id"$1/>}g;
      s{<id(\s+name="[^"]*")\s*>\s*</id>}{<item type="id"$1/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]*)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]*)"\s+format="[^"]*"}{<attr name="$1"}g;
      s{<dimen(\s+name="[^"]*")\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item type="dimen"$1 format="fraction">$2</item>}g;'
}

# Stub "android" package holding the public framework resources that android-all has and framework-res.apk
# (API 29) lacks, with android-all's ids. aapt v1 then resolves android:lStar & co. Only ids matter: at test
# time Robolectric uses android-all's own framework resources.
framework_stub() { # framework_stub <android-all.jar> <out.apk>
  local jar=$1 apk=$2 w=$OUT/framework-stub classes
  rm -rf "$w"; mkdir -p "$w/cls" "$w/res/values"
  (cd "$w/cls" && unzip -qq -o "$jar" 'android/R$*.class')
  "$AAPT" dump resources "$FRAMEWORK" 2>/dev/null \
    | sed -nE 's#^ *spec resource 0x[0-9a-f]+ android:([a-z]+)/([^:]+):.*#\1 \2#p' | LC_ALL=C sort -u > "$w/known.txt"
  classes=$(cd "$w/cls/android" && ls R\$*.class | sed -E 's/^R\$(.*)\.class$/android.R$\1/' | grep -vE 'styleable|\$.*\$')
  # shellcheck disable=SC2086
  javap -constants -cp "$w/cls" $classes \
    | awk '/class android\.R\$/ { match($0, /android\.R\$[a-z]+/); t = substr($0, RSTART + 10, RLENGTH - 10) }
           /public static final int / && $6 == "=" { v = $7; sub(/;/, "", v); print t, $5, v }' > "$w/r.txt"
  awk -v values="$w/res/values/stub.xml" -v public="$w/res/values/public.xml" '
    NR == FNR { known[$1 " " $2] = 1; next }
    {
      t = $1; n = $2; id = $3
      if (t == "style") gsub(/_/, ".", n)
      if ((t " " n) in known) next
      if      (t == "attr")     d = "<attr name=\"" n "\"/>"
      else if (t == "color")    d = "<color name=\"" n "\">#ff000000</color>"
      else if (t == "dimen")    d = "<dimen name=\"" n "\">0dp</dimen>"
      else if (t == "string")   d = "<string name=\"" n "\">" n "</string>"
      else if (t == "id")       d = "<item type=\"id\" name=\"" n "\"/>"
      else if (t == "bool")     d = "<bool name=\"" n "\">false</bool>"
      else if (t == "integer")  d = "<integer name=\"" n "\">0</integer>"
      else if (t == "style")    d = "<style name=\"" n "\"/>"
      else if (t == "drawable") d = "<drawable name=\"" n "\">#00000000</drawable>"
      else if (t == "array")    d = "<array name=\"" n "\"/>"
      else if (t == "fraction") d = "<fraction name=\"" n "\">0%</fraction>"
      else next
      print "  " d > values
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, id > public
    }' "$w/known.txt" "$w/r.txt"
  for f in stub public; do
    { echo '<resources>'; cat "$w/res/values/$f.xml"; echo '</resources>'; } > "$w/$f.tmp" && mv "$w/$f.tmp" "$w/res/values/$f.xml"
  done
  printf '%s\n' '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$w/AndroidManifest.xml"
  "$AAPT" package -f -x -M "$w/AndroidManifest.xml" -S "$w/res" -F "$apk"
  echo "[aapt] framework stub: $(grep -c '<public' "$w/res/values/public.xml") resources newer than $(basename "$FRAMEWORK")"
}

# 1. Unpack each AAR once (a released AAR never changes; run 'mvn clean' after changing versions).
mkdir -p "$AARS" "$CLASSES"
if [ -d "$AAR_FILES" ]; then
  for aar in "$AAR_FILES"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$AARS/$name
    if [ ! -f "$dir/.unpacked" ] || [ ! -f "$CLASSES/.aar-classes" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip_to "$aar" "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip_to "$jar" "$CLASSES"; fi
      done
      normalize_res "$dir/res"
      touch "$dir/.unpacked"
    fi
  done
fi
rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA
touch "$CLASSES/.aar-classes"

rm -rf "$GEN"
mkdir -p "$GEN" "$OUT"

# 2. aapt
args=(package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK")
if [ -n "$ANDROID_ALL" ]; then
  [ -f "$ANDROID_ALL" ] || { echo "error: $ANDROID_ALL not found" >&2; exit 1; }
  if [ ! -f "$OUT/framework-stub.apk" ] || [ "$ANDROID_ALL" -nt "$OUT/framework-stub.apk" ]; then
    framework_stub "$ANDROID_ALL" "$OUT/framework-stub.apk"
  fi
  args+=(-I "$OUT/framework-stub.apk")
fi
args+=(-J "$GEN" -F "$OUT/resources.ap_")
# The app's own res/ first: with several -S, the leftmost definition of a resource wins.
if [ -d "$RES" ]; then args+=(-S "$RES"); fi
if [ -d "$ASSETS" ]; then args+=(-A "$ASSETS"); fi

pkgs=()
while IFS= read -r dir; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  # A library whose R.txt is non-empty has code that reads <its package>.R: generate that R class too.
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
done < <(find "$AARS" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort)
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | paste -sd: -)")
fi

echo "$AAPT ${args[*]}" > "$OUT/aapt-command.txt"
# framework-stub.apk shares package id 0x01 with framework-res.apk: aapt warns about entry counts, harmlessly
"$AAPT" "${args[@]}" 2> >(grep -v -e 'ResourceType W' -e 'is beyond type entryCount' -e 'entry count inconsistent' >&2)
echo "[aapt] $(find "$GEN" -name R.java | wc -l) R classes, $OUT/resources.ap_"
