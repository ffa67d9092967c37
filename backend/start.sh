#!/usr/bin/env bash
# Starts the app's backend on this machine: the real Parse Server (npm) on PostgreSQL (Debian),
# at http://localhost:1337/parse. Installs what is missing, makes the database role and database
# when absent, starts parse-server in the background and waits until it answers.
set -eu
cd "$(dirname "$0")"

missing=""
command -v pg_ctlcluster >/dev/null 2>&1 || missing="$missing postgresql"
command -v curl >/dev/null 2>&1 || missing="$missing curl"
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund

cluster=$(pg_lsclusters -h | head -n 1)
pg_ctlcluster $(echo "$cluster" | awk '{print $1, $2}') start >/dev/null 2>&1 || true
for _ in $(seq 1 30); do pg_isready -q -h localhost && break; sleep 1; done

as_postgres() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAc "$1"; }
[ "$(as_postgres "SELECT 1 FROM pg_roles WHERE rolname = 'zenverix'")" = 1 ] ||
  as_postgres "CREATE ROLE zenverix LOGIN PASSWORD 'zenverix'" >/dev/null
[ "$(as_postgres "SELECT 1 FROM pg_database WHERE datname = 'zenverix'")" = 1 ] ||
  as_postgres "CREATE DATABASE zenverix OWNER zenverix" >/dev/null

if ! curl -sf http://localhost:1337/parse/health >/dev/null; then
  nohup node node_modules/.bin/parse-server config.json > parse-server.log 2>&1 &
  for _ in $(seq 1 60); do
    curl -sf http://localhost:1337/parse/health >/dev/null && break
    sleep 1
  done
fi
curl -sf http://localhost:1337/parse/health >/dev/null || { cat parse-server.log; exit 1; }
echo "parse-server answers at http://localhost:1337/parse"
