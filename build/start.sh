#!/usr/bin/env bash
# The README's start command: the backend stand-in, then the app at its launcher activity under
# Robolectric; prints where the PNG of the screen it reaches was saved. "build/start.sh ana" goes
# on to sign in as the stand-in's account ana, as a new user would.
set -euo pipefail
cd "$(dirname "$0")/.."
log=$(mktemp)
python3 stubs/backend/server.py --port 0 > "$log" 2>/dev/null &
server=$!
trap 'kill $server' EXIT
until grep -q listening "$log"; do sleep 0.1; done
[ $# -gt 0 ] && export INSPY_SIGN_IN=$1
export INSPY_BACKEND_PORT=$(sed -n 's/listening on //p' "$log")
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false | grep -v -e 'excluded filename' -e '^\[Robolectric\] WARN' || true
