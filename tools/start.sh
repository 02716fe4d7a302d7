#!/usr/bin/env bash
# Starts the app under Robolectric and plays the web page: bridge messages (one JSON object a line)
# come from standard input; what the app sends to the page and each URL it loads go to standard output.
# Usage: bash tools/start.sh [--server] < messages.jsonl
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.dalmenia.wrapper_sbook_sbet_br.StartCommand "$@"
