#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the AARs' classes on the class paths and makes
# R and the compiled resources with aapt. $1 = framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=$1
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r

unpack() { # aar, classes dir
  local d; d=$(mktemp -d)
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x "META-INF/*" 2>/dev/null || true; done
  echo "$d"
}

res_args=() packages=()
for aar in $T/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  d=$(unpack "$aar" $T/classes)
  name=$(basename "$aar" .aar)
  case "$name" in *-28.0.0) rm -rf "$d"; continue ;; esac  # pre-AndroidX support libraries: classes only
  if [ -s "$d/R.txt" ]; then
    pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    packages+=("$pkg")
  fi
  if [ -d "$d/res" ]; then
    mv "$d/res" $T/aar-res/$name
    rm -rf $T/aar-res/$name/*-v3[0-9]*
    res_args+=(-S $T/aar-res/$name)
  fi
  rm -rf "$d"
done
for aar in $T/aars/test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$T/aars/main/$(basename "$aar")" ] || continue
  d=$(unpack "$aar" $T/test-classes); rm -rf "$d"
done

# aapt v1 rejects some syntax that newer AARs use: rewrite it in the unpacked copies.
if compgen -G "$T/aar-res/*/values*/*.xml" > /dev/null; then
  perl -0pi -e 's/<id name=/<item type="id" name=/g;
    s/(<attr) format="[^"]*" (name="android:[^"]*")/$1 $2/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
    s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g' \
    $T/aar-res/*/values*/*.xml
  ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' $T/aar-res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|')
  mkdir -p $T/aar-res/zz-ids/values
  printf '<resources>\n%s\n</resources>\n' "$ids" > $T/aar-res/zz-ids/values/ids.xml
  res_args+=(-S $T/aar-res/zz-ids)
fi

extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets) -I "$FRAMEWORK" -J $T/generated-sources/r \
  ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
