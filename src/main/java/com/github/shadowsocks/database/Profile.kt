package com.github.shadowsocks.database

/**
 * One server of the VPN (a row of table `Profile`, read and written by ProfileDao_Impl; also the
 * JSON shape of a server in the server list). Value equality: a stored profile equals a fresh one
 * with the same values.
 */
data class Profile(
    var id: Long = 0,
    var name: String? = null,
    var host: String? = null,
    var remotePort: Int = 0,
    var password: String? = null,
    var method: String? = null,
    var route: String? = null,
    var remoteDns: String? = null,
    var proxyApps: Boolean = false,
    var bypass: Boolean = false,
    var udpdns: Boolean = false,
    var ipv6: Boolean = false,
    var metered: Boolean = false,
    var individual: String? = null,
    var tx: Long = 0,
    var rx: Long = 0,
    var userOrder: Long = 0,
    var plugin: String? = null,
    var udpFallback: Long? = null,
    var subscription: SubscriptionStatus = SubscriptionStatus.Active,
    var mode: String? = null,
    var isoCode: String? = null,
    var limitRate: Int = 0,
    var disconnectTime: Long = 0,
    var groupId: String? = null,
    var isAuto: Boolean = false,
    var isVip: Boolean = false,
    var weight: Int = 0,
    var ssUrl: String? = null,
    var score: Long = 0,
    var gip: String? = null,
    var city: String? = null,
    var isp: String? = null,
    var appConnLimit: Int = 0,
) : Comparable<Profile> {

    /** host:port, with the host in brackets when it is an IPv6 address. */
    val formattedAddress: String
        get() = (if (host?.contains(':') == true) "[$host]" else host) + ":" + remotePort

    /** Higher weight first, then by address. */
    override fun compareTo(other: Profile): Int =
        compareValuesBy(this, other, { -it.weight }, { it.host }, { it.remotePort })

    enum class SubscriptionStatus(val persistedValue: Int) {
        Active(0), Obsolete(1), Inactive(2);

        companion object {
            @JvmStatic
            fun of(value: Int): SubscriptionStatus = values().first { it.persistedValue == value }

            @JvmStatic
            fun toInt(status: SubscriptionStatus): Int = status.persistedValue
        }
    }

    interface ProfileDao {
        fun insert(value: Profile): Long
        fun update(value: Profile): Int
        fun maxUserOrder(): Long?
        fun deleteById(id: Long): Int
        fun getAll(): List<Profile>
        fun getById(id: Long): Profile?
    }
}
