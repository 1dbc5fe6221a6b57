#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in $1/aars: its classes (and libs/*.jar) into
# $1/classes, its res/ and manifest into $1/aar/<name>/ for the app's aapt step.
set -euo pipefail
out=$1
mkdir -p "$out/classes" "$out/aar"
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" -x 'jni/*'
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class'
    done
    rm -f "$dir"/classes.jar
done
