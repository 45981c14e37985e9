#!/usr/bin/env bash
# The app's build: prepares the Android parts that Maven can't (build/android.sh), then runs Maven
# with the given arguments, e.g. `bash build.sh test`.
set -euo pipefail
cd "$(dirname "$0")"
bash build/android.sh
exec mvn -B "$@"
