#!/usr/bin/env bash
# Starts the Eclipse IDE assembled by the Maven build (ide/target/eclipse) with the project's bundles, taken from
# each module's target folder.
#   bash ide/eclipse.sh [-data WORKSPACE] [more Eclipse arguments]   the IDE (a fresh workspace unless -data is given)
#   bash ide/eclipse.sh --test                                        the in-IDE tests of tests/ (env TESTS: class regex;
#                                                                     env TESTS_DIR: where the test bundle was built)
# Extra JVM options: env IDE_VMARGS. To build and run one area's tests only:
#   mvn -q package -DskipTests -pl tests -Dtests.include='com/zenbenex/tests/AREA/**' -Dtests.dir=/tmp/tests-AREA
#   TESTS_DIR=/tmp/tests-AREA xvfb-run -a bash ide/eclipse.sh --test
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
eclipse=$root/ide/target/eclipse
mode=ide
if [ "${1:-}" = --test ]; then mode=test; shift; fi
[ -d "$eclipse/plugins" ] || { echo "Build first: mvn install -DskipTests" >&2; exit 2; }

run=$(mktemp -d /tmp/eulumdat-ide.XXXXXX)
trap 'rm -rf "$run"' EXIT
bundles=()
for jar in "$eclipse"/plugins/*.jar; do
	case "$(basename "$jar")" in
	org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) ;;
	org.apache.felix.scr_*|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) bundles+=("reference:file:$jar@2:start") ;;
	org.eclipse.core.runtime_*) bundles+=("reference:file:$jar@start") ;;
	*) bundles+=("reference:file:$jar") ;;
	esac
done
modules=(stubs 001_zenbenex 002_eulumdat 003_tools 004_tools 005_tools 006_hyperlinks 007_ies 008_parser 009_parser4)
for module in "${modules[@]}"; do
	for jar in "$root/$module"/target/*-1.0.0.jar; do
		[ -f "$jar" ] && bundles+=("reference:file:$jar")
	done
done
if [ $mode = test ]; then
	for jar in "${TESTS_DIR:-$root/tests/target}"/*-1.0.0.jar; do bundles+=("reference:file:$jar"); done
fi
mkdir -p "$run/configuration"
{
	echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
	echo "osgi.bundles.defaultStartLevel=4"
	if [ $mode = test ]; then echo "eclipse.application=com.zenbenex.tests.app"; else echo "eclipse.application=org.eclipse.ui.ide.workbench"; fi
} > "$run/configuration/config.ini"

args=(-configuration "$run/configuration" -consoleLog)
case " $* " in *" -data "*) ;; *) args+=(-data "$run/workspace") ;; esac
# shellcheck disable=SC2086
java -Xmx2g ${IDE_VMARGS:-} -jar "$eclipse"/plugins/org.eclipse.equinox.launcher_*.jar "${args[@]}" "$@"
