#!/usr/bin/env bash
# Prepares what Maven can't do for an Android app: fetches the AARs that pom.xml lists, puts their
# classes in one jar (target/android/aar-classes.jar), links the app's resources with theirs through
# Debian's aapt (R.java for every package and a resource apk) and writes the test_config.properties
# through which Robolectric finds the manifest and resources. Runs again only when its inputs change.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
framework=/usr/share/android-framework-res/framework-res.apk
sum=$(cat pom.xml build/android.sh src/main/AndroidManifest.xml $(find src/main/res -type f | sort) | sha1sum | cut -d' ' -f1)
[ -f $out/.inputs ] && [ "$(cat $out/.inputs)" = "$sum" ] && exit 0
rm -rf $out
mkdir -p $out/lib $out/exploded $out/classes $out/res $out/r $out/test-config/com/android/tools

# -Dandroid.prep leaves out aar-classes.jar, which this script is about to make.
mvn -q -B -Dandroid.prep dependency:copy-dependencies dependency:copy -DincludeTypes=aar -DoutputDirectory=$out/lib \
  -Dartifact=org.jetbrains.kotlin:kotlin-compose-compiler-plugin:2.1.20

packages=()
resources=()
for aar in $out/lib/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/exploded/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    cp -r "$dir/res" $out/res/$name
    # Debian's aapt reads no <id/> tag, and its framework (API 29) has no android:lStar.
    find $out/res/$name -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' -e 's# android:lStar="[^"]*"##g' {} +
    resources+=(-S $out/res/$name)
  fi
done
(cd $out/classes && jar cfM ../aar-classes.jar .)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I $framework --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $out/r -F $out/resources.ap_

# Put android:lStar (0x01010647 from API 31 on) back into the ColorStateListItem styleables that use it.
python3 - $out/r <<'PY'
import pathlib, re, sys
for r in pathlib.Path(sys.argv[1]).rglob("R.java"):
    text = r.read_text()
    m = re.search(r"int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        continue
    ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
    order = sorted(ids + [0x01010647])
    text = text.replace(m.group(0), "int[] ColorStateListItem = {%s};" % ", ".join("0x%08x" % i for i in order))
    def move(c):
        return "int %s = %d;" % (c.group(1), order.index(ids[int(c.group(2))]))
    text = re.sub(r"int (ColorStateListItem_\w+) = (\d+);", move, text)
    text = text.replace("int ColorStateListItem_alpha =", "int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_alpha =" % order.index(0x01010647), 1)
    r.write_text(text)
PY

cat > $out/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.fenravel.app
PROPS
echo "$sum" > $out/.inputs
