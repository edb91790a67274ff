#!/usr/bin/env bash
# Packages src/main/res with the resources of the unpacked AARs into target/resources.ap_ and
# writes the R classes of the AAR packages (and of the app) into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
out=$t/aar-res gen=$t/generated-sources/r
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen"
args=() pkgs=()
for d in "$t"/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$out/$n"
  # Debian's aapt (v1, Android 10) reads <item type="id"> only and has no android:lStar (API 31)
  find "$out/$n" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
  args+=(-S "$out/$n")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$gen" \
  ${extra:+--extra-packages "$extra"}
