#!/bin/sh
# Build step for the AARs given as arguments: their classes go into target/classes, their res
# is merged with the app's by aapt, which writes target/app.apk and the R classes.
set -e
t=target; n=0; res=; pkgs=
mkdir -p $t/classes $t/r
for a in "$@"; do
    n=$((n+1)); d=$t/aar/$n
    mkdir -p $d; unzip -qo "$a" -d $d
    unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
    [ -d $d/res ] && res="$res -S $d/res"
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/app.apk
javac -nowarn -d $t/classes $(find $t/r -name R.java)
