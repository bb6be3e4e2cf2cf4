#!/usr/bin/env bash
# Stand-in, not the server: lays out FOLDER/SFS2X/ with only what the plug-ins read,
# lib/sfs2x.jar (SFS2XVersion.java built for VERSION), config/server.xml and lib/apache-tomcat/.
# Usage: stubs/server-root.sh VERSION FOLDER
set -euo pipefail
version=$1
root=$2/SFS2X
stubs=$(cd "$(dirname "$0")" && pwd)
build=$(mktemp -d)
trap 'rm -rf "$build"' EXIT

mkdir -p "$root/config" "$root/lib/apache-tomcat"
javac --release 8 -d "$build" "$stubs/SFS2XVersion.java"
echo "Implementation-Version: $version" > "$build/manifest.txt"
jar cfm "$root/lib/sfs2x.jar" "$build/manifest.txt" -C "$build" com
echo "Tomcat of the stand-in server $version" > "$root/lib/apache-tomcat/README.txt"
cat > "$root/config/server.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<server>
	<licenseCode></licenseCode>
	<isWSActive>false</isWSActive>
	<adminTcpPort>8080</adminTcpPort>
</server>
XML
