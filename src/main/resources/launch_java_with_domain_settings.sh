#!/bin/sh
# Runs java in the environment of a domain.
# Usage: launch_java_with_domain_settings.sh <domain home> <java arguments...>
# The domain's bin/setDomainEnv.sh sets JAVA_HOME and JAVA_OPTIONS; java comes from that
# JAVA_HOME, else from the path, and gets JAVA_OPTIONS before the other arguments.
DOMAIN_HOME="$1"
shift
. "$DOMAIN_HOME/bin/setDomainEnv.sh"
if [ -n "$JAVA_HOME" ]; then
  JAVA="$JAVA_HOME/bin/java"
else
  JAVA=java
fi
exec "$JAVA" $JAVA_OPTIONS "$@"
