#!/usr/bin/env bash
# Installs what the build needs (Debian's aapt and framework-res, nginx with its RTMP module and
# ffmpeg for the stream tests, DejaVu fonts), then builds everything and runs the tests.
# Extra arguments go to Maven (e.g. -Dtest=StartTest).
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
for p in aapt android-framework-res nginx libnginx-mod-rtmp ffmpeg fonts-dejavu-core python3 gcc maven; do
    dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
mvn -B -ntp test -Dsurefire.failIfNoSpecifiedTests=false "$@"
