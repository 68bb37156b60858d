#!/usr/bin/env bash
# Builds the app, starts the stand-in server and runs the app in Robolectric from its launcher activity.
# Usage: scripts/start.sh [COMMANDS_FILE]   (no file: commands from standard input; "help" lists them)
# Settings: XUANKE_PORT (8866), XUANKE_USER (name:password, demo:123456), XUANKE_LATEST_VERSION (a version code to offer).
set -euo pipefail
repo=$(cd "$(dirname "$0")/.." && pwd)
port=${XUANKE_PORT:-8866}
(cd "$repo" && mvn -q -DskipTests test-compile && mvn -q dependency:build-classpath -Dmdep.outputFile=target/host-cp.txt) </dev/null
cp=$repo/target/test-classes:$repo/target/classes:$(cat "$repo/target/host-cp.txt")
java -Dxuanke.port="$port" ${XUANKE_USER:+-Dxuanke.user="$XUANKE_USER"} \
  ${XUANKE_LATEST_VERSION:+-Dxuanke.latestVersion="$XUANKE_LATEST_VERSION"} -cp "$cp" stubserver.XuankeServer &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 100); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.1; done
# real drawing (png) needs Robolectric's native graphics, which it ships for Linux x86_64 only
graphics=LEGACY; [ "$(uname -m)" = x86_64 ] && graphics=NATIVE
java -Drobolectric.graphicsMode=$graphics --add-opens java.base/java.io=ALL-UNNAMED -cp "$cp" -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 -Dxuanke.server="http://127.0.0.1:$port/" \
  ${1:+-Dxuanke.commands="$1"} org.junit.runner.JUnitCore com.zalterix.sdk.xuanke.host.AppHost
