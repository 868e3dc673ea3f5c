#!/usr/bin/env bash
# Links the app's resources with the exploded AARs (see unpack-aars.sh) using Debian's aapt:
# R.java for the app, for the framework packages whose R the code reads and for every AAR package,
# and the resources apk that Robolectric reads.
# usage: aapt.sh <repo root> <app target dir> <androidx target dir>
set -euo pipefail
root=$1; target=$2; aars=$3
own="com.lorsator.ktui:com.lorsator.mvp:com.lorsator.logger:com.lorsator.camera:com.lorsator.picker:com.lorsator.scan:com.lorsator.imageplayer:com.tencent.qcloud.tuicore:com.tencent.qcloud.tuikit.tuichat:com.tencent.qcloud.tim.demo"
args=(-S "$root/src/main/res")
pkgs=$own
for dir in "$aars"/exploded/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
