#!/usr/bin/env bash
# Makes the R classes (app and library packages) and target/resources.ap_ with Debian's aapt 1; run by the pom.
# Args: project dir, build dir, framework-res.apk, extra R packages (':'-separated).
set -euo pipefail
base=$1; target=$2; framework=$3; extra=$4
aars=$target/aars; rdir=$target/generated-sources/r

# the hand-written material R$drawable keeps its ids: pin them in the resource table
mkdir -p "$target/res-pins/values" "$rdir" "$target/assets"
{ echo '<resources>'
  sed -nE 's/.*int[[:space:]]+([A-Za-z0-9_]+)[[:space:]]*=[[:space:]]*([0-9]+)[[:space:]]*;.*/  <public type="drawable" name="\1" id="\2"\/>/p' \
    "$base/src/main/java/com/google/android/material/R\$drawable.java"
  echo '</resources>'; } > "$target/res-pins/values/public.xml"

# library R packages: those of AARs whose R.txt is not empty
pkgs=$(for d in "$aars"/*/; do
  [ -s "$d/R.txt" ] || continue
  grep -v '^[[:space:]]*<!--' "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2
done | sort -u | paste -sd: -)

res=(); for d in $(ls -d "$aars"/*/res 2>/dev/null | sort); do res+=(-S "$d"); done
for d in "$aars"/*/assets; do [ -d "$d" ] && cp -r "$d/." "$target/assets/"; done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" -S "$target/res-pins" "${res[@]}" \
  -A "$target/assets" -J "$rdir" --extra-packages "$pkgs:$extra" -F "$target/resources.ap_"

# hand-written R$drawable (material) and R$id (com.android.gift) own those nested classes
perl -0pi -e 's/\n    public static final class drawable \{.*?\n    \}//s' "$rdir/com/google/android/material/R.java"
perl -0pi -e 's/\n    public static final class id \{.*?\n    \}//s' "$rdir/com/android/gift/R.java"
