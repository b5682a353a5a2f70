#!/bin/bash
# Starts the replacement server (stubs/server, see README) if it does not answer yet; --restart reloads it.
# Makes stubs/certs/: a keystore for every *.example host the app names, the app JVM's trust store, classes, log, pid.
set -e
cd "$(dirname "$0")"
C=certs
HOSTS="printshop photobook photo-editor editor-service back.editor-service shop service api editor editor.shop app"
mkdir -p $C
exec 9>$C/.lock
flock 9   # one start at a time: helpers and test runs share this server
if [ ! -f $C/server.jks ] || [ ! -f $C/truststore.jks ]; then
  rm -f $C/server.jks $C/truststore.jks $C/server.crt
  SAN=$(for h in $HOSTS; do printf 'dns:%s.example,' $h; done)dns:localhost
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=printshop.example \
    -ext "SAN=$SAN" -keystore $C/server.jks -storetype JKS -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore $C/server.jks -storepass changeit -file $C/server.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $C/server.crt -keystore $C/truststore.jks -storetype JKS -storepass changeit >/dev/null 2>&1
fi
answers() { (exec 3<>/dev/tcp/localhost/8080) 2>/dev/null; }
if [ "$1" = "--restart" ] && [ -f $C/server.pid ]; then
  kill "$(cat $C/server.pid)" 2>/dev/null || true
  for i in $(seq 1 50); do answers || break; sleep 0.1; done
fi
if answers; then exit 0; fi
rm -rf $C/classes && mkdir -p $C/classes
javac -nowarn -encoding UTF-8 -d $C/classes server/*.java
nohup java -Djava.awt.headless=true -Dfile.encoding=UTF-8 -cp $C/classes Main data $C/server.jks >$C/server.log 2>&1 9>&- &
PID=$!
for i in $(seq 1 100); do
  kill -0 $PID 2>/dev/null || break
  if answers; then echo $PID > $C/server.pid; exit 0; fi
  sleep 0.2
done
echo "stub server did not start, see stubs/$C/server.log" >&2; exit 1
