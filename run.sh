#!/bin/sh
# Starts the stand-in server in a folder (default: server) with MagicCheckPoint, MChest and the
# Residence stand-in in its plugins folder. Build first with: mvn -B package
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir=${1:-server}
mkdir -p "$dir/plugins"
cp "$here/magiccheckpoint/target/MagicCheckPoint.jar" "$here/magicchest/target/MChest.jar" \
   "$here/stubs/residence/target/Residence.jar" "$dir/plugins/"
cd "$dir"
exec java -jar "$here/stubs/bukkit/target/bukkit-standin.jar"
