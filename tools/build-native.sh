#!/usr/bin/env bash
# Builds libyuv_utils (the JNI part of com.samsung.vdc.camera.LibUtils) from src/main/jni/yuv_utils.c over
# Debian's libyuv (libyuv-dev), for the machine it runs on; run by exec-maven-plugin before compilation.
# Surefire's argLine points java.library.path at TARGET/native.
# usage: build-native.sh BASEDIR TARGET JAVA_HOME
set -euo pipefail
base=$1 target=$2 jhome=$3
src=$base/src/main/jni/yuv_utils.c out=$target/native/libyuv_utils.so
if [ -f "$out" ] && [ "$out" -nt "$src" ] && [ "$out" -nt "$0" ]; then exit 0; fi
if [ ! -f "$jhome/include/jni.h" ]; then echo "build-native.sh: no JNI headers in $jhome/include (needs a JDK)" >&2; exit 1; fi
if [ ! -f /usr/include/libyuv.h ]; then echo "build-native.sh: libyuv.h missing: apt-get install libyuv-dev" >&2; exit 1; fi
mkdir -p "$target/native"
gcc -O2 -Wall -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" -o "$out" "$src" -lyuv
