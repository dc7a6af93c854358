#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars, puts their classes on the class
# path, and makes R.java and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
# Dependents first, since the first -S wins.
for a in $(find $t/aars/com/android/support/design $t/aars/com/android/support/appcompat-v7 -name '*.aar';
           find $t/aars -name '*.aar' | grep -v -e /design/ -e /appcompat-v7/ | sort); do
    d=$t/aar/$(echo "${a#$t/aars/}" | tr / _)
    unzip -qo "$a" -d "$d"
    case "$a" in
        */androidx/test/*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    if [ -d "$d/res" ] && [ "$dest" = $t/classes ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
