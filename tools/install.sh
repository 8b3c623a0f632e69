#!/bin/sh
# Install step (root, Debian bookworm, amd64 or arm64) before `mvn -B test`.
# aapt (Android 10 / API 29 build of aapt v1) generates R.java and the resource apk;
# android-framework-res provides the framework-res.apk (API 29) that aapt links against.
set -eu
export DEBIAN_FRONTEND=noninteractive
apt-get update
apt-get install -y --no-install-recommends aapt android-framework-res unzip
# JDK 17 and Maven 3.8.7 are expected on the machine; install Debian's if missing.
command -v javac >/dev/null 2>&1 || apt-get install -y --no-install-recommends openjdk-17-jdk-headless
command -v mvn   >/dev/null 2>&1 || apt-get install -y --no-install-recommends maven
aapt version
test -f /usr/share/android-framework-res/framework-res.apk
