/*
 * Checks MotionSceneValues lookups: a known name maps to its id and the id to its type, while
 * unknown names and ids give -1.
 */
package androidx.constraintlayout.core.motion.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MotionSceneValuesTest {
    @Test
    public void namesMapToIdsAndIdsToTypes() {
        assertEquals(600, MotionSceneValues.nameToId("defaultDuration"));
        assertEquals(2, MotionSceneValues.idToType(MotionSceneValues.nameToId("defaultDuration")));
        assertEquals(1, MotionSceneValues.idToType(MotionSceneValues.nameToId("layoutDuringTransition")));
        // Only the capitalization differs from the known name, so the lookup is case-sensitive.
        assertEquals(-1, MotionSceneValues.nameToId("DefaultDuration"));
        assertEquals(-1, MotionSceneValues.idToType(-1));
    }
}
