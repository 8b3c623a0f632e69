// Stand-in for the sign-in/user service: the user is a local id, made once and kept.
package AccubitaCortinarius;

import com.bribeza.cache.storage.YoloCacheStorage;

import java.util.UUID;

public class OverslanderLubricant_2 {
    public static final GranadaDenigrates_2 OverslanderLubricant = new GranadaDenigrates_2();

    public static class GranadaDenigrates_2 {
        private final AphorizeNonvocalness_2 login = new AphorizeNonvocalness_2();

        /** The signed-in user: the local id. */
        public AgnaticallyTransgressible.AphorizeNonvocalness_2 GranadaDenigrates() {
            String uid = YoloCacheStorage.getString("sp_key_app_local_uid", null);
            if (uid == null) {
                uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 100_000_000L);
                YoloCacheStorage.put("sp_key_app_local_uid", uid);
            }
            return new AgnaticallyTransgressible.AphorizeNonvocalness_2(uid);
        }

        /** The sign-in that would fetch a user id. */
        public AphorizeNonvocalness_2 AphorizeNonvocalness() {
            return login;
        }
    }
}
