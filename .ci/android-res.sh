#!/usr/bin/env bash
# Maven's generate-sources step: unpacks each resolved aar once (classes into target/classes),
# runs Debian's aapt over the app's res and the libraries' res, and writes the app's and libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/robolectric
res_args=()
libs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
        if [ -d "$dir/res" ]; then
            # rewrites of androidx res that aapt v1 rejects, each keeping the meaning
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e 's#<attr format="[^"]*" (name="android:)#<attr $1#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then libs+=("$dir"); fi
done

if [ ! -f $T/robolectric/resources.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/robolectric/resources.ap_ | head -1)" ]; then
    rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
    aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J $T/generated-sources/r --output-text-symbols $T/robolectric -F $T/robolectric/resources.ap_
    # each library's R: its own names, with the values of the merged R.txt
    for dir in "${libs[@]}"; do
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ "$pkg" = com.tortemex.android.view.chip ] && continue
        out=$T/generated-sources/r/${pkg//.//}/R.java
        [ -f "$out" ] && continue
        mkdir -p "$(dirname "$out")"
        awk -v pkg="$pkg" '
            FNR == NR { key = $2 " " $3; val[key] = substr($0, index($0, $4)); next }
            { want[$2] = want[$2] $0 "\n" }
            END {
                print "package " pkg ";\npublic final class R {"
                for (t in want) {
                    print "  public static final class " t " {"
                    n = split(want[t], rows, "\n")
                    for (i = 1; i <= n; i++) {
                        if (rows[i] == "") continue
                        split(rows[i], f, " ")
                        k = f[2] " " f[3]
                        if (!(k in val)) continue
                        v = val[k]
                        if (f[1] == "int[]") v = "{" substr(v, index(v, "{") + 1)
                        print "    public static " (f[1] == "int[]" ? "final int[] " : "final int ") f[3] " = " v ";"
                    }
                    print "  }"
                }
                print "}"
            }' $T/robolectric/R.txt "$dir/R.txt" > "$out"
    done
fi
