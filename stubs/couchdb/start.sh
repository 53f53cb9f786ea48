#!/usr/bin/env bash
# CouchDB stand-in for the store jobs and tests: pouchdb-server (CouchDB's HTTP API, in memory)
# on 127.0.0.1:5984, the address that db.properties and the code's URLs name.
#
#   bash stubs/couchdb/start.sh        install if needed, start in the background, wait, load data
#   bash stubs/couchdb/start.sh stop   stop the server that this script started
#
# Safe to run again: a server already answering is reused, the loads skip what is there and
# put back what is missing (the design document is always brought up to date). Data is in memory: a restart starts empty
# and this script loads it again. Log and pid file: stubs/couchdb/run/.
#
# Loaded:
#   <couchdb.name of src/main/resources/db.properties>  design doc src/main/resources/couchdb/paper-design.json
#                                                       + data/training-sample.json (2 papers, sentences, phrases)
#   gate/d6bf3f9bee2cd5425dfa0b72350007cc/extractKeyWords.jape   data/extractKeyWords.jape
#       (a JAPE grammar in gate.util.Binary2Text's form: one line of 0/1 digits per text line,
#        8 digits per character)
#   db-carre/f0a5e3a1_988d_45a4_8abe_6d6e20f23b12/abstract.html   data/abstract.html
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
ROOT="$(cd "$DIR/../.." && pwd)"
HOST=127.0.0.1
PORT=5984
BASE="http://$HOST:$PORT"
RUN="$DIR/run"
DATA="$DIR/data"
DESIGN="$ROOT/src/main/resources/couchdb/paper-design.json"
TRAINING_DB="$(sed -n 's/^couchdb\.name=[[:space:]]*//p' "$ROOT/src/main/resources/db.properties" | tr -d '\r[:space:]')"
TRAINING_DB="${TRAINING_DB:-training}"

answers() { curl -fsS -o /dev/null --max-time 2 "$BASE/" 2>/dev/null; }

if [ "${1:-}" = stop ]; then
  if [ -f "$RUN/pouchdb.pid" ] && kill "$(cat "$RUN/pouchdb.pid")" 2>/dev/null; then
    echo "couchdb stand-in stopped"
  else
    echo "no couchdb stand-in started by this script is running"
  fi
  rm -f "$RUN/pouchdb.pid"
  exit 0
fi

if answers; then
  echo "couchdb: $BASE already answers, reusing it"
else
  if [ ! -x "$DIR/node_modules/.bin/pouchdb-server" ]; then
    echo "couchdb: installing pouchdb-server (npm)"
    (cd "$DIR" && if [ -f package-lock.json ]; then npm ci --no-audit --no-fund; else npm install --no-audit --no-fund; fi) >&2
  fi
  mkdir -p "$RUN"
  # pouchdb-server writes config.json and log.txt into its working directory: keep them in run/.
  (cd "$RUN" && exec setsid nohup "$DIR/node_modules/.bin/pouchdb-server" -m -o "$HOST" -p "$PORT" \
      </dev/null >"$RUN/server.out" 2>&1) &
  echo $! >"$RUN/pouchdb.pid"
  for _ in $(seq 1 120); do
    answers && break
    if ! kill -0 "$(cat "$RUN/pouchdb.pid")" 2>/dev/null; then
      echo "couchdb: pouchdb-server exited; see $RUN/server.out" >&2; cat "$RUN/server.out" >&2; exit 1
    fi
    sleep 0.5
  done
  answers || { echo "couchdb: no answer on $BASE after 60 s" >&2; exit 1; }
  echo "couchdb: pouchdb-server started on $BASE (pid $(cat "$RUN/pouchdb.pid"))"
fi

# HTTP status of a request; the body goes to $RUN/last.json.
req() { mkdir -p "$RUN"; curl -sS -o "$RUN/last.json" -w '%{http_code}' "$@"; }
expect() { # expect CODES... -- curl args
  local codes=() c
  while [ "$1" != -- ]; do codes+=("$1"); shift; done; shift
  c="$(req "$@")"
  for ok in "${codes[@]}"; do [ "$c" = "$ok" ] && return 0; done
  echo "couchdb: $* -> HTTP $c $(cat "$RUN/last.json")" >&2; exit 1
}
# doc_with_attachment DB ID NAME TYPE FILE: the document holding FILE as its attachment NAME,
# created unless it is there already (also over a deleted one).
doc_with_attachment() {
  local body="$RUN/doc.json"
  printf '{"docs":[{"_id":"%s","_attachments":{"%s":{"content_type":"%s","data":"%s"}}}]}' \
    "$2" "$3" "$4" "$(base64 -w0 "$5")" >"$body"
  expect 201 -- -X POST "$BASE/$1/_bulk_docs" -H 'Content-Type: application/json' --data-binary @"$body"
  if sed 's/"error":"conflict"//g' "$RUN/last.json" | grep -q '"error"'; then
    echo "couchdb: $1/$2: $(cat "$RUN/last.json")" >&2; exit 1
  fi
}

for db in "$TRAINING_DB" gate db-carre; do
  expect 201 412 -- -X PUT "$BASE/$db"
done

# Design document "paper": replace it with the shipped one (keeping the revision chain).
rev="$(curl -sS "$BASE/$TRAINING_DB/_design/paper" | sed -n 's/.*"_rev":"\([^"]*\)".*/\1/p')"
expect 201 200 -- -X PUT "$BASE/$TRAINING_DB/_design/paper${rev:+?rev=$rev}" \
  -H 'Content-Type: application/json' --data-binary @"$DESIGN"

# Sample training data: documents still there answer "conflict" and are kept as they are; missing
# or deleted ones (e.g. after DBAccess main2, which removes every phrase model) come back.
expect 201 -- -X POST "$BASE/$TRAINING_DB/_bulk_docs" -H 'Content-Type: application/json' \
  --data-binary @"$DATA/training-sample.json"
if sed 's/"error":"conflict"//g' "$RUN/last.json" | grep -q '"error"'; then
  echo "couchdb: sample load: $(cat "$RUN/last.json")" >&2; exit 1
fi

doc_with_attachment gate d6bf3f9bee2cd5425dfa0b72350007cc extractKeyWords.jape text/plain "$DATA/extractKeyWords.jape"
doc_with_attachment db-carre f0a5e3a1_988d_45a4_8abe_6d6e20f23b12 abstract.html text/html "$DATA/abstract.html"

echo "couchdb: ready on $BASE (databases: $TRAINING_DB with _design/paper, gate, db-carre)"
