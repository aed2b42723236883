#!/bin/sh
# Compiles src/main/res with the resources of every androidx AAR (Debian's aapt), writes R for the
# app and for each library package, and unpacks the AARs' classes onto the classpath.
# Arguments: project dir, AAR dir, R source dir, resource package, classes dir.
set -e
base=$1; aars=$2; rdir=$3; apk=$4; classes=$5
res=; packages=
for aar in "$aars"/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir"; mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	if [ -d "$dir/res" ]; then
		# aapt reads ids declared as <item type="id">, not in the <id/> short form
		find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
		res="$res -S $dir/res"
	fi
	packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
	mkdir -p "$classes"
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then (cd "$classes" && jar xf "$jar" && rm -rf META-INF); fi
	done
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
	--extra-packages "${packages#:}" -J "$rdir" -F "$apk"
