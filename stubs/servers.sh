#!/bin/bash
# The app's servers on this machine: prosody (XMPP: c2s 5222, component port 5347 on loopback; config in
# stubs/prosody) and the backend stand-in txy.server.Main (HTTP 8051; sources and seed.json in stubs/server).
# Usage: bash stubs/servers.sh start|stop|status     Host: env TXY_HOST (default 127.0.0.1), passed to both.
# Runtime state (compiled classes, pid files, logs, prosody data, stored files) lives in stubs/run/.
# start is idempotent and quiet; it fails (exit 1) with the logs' tail when a server does not come up.
STUBS=$(cd "$(dirname "$0")" && pwd)
RUN=$STUBS/run
export TXY_HOST=${TXY_HOST:-127.0.0.1} TXY_RUN=$RUN

running() { [ -f "$RUN/$1.pid" ] && kill -0 "$(cat "$RUN/$1.pid")" 2>/dev/null; }

# prosody's c2s port answers and the stand-in answers with its XMPP component connected
up() { (exec 3<>"/dev/tcp/$TXY_HOST/5222") 2>/dev/null && curl -sf -o /dev/null "http://$TXY_HOST:8051/internal/status"; }

stop1() {
	running "$1" || { rm -f "$RUN/$1.pid"; return; }
	local pid; pid=$(cat "$RUN/$1.pid")
	kill "$pid"
	for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
	kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
	rm -f "$RUN/$1.pid"
}

fail() {
	echo "servers.sh: $1" >&2
	tail -n 25 "$RUN/prosody/prosody.log" "$RUN/prosody/console.log" "$RUN/server.log" >&2 2>/dev/null
	exit 1
}

start() {
	mkdir -p "$RUN/prosody/certs" "$RUN/server"
	if [ ! -f "$RUN/server/.built" ] || [ -n "$(find "$STUBS/server" -newer "$RUN/server/.built" -type f)" ]; then
		rm -rf "$RUN/server" && mkdir -p "$RUN/server"
		javac -encoding UTF-8 -nowarn -d "$RUN/server" $(find "$STUBS/server" -name '*.java') >"$RUN/javac.log" 2>&1 \
			|| { cat "$RUN/javac.log" >&2; exit 1; }
		touch "$RUN/server/.built"
		stop1 server # a running stand-in has the old classes
	fi
	if ! running prosody; then
		setsid prosody -F --config "$STUBS/prosody/prosody.cfg.lua" </dev/null >>"$RUN/prosody/console.log" 2>&1 &
		echo $! >"$RUN/prosody.pid"
	fi
	if ! running server; then
		setsid java -Dtxy.host="$TXY_HOST" -Dtxy.run="$RUN" -Dtxy.seed="$STUBS/server/seed.json" \
			-cp "$RUN/server" txy.server.Main </dev/null >>"$RUN/server.log" 2>&1 &
		echo $! >"$RUN/server.pid"
	fi
	for _ in $(seq 120); do
		up && return 0
		running prosody || fail "prosody exited"
		running server || fail "the stand-in exited"
		sleep 0.5
	done
	fail "servers did not come up within 60 s"
}

case "$1" in
start) start ;;
stop) stop1 server; stop1 prosody ;;
status)
	for p in prosody server; do running $p && echo "$p: running (pid $(cat "$RUN/$p.pid"))" || echo "$p: stopped"; done
	curl -s "http://$TXY_HOST:8051/internal/status" || echo -n "stand-in not answering"; echo ;;
*) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
