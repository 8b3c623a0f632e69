/*
 * Checks that toLinkedSet wraps a single camera and that the default filter returns its input
 * unchanged. Dynamic-proxy fakes stand in for the camera interfaces.
 */
package androidx.camera.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

public class CameraInternalUtilTest {
    /**
     * The proxy answers hashCode and equals by identity, so fakes work in sets and list
     * comparisons. Every other method returns null, which would throw for a method with a
     * primitive return type.
     */
    private static <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getName().equals("hashCode") ? System.identityHashCode(p) : m.getName().equals("equals") ? p == a[0] : null));
    }

    @Test
    public void toLinkedSetHoldsTheOneCamera() {
        CameraInternal camera = fake(CameraInternal.class);
        LinkedHashSet<CameraInternal> set = CameraInternalUtil.toLinkedSet(camera);
        assertEquals(1, set.size());
        assertSame(camera, set.iterator().next());
    }

    @Test
    public void defaultFilterKeepsEveryCamera() {
        List<CameraInfo> infos = Arrays.asList(fake(CameraInfo.class), fake(CameraInfo.class));
        // List equality compares elements with equals, which here is identity. The filter must
        // therefore return the same instances in the same order.
        assertEquals(infos, DefaultCameraFilter.INSTANCE.filter(infos));
        assertSame(CameraFilter.DEFAULT_ID, DefaultCameraFilter.INSTANCE.getIdentifier());
    }
}
