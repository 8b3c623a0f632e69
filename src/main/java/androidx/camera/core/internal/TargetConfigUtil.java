/*
 * Reads the target class and target name options from a TargetConfig. Each option has a
 * one-argument getter and a second getter that takes a fallback value.
 */
package androidx.camera.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TargetConfigUtil<T>
{
	@NonNull
	public static Class getTargetClass(final TargetConfig targetConfig) {
		return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_CLASS);
	}

	@NonNull
	public static String getTargetName(final TargetConfig targetConfig) {
		return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_NAME);
	}

	@Nullable
	public static Class getTargetClass(final TargetConfig targetConfig, @Nullable final Class clazz) {
		return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_CLASS, clazz);
	}

	@Nullable
	public static String getTargetName(final TargetConfig targetConfig, @Nullable final String s) {
		return targetConfig.retrieveOption(TargetConfig.OPTION_TARGET_NAME, s);
	}
}
