// Stand-in for the skin library's resources: no skin is ever loaded, so a colour is the app's own.
package skin.support.content.res;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {
    private static SkinCompatResources instance;
    private final Context context;

    private SkinCompatResources(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new SkinCompatResources(context.getApplicationContext());
    }

    public static SkinCompatResources getInstance() {
        return instance;
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
