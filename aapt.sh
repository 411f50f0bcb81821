#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# the AARs to target/aar/main (app) and target/aar/test (test only). Unzips each AAR's classes into
# target/classes or target/test-classes, then compiles the app's resources with every AAR's res/
# through Debian's aapt into target/app-res.apk and writes R.java to target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "precisa do aapt e do framework-res do Debian: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
desempacota() { # $1 = .aar, $2 = pasta de classes; escreve a pasta desempacotada
  local aar=$1 dest=$2 d j
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d" classes.jar 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  echo "$d"
}
res=(); pacotes=()
for aar in $T/aar/main/*.aar; do
  d=$(desempacota "$aar" $T/classes)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then
    pacotes+=("$pkg")
  fi
done
for aar in $T/aar/test/*.aar; do
  [ -f "$aar" ] && desempacota "$aar" $T/test-classes >/dev/null
done
extra=(); [ ${#pacotes[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pacotes[@]}" | sort -u | paste -sd:)")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FW" "${extra[@]}" -J $T/generated-sources/r -F $T/app-res.apk
