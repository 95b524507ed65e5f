#!/bin/sh
# Build step run by Maven in generate-sources. Maven puts no AAR on a class path, so the AARs that
# copy-dependencies left in target/aar/<scope>/ are unpacked here: their jars go to target/classes
# (test scope: target/test-classes). Then Debian's aapt compiles the app's res and assets with the
# libraries' res into target/resources.ap_ and writes the R classes to target/generated-sources/r.
set -e
cd target
for scope in compile test; do
	out=classes
	[ $scope = test ] && out=test-classes
	mkdir -p $out
	for aar in aar/$scope/*.aar; do
		[ -f "$aar" ] || continue
		dir=aar/$(basename "$aar" .aar)
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
		done
	done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
	-S aar/appcompat-v7/res -S aar/ambilwarna/res -A ../src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages android.support.v7.appcompat:yuku.ambilwarna \
	-J generated-sources/r -F resources.ap_
