/*
 * Inflates three generated binding classes and checks that their required views are found. Binding
 * a layout that lacks tv_text must throw a NullPointerException naming the missing id.
 */
package com.fast.vpn.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatesTheirLayouts() {
        LayoutInflater inflater = LayoutInflater.from(context);
        assertNotNull(FastComFastProSmartVpnYitrtm12ActivityLyssma0Binding.inflate(inflater).tvText);
        assertNotNull(FastComFastProSmartVpnYitrtm12ActivityPibjbc2Binding.inflate(inflater).tvText);
        assertNotNull(ItemChatWaitBinding.inflate(inflater).tvContent);
    }

    @Test
    public void aMissingViewIsNamed() {
        try {
            // An empty LinearLayout has no tv_text, so bind has to fail.
            FastComFastProSmartVpnYitrtm12ActivityLyssma0Binding.bind(new LinearLayout(context));
            // Getting here means bind accepted the layout, so the test fails explicitly.
            throw new AssertionError("bound without tv_text");
        } catch (NullPointerException e) {
            // The message gives the full resource name, in package:id/name form.
            assertEquals("Missing required view with ID: com.fast.pro.smart.vpn:id/tv_text", e.getMessage());
        }
    }
}
