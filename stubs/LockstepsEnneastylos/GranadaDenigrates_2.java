// Stand-in for the hidden-config reader (key and decryption of bundled config): this build
// decodes no hidden config, so both give null.
package LockstepsEnneastylos;

import android.content.Context;

public class GranadaDenigrates_2 {
    public static final GranadaDenigrates_2 GranadaDenigrates = new GranadaDenigrates_2();

    public byte[] HumitureFlorette(Context context) {
        return null;
    }

    public String EndearsProcrastinatively(Context context, String key, byte[] data) {
        return null;
    }
}
