#!/usr/bin/env bash
# Android step of the Maven build (no Android SDK needed), run by exec-maven-plugin in
# generate-sources. Inputs: the ordered .aar lists that dependency:build-classpath wrote.
#  1. unzips every AAR into target/aar/<name>/
#  2. puts each AAR's classes.jar and libs/*.jar onto the class path by extracting them
#     into target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. runs Debian's aapt over src/main/res + every AAR's res/ (first -S wins, the rest are overlays):
#     R.java for the app and, via --extra-packages, for every library that has resources,
#     plus the binary resource APK for Robolectric
#  4. writes com/android/tools/test_config.properties so Robolectric finds manifest + resource APK
# usage: android-res.sh <project dir> <build dir> <app package> <R package> [extra app res dir ...]
set -euo pipefail
base=$1; out=$2; pkg=$3; rpkg=$4; shift 4
aapt=${AAPT:-aapt}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
aardir=$out/aar; gen=$out/generated-sources/aapt; apk=$out/aapt/resources.ap_

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install android-framework-res" >&2; exit 1; }

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }   # build-classpath writes a ':'-joined list
mapfile -t main_aars < <(split "$aardir/main.path")
mapfile -t all_aars  < <(split "$aardir/test.path")

unpack() {  # $1 = .aar file, $2 = where its classes go
  # dir name = <last groupId segment>.<artifactId>-<version>: android.arch.core:runtime and
  # android.arch.lifecycle:runtime are both runtime-1.1.1.aar
  local aar=$1 dest=$2 dir
  dir=$aardir/$(awk -F/ '{sub(/\.aar$/, "", $NF); print $(NF-3) "." $NF}' <<<"$aar")
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; touch "$dir/.stamp"
  fi
  mkdir -p "$dest"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  echo "$dir"
}

# When the AAR lists change (dependency edit, profile switch), start over: AarResFix edits the
# unpacked res/ relative to the others, and classes of dropped AARs must leave target/classes.
# (Safe here: generate-sources runs before compile and before the resources are copied.)
if ! cat "$aardir/main.path" "$aardir/test.path" | cmp -s - "$aardir/.unpacked.path"; then
  find "$aardir" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
  rm -rf "$out/classes" "$out/test-classes" "$out/maven-status"
fi

res_args=(-S "$base/src/main/res")
for d in "$@"; do [ -n "$d" ] && [ -d "$d" ] && res_args+=(-S "$d"); done
app_res=$(( ${#res_args[@]} / 2 ))
extra=()
for aar in "${main_aars[@]}"; do
  dir=$(unpack "$aar" "$out/classes")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "${all_aars[@]}"; do                      # test-only AARs: classes only
  printf '%s\n' "${main_aars[@]}" | grep -qxF "$aar" || unpack "$aar" "$out/test-classes" >/dev/null
done

# aapt v1 chokes on newer AARs' <id> tags and on attrs defined twice (android.support + androidx)
res_dirs=(); for ((i = 1; i < ${#res_args[@]}; i += 2)); do res_dirs+=("${res_args[i]}"); done
"$aapt" dump resources "$fw" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' > "$aardir/platform-attrs.txt"
java "$base/tools/AarResFix.java" --app-dirs "$app_res" --platform-attrs "$aardir/platform-attrs.txt" "${res_dirs[@]}"

rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
extra_arg=()
# R packages the newer version's classes (com.ralrilin.kodakmomentssdk.*) import
extra+=(com.ralrilin.kodakmomentssdk.theme com.ralrilin.kodakmomentssdk.editimage)
mapfile -t extra < <(printf '%s\n' "${extra[@]}" | grep -vxF "$rpkg" | sed '/^$/d' | sort -u)
[ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
assets_arg=(); [ -d "$base/src/main/assets" ] && assets_arg=(-A "$base/src/main/assets")
set -x
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$fw" "${res_args[@]}" "${assets_arg[@]}" \
  -J "$gen" --custom-package "$rpkg" "${extra_arg[@]}" -F "$apk"
{ set +x; } 2>/dev/null

cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$rpkg
PROPS
[ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets" >> "$cfg/test_config.properties"
cat "$aardir/main.path" "$aardir/test.path" > "$aardir/.unpacked.path"
echo "android-res: ${#main_aars[@]} main AARs, $(( ${#all_aars[@]} - ${#main_aars[@]} )) test-only AARs, R for $rpkg + ${#extra[@]} libraries"
