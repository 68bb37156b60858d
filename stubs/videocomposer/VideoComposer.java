// Stands for the short-video composer (a renderer, not rebuilt): takes picture paths, writes an output file under
// the cache folder (here a plain list of the pictures, SECONDS_PER_PICTURE each) and gives its path and duration.
package videocomposer;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class VideoComposer {
    private static final int SECONDS_PER_PICTURE = 3;
    private final String path;
    private final int seconds;

    public VideoComposer(Context context, List<String> pictures) throws IOException {
        File output = new File(context.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        FileWriter writer = new FileWriter(output);
        try {
            for (String picture : pictures) {
                writer.write(picture + " " + SECONDS_PER_PICTURE + "\n");
            }
        } finally {
            writer.close();
        }
        path = output.getAbsolutePath();
        seconds = pictures.size() * SECONDS_PER_PICTURE;
    }

    public String getPath() {
        return path;
    }

    public int getSeconds() {
        return seconds;
    }
}
