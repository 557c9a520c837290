#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven cannot put an .aar on a classpath, so this unpacks each
# AAR that the dependency plugin listed: its classes go into target/classes (test-only AARs into
# target/test-classes), then aapt builds R for the app and the libraries, and the resource apk
# that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()

unpack() {
    local d="$T/aar/$(basename "$1" .aar)"
    rm -rf "$d"
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
}

# build-classpath writes one colon-separated line with no final newline.
while IFS= read -r aar; do
    [ -n "$aar" ] && unpack "$aar" "$T/classes"
done < <(tr ':' '\n' < "$T/aars.txt"; echo)
while IFS= read -r aar; do
    [ -n "$aar" ] && ! grep -qF "$aar" "$T/aars.txt" && unpack "$aar" "$T/test-classes"
done < <(tr ':' '\n' < "$T/test-aars.txt"; echo)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.albeza.keyboard
PROPS
