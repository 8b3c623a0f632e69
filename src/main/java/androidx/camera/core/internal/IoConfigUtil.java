/*
 * Reads the IO executor option from an IoConfig, either with no fallback or with a caller-supplied
 * fallback.
 */
package androidx.camera.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class IoConfigUtil
{
	@NonNull
	public static Executor getIoExecutor(final IoConfig ioConfig) {
		return ioConfig.retrieveOption(IoConfig.OPTION_IO_EXECUTOR);
	}

	@Nullable
	public static Executor getIoExecutor(final IoConfig ioConfig, @Nullable final Executor executor) {
		return ioConfig.retrieveOption(IoConfig.OPTION_IO_EXECUTOR, executor);
	}
}
