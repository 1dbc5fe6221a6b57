#!/bin/sh
# Builds the native engine stand-ins: sh build.sh OUT_DIR -> OUT_DIR/liblivesdk.so, OUT_DIR/libgb28181.so
set -e
OUT=${1:?usage: build.sh OUT_DIR}
SRC=$(dirname "$0")
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$OUT"
for n in livesdk gb28181; do
  gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/lib$n.so" "$SRC/$n.c" -lpthread
done
