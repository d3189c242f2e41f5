#!/usr/bin/env bash
# Starts the app under Robolectric with the backend stand-in on 127.0.0.1 and prints the screen it
# reaches (texts of its views and list rows); a PNG of it goes to target/screens/.
#   bash run.sh                 splash, then the screen it opens (MainActivity with the backend up)
#   bash run.sh search WORD     search screen, searching WORD
#   bash run.sh removeads | cutter | contacts | settings | intro
#   bash run.sh editor [FILE]   editor on FILE (default: the first file of stubs/data/music)
#   bash run.sh offline         splash without a network
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mvn -B -ntp -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen="${1:-splash}" -Darg="${2:-}" -DtrimStackTrace=false -Dsurefire.useFile=false \
  -Dsurefire.redirectTestOutputToFile=false
