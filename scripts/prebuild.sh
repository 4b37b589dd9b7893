#!/usr/bin/env bash
# Build steps Maven has no plugin for: AAR classes onto the class path, resources and R through
# Debian's aapt, the native stand-in through gcc, the OCR data asset, and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets $T/native

# AAR classes: the support library's into the main output, the test library's into the test output.
res_dirs=() ; packages=unnamed
for file in $T/aars/*.aar; do
  name=$(basename "$file" .aar); aar=$T/aars/$name
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  case "$name" in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
  case "$name" in androidx.test.*) continue ;; esac
  [ -d "$aar/res" ] && res_dirs+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

# The OCR data the app unzips on first use: tessdata/eng.traineddata from Debian's tesseract-ocr-eng.
traineddata=$(ls /usr/share/tesseract-ocr/*/tessdata/eng.traineddata 2>/dev/null | head -1 || true)
if [ -n "$traineddata" ] && [ ! -f $T/assets/tessdata.dat ]; then
  rm -rf $T/tessdata-zip && mkdir -p $T/tessdata-zip/tessdata
  cp "$traineddata" $T/tessdata-zip/tessdata/
  (cd $T/tessdata-zip && zip -qr ../assets/tessdata.dat tessdata)
fi

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A $T/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_

# The native stand-in (stubs/native), under the library name OCRIMG loads.
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
if ls stubs/native/*.c >/dev/null 2>&1; then
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native/*.c -o $T/native/libRealCodeScan.so
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=jp.solnono.realcodescan.keyboard
PROPS
