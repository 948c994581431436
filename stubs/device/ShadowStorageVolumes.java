package device;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the device's storage volumes (a Robolectric shadow of the app's Context, listed in
 * robolectric.properties). Robolectric's Context knows only the primary external volume; a run inserts a
 * removable SD card with insertCard, and getExternalFilesDirs then lists the app's files directory on the
 * card (card/Android/data/package/files) after the primary one, as the device does; while the card is
 * not mounted (unmountCard) its entry is null.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowStorageVolumes extends ShadowContextImpl {
    private static File card;
    private static boolean mounted;

    /** Inserts a removable card whose volume root is root. */
    public static void insertCard(File root) {
        card = root;
        mounted = true;
    }

    /** The inserted card stays listed, but its volume is not available. */
    public static void unmountCard() {
        mounted = false;
    }

    @Resetter
    public static void reset() {
        ShadowContextImpl.reset();
        card = null;
    }

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File[] dirs = super.getExternalFilesDirs(type);
        if (card == null) {
            return dirs;
        }
        File[] withCard = Arrays.copyOf(dirs, dirs.length + 1);
        if (!mounted) {
            return withCard;
        }
        File files = Environment.buildPath(card, "Android", "data", RuntimeEnvironment.getApplication().getPackageName(), "files");
        if (type != null) {
            files = new File(files, type);
        }
        files.mkdirs();
        ShadowEnvironment.setExternalStorageRemovable(files, true);
        withCard[dirs.length] = files;
        return withCard;
    }
}
