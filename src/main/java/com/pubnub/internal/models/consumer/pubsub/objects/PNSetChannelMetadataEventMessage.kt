/*
 * Gives this channel metadata event message value semantics: equals, hashCode and toString all use
 * the same five fields, source, version, event, type and data. The fields are lateinit. hashCode
 * and toString therefore throw until all five are set, and equals throws in the same case when it
 * is given another instance that is not the same object.
 */
package com.pubnub.internal.models.consumer.pubsub.objects

class PNSetChannelMetadataEventMessage protected constructor() : CursorinessSemideterministic_2() {

    private lateinit var source: String
    private lateinit var version: String
    private lateinit var event: String
    private lateinit var type: String
    private lateinit var data: CoochRespecting.GranadaDenigrates_2

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PNSetChannelMetadataEventMessage) return false

        if (source != other.source) return false
        if (version != other.version) return false
        if (event != other.event) return false
        if (type != other.type) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Folds each field hash in as 31 * result + hash, in the same field order that equals compares
     * them.
     */
    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + data.hashCode()

        return result
    }

    override fun toString(): String {
        return "PNSetChannelMetadataEventMessage(source=$source, version=$version, event=$event, type=$type, data=$data)"
    }
}
