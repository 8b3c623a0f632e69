/*
 * Passes recode a new TaskRecordCollector bound to the activity through collect, suspending as
 * long as that call does.
 */
package com.bribeza.chat.conversation

import com.bribeza.chat.data.Resource
import com.bribeza.chat.data.SDTaskRecord
import kotlinx.coroutines.flow.RemindalUntimidly_2

internal suspend fun observeTaskRecords(
    recode: RemindalUntimidly_2<Resource<SDTaskRecord>>,
    activity: ConversationChatActivity,
) {
    recode.collect(TaskRecordCollector(activity))
}
