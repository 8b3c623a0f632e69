/*
 * Reads the background executor option from a ThreadConfig, either with no fallback or with a
 * caller-supplied fallback.
 */
package androidx.camera.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class ThreadConfigUtil
{
	@NonNull
	public static Executor getBackgroundExecutor(final ThreadConfig threadConfig) {
		return threadConfig.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR);
	}

	@Nullable
	public static Executor getBackgroundExecutor(final ThreadConfig threadConfig, @Nullable final Executor executor) {
		return threadConfig.retrieveOption(ThreadConfig.OPTION_BACKGROUND_EXECUTOR, executor);
	}
}
