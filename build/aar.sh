#!/usr/bin/env bash
# AARs, for Maven (which can neither unpack nor put type aar on a classpath). Called by exec-maven-plugin.
#   aar.sh classes LIST DIR             classes.jar + libs/*.jar of each AAR in LIST (a ':'-joined file) into DIR
#   aar.sh test-classes LIST MAIN DIR   the same for the AARs of LIST not in MAIN, minus their kotlin_module
#                                       files (Kotlin 1.9 builds: kotlinc 1.7 would stop on them)
#   aar.sh aapt                         (build/app, env below) one Debian aapt (v1) call over the app res, every
#                                       AAR res and the assets: R.java per package in $TARGET/generated-sources/r
#                                       and $TARGET/resources.ap_ (Robolectric binary resources)
set -euo pipefail

aars() { tr ':' '\n' < "$1" | grep . || true; }
unzip_some() { unzip -qq -o "$@" 2>/dev/null || [ $? -eq 11 ]; }  # 11: some names not in the zip

classes() {  # $1 = list file, $2 = class dir
  local aar tmp
  mkdir -p "$2"
  tmp=$(mktemp -d)
  for aar in $(aars "$1"); do
    rm -rf "${tmp:?}"/*
    unzip_some "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp"
    for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -rf "$tmp"
}

# aapt v1 rejects a few aapt2 constructs of AAR res
sanitize_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

link() {
  : "${ROOT:?}" "${TARGET:?}" "${FRAMEWORK_RES:?}"
  local gen="$TARGET/generated-sources/r" dir="$TARGET/aar" aar d n=0 res=() pkgs=() assets=()
  rm -rf "$gen" "$dir" && mkdir -p "$gen" "$dir"
  for aar in $(aars "$TARGET/aar-list.txt"); do
    d="$dir/$((n++))-$(basename "$aar" .aar)"
    unzip_some "$aar" 'res/*' R.txt AndroidManifest.xml -d "$d"
    if [ -d "$d/res" ]; then sanitize_res "$d/res"; res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
  if [ -d "$ROOT/src/main/assets" ]; then assets=(-A "$ROOT/src/main/assets"); fi
  aapt package -f -m --no-crunch --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
    -S "$ROOT/src/main/res" "${res[@]}" "${assets[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
    -J "$gen" -F "$TARGET/resources.ap_"
}

case "${1:-}" in
  classes) classes "$2" "$3" ;;
  test-classes)
    aars "$2" | grep -vxF -f <(aars "$3") | paste -sd: - > "$2.only" || true
    classes "$2.only" "$4"
    rm -f "$4"/META-INF/*.kotlin_module ;;
  aapt) link ;;
  *) echo "usage: aar.sh classes LIST DIR | test-classes LIST MAIN DIR | aapt" >&2; exit 2 ;;
esac
