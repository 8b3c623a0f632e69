package com.bribeza.live.event

import android.content.Intent

/** One app-wide event: an action name and its data. */
data class EventWrapper(val action: String, val intent: Intent)
