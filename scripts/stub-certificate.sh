#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for ais.mn (target/stub-server.p12) and a
# trust store holding only that certificate (target/stub-trust.p12). No key is committed.
# Usage: scripts/stub-certificate.sh <store password>
set -euo pipefail
pass=$1
cd target
rm -f stub-server.p12 stub-trust.p12 stub.cer
keytool -genkeypair -alias ais -keyalg RSA -keysize 2048 -validity 3650 -dname CN=ais.mn \
    -ext SAN=dns:ais.mn -storetype PKCS12 -keystore stub-server.p12 -storepass "$pass" -keypass "$pass"
keytool -exportcert -alias ais -keystore stub-server.p12 -storepass "$pass" -file stub.cer
keytool -importcert -noprompt -alias ais -file stub.cer -storetype PKCS12 -keystore stub-trust.p12 -storepass "$pass"
