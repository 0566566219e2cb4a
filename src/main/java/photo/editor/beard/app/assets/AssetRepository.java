/*
 * Reads bundled assets through the AssetManager of the Context stored in a lazily created
 * singleton. listBeards merges a fixed, ordered list of default beard file names with whatever the
 * "beard" asset folder holds, keeping the defaults first and skipping repeats, and pairs each
 * asset path with a label. readTriangles parses the tri.txt asset into integer triples.
 * getInstance must be given a Context before either method is used, and calls after the first
 * ignore their argument.
 */
package photo.editor.beard.app.assets;

import android.content.Context;

import photo.editor.beard.app.model.TextPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetRepository {

    private static final String TRI_FILE = "tri.txt";
    private static final String BEARD_DIR = "beard";

    private static AssetRepository instance;

    private Context context;

    private AssetRepository(Context context) {
        this.context = context;
    }

    /**
     * The first call's Context is kept for the life of the process; later calls return that same
     * instance whatever Context they pass.
     */
    public static AssetRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AssetRepository(context);
        }
        return instance;
    }

    /**
     * This order fixes the first entries of listBeards' result; a name also found in the asset
     * folder is not added a second time.
     */
    private static List<String> DEFAULT_BEARDS = Arrays.asList(
            "beard37.png",
            "beard38.png",
            "beard33.png",
            "beard18.png",
            "beard4.png",
            "beard40.png",
            "beard19.png",
            "beard24.png",
            "beard25.png",
            "beard29.png",
            "beard11.png",
            "beard22.png",
            "beard1.png");
    public List<TextPair> listBeards() throws IOException {

        String[] assetBeards = context.getAssets().list(BEARD_DIR);

        List<String> fileNames = new ArrayList<>(DEFAULT_BEARDS);
        for (String name : assetBeards) {
            // The linear lookup keeps the defaults in their order and drops duplicates; folder
            // names not already present are appended in the order list() returns them.
            if (fileNames.indexOf(name) == -1) {
                fileNames.add(name);
            }
        }

        List<TextPair> beards = new ArrayList<>();
        for (String fileName: fileNames) {
            beards.add(
                    new TextPair(BEARD_DIR + "/" + fileName,
                            fileName.substring(0, fileName.indexOf('.'))));
        }
        return beards;
    }

    /**
     * Only lines that split on single spaces into exactly three words become triples, so "4 17 9"
     * gives {4, 17, 9} while blank or shorter lines are skipped; a non-numeric word throws
     * NumberFormatException.
     */
    public List<int[]> readTriangles() throws IOException {
        List<int[]> result = new ArrayList<>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(TRI_FILE)));
        String line = null;
        while ((line = reader.readLine()) != null) {
            String[] words = line.split(" ");
            if (words.length == 3) {
                result.add(new int[] {
                        Integer.valueOf(words[0]),
                        Integer.valueOf(words[1]),
                        Integer.valueOf(words[2])
                });
            }
        }
        reader.close();
        return result;
    }



}
