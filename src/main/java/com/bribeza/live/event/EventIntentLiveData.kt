package com.bribeza.live.event

import androidx.lifecycle.MutableLiveData

/** App-wide event bus: post an EventWrapper, observers filter by action. */
object EventIntentLiveData : MutableLiveData<EventWrapper>()
