/*
 * Static helpers that take a CameraInternal and return its control or info object, a default
 * camera config, or an ordered set that holds only that camera.
 */
package androidx.camera.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;

import java.util.Collections;
import java.util.LinkedHashSet;

public final class CameraInternalUtil
{
	@NonNull
	public static CameraControl getCameraControl(final CameraInternal cameraInternal) {
		return cameraInternal.getCameraControlInternal();
	}

	@NonNull
	public static CameraConfig emptyCameraConfig(final CameraInternal cameraInternal) {
		return CameraConfigs.defaultConfig();
	}

	@NonNull
	public static CameraInfo getCameraInfo(final CameraInternal cameraInternal) {
		return cameraInternal.getCameraInfoInternal();
	}

	public static void setActive(CameraInternal mCameraInternal, boolean b) {
	}

	public static void updateConfig(final CameraInternal cameraInternal, @Nullable final CameraConfig cameraConfig) {
	}

	@NonNull
	public static LinkedHashSet<CameraInternal> toLinkedSet(final CameraInternal cameraInternal) {
		return new LinkedHashSet<>(Collections.singleton(cameraInternal));
	}
}
