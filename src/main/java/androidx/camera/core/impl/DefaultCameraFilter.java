/*
 * A singleton CameraFilter that hands all filtering to CameraFilters.ANY and reports DEFAULT_ID as
 * its identifier.
 */
package androidx.camera.core.impl;

import androidx.camera.core.CameraFilter;

import java.util.List;

public final class DefaultCameraFilter implements CameraFilter
{
	public static final DefaultCameraFilter INSTANCE = new DefaultCameraFilter();

	/**
	 * The private constructor makes INSTANCE the only object of this class.
	 */
	private DefaultCameraFilter() {
	}

	@Override
	public final List filter(final List list) {
		return CameraFilters.ANY.filter(list);
	}

	@Override
	public Identifier getIdentifier() {
		return DEFAULT_ID;
	}
}
