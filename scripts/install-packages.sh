#!/usr/bin/env bash
# Installs the Debian packages the build needs when they are missing: aapt (v1) with the framework
# resources it links against, and unzip for the AARs. Java 17 and Maven are expected on the machine.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
