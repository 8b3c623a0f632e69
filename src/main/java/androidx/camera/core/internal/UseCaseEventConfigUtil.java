/*
 * Reads the use-case event callback option from a UseCaseEventConfig, either with no fallback or
 * with a caller-supplied fallback.
 */
package androidx.camera.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.UseCase;

public final class UseCaseEventConfigUtil
{
	@NonNull
	public static UseCase.EventCallback getEventCallback(final UseCaseEventConfig useCaseEventConfig) {
		return useCaseEventConfig.retrieveOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK);
	}

	@Nullable
	public static UseCase.EventCallback getEventCallback(final UseCaseEventConfig useCaseEventConfig, @Nullable final UseCase.EventCallback eventCallback) {
		return useCaseEventConfig.retrieveOption(UseCaseEventConfig.OPTION_USE_CASE_EVENT_CALLBACK, eventCallback);
	}
}
