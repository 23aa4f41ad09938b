#!/usr/bin/env bash
# The start: builds every module, then runs the stand-in game with every mod that compiled; typed lines run as the player.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests package >&2
CP="stubs/target/classes:$(cat stubs/target/classpath.txt)"
for d in 0*/target/classes; do CP="$CP:$d"; done
exec java -javaagent:stubs/target/stubs-1.0.jar -Dstandin.gamedir=run -cp "$CP" standin.Main
