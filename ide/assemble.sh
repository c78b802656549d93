#!/usr/bin/env bash
# Lays out the Eclipse IDE from the bundles Maven copied into target/bundles: every jar becomes
# target/eclipse/plugins/<Bundle-SymbolicName>_<version>.jar; jars without OSGi headers are wrapped with bnd.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$here/target
plugins=$target/eclipse/plugins
rm -rf "$plugins" && mkdir -p "$plugins"

header() { # jar, header name -> value (first attribute only)
	unzip -p "$1" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' \
		| sed -n "s/^$2: *//p" | head -1 | cut -d';' -f1 | tr -d ' '
}

wrap() { # jar, symbolic name, version, extra bnd properties
	local props=$target/wrap.bnd
	printf '%s\n' "Bundle-SymbolicName: $2" "Bundle-Version: $3" "Export-Package: *;version=$3" \
		"Import-Package: *;resolution:=optional" "${4:-}" > "$props"
	java -jar "$target/biz.aQute.bnd.jar" wrap -f -p "$props" -o "$plugins/$2_$3.jar" "$1" >/dev/null
}

for jar in "$target"/bundles/*.jar; do
	name=$(basename "$jar" .jar)
	case "$name" in
	batik-*|xmlgraphics-commons-*)
		artifact=${name%-*}; version=${name##*-}
		bsn=org.apache.${artifact//-/.}
		[ "$artifact" = xmlgraphics-commons ] && bsn=org.apache.xmlgraphics
		wrap "$jar" "$bsn" "$version.0" ;;
	xml-apis-ext-*)
		wrap "$jar" org.w3c.css.sac 1.3.0 ;;
	commons-jxpath-*)
		wrap "$jar" org.apache.commons.jxpath 1.3.0 ;;
	*)
		cp "$jar" "$plugins/$(header "$jar" Bundle-SymbolicName)_$(header "$jar" Bundle-Version).jar" ;;
	esac
done
echo "IDE bundles in $plugins: $(ls "$plugins" | wc -l)"
