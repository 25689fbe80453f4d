#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that it copied, puts their classes into
# target/classes (the tests' into target/test-classes), and links the app's resources with theirs
# into R and target/resources.ap_ (read by Robolectric).
set -e
cd "$(dirname "$0")"
unpack() {
    dir="${1%.aar}"
    rm -rf "$dir"
    unzip -q -o "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$2"
    fi
}
for aar in target/aar-test/*.aar; do
    unpack "$aar" target/test-classes
done
res=""
packages=""
for aar in target/aar/*.aar; do
    unpack "$aar" target/classes
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
