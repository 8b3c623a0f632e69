// Stand-in for the OS VpnService and the native shadowsocks proxy: it connects to the profile's
// host:port, moves the state Connecting -> Connected -> Stopped and counts the bytes it moves
// (64 bytes each way, echoed by the node, once a second). No packets are routed.
package com.github.shadowsocks.bg

import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.database.Profile
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.random.Random

object VpnTunnel {
    /** Called on the tunnel's thread with Connected, then Stopped (message empty unless it failed). */
    fun interface Listener {
        fun onState(state: BaseService.State, msg: String)
    }

    private class Session(val listener: Listener) {
        @Volatile var stopped = false
        @Volatile var socket: Socket? = null
        @Volatile var stats = TrafficStats()
        var thread: Thread? = null
    }

    @Volatile
    private var current: Session? = null

    /** Ends a running session silently and starts one on the profile that load() gives. */
    fun start(load: () -> Profile?, listener: Listener) {
        current?.let { it.stopped = true; end(it) }
        val s = Session(listener)
        current = s
        s.thread = Thread({ run(s, load) }, "vpn-tunnel").apply { isDaemon = true; start() }
    }

    /** Stops the running session (it then reports Stopped); false if none runs. */
    fun stop(): Boolean {
        val s = current ?: return false
        current = null
        end(s)
        return true
    }

    fun trafficStats(): TrafficStats? = current?.stats

    private fun end(s: Session) {
        s.stopped = true
        try { s.socket?.close() } catch (_: IOException) {}
        s.thread?.interrupt()
    }

    private fun run(s: Session, load: () -> Profile?) {
        var msg = ""
        try {
            val p = load() ?: throw IOException("no profile")
            Socket().use { socket ->
                s.socket = socket
                if (s.stopped) return@use
                socket.connect(InetSocketAddress(p.host, p.remotePort), 5000)
                socket.soTimeout = 5000
                exchange(s, socket)
                s.listener.onState(BaseService.State.Connected, "")
                while (!s.stopped) {
                    Thread.sleep(1000)
                    exchange(s, socket)
                }
            }
        } catch (e: Exception) {
            if (!s.stopped) msg = e.message ?: e.toString()
        }
        if (current === s) current = null
        s.listener.onState(BaseService.State.Stopped, msg)
    }

    private fun exchange(s: Session, socket: Socket) {
        val out = Random.nextBytes(64)
        socket.getOutputStream().write(out)
        val input = socket.getInputStream()
        var read = 0
        while (read < out.size) {
            val n = input.read(ByteArray(out.size - read))
            if (n < 0) throw IOException("connection closed by server")
            read += n
        }
        val last = s.stats
        s.stats = TrafficStats(out.size.toLong(), read.toLong(), last.txTotal + out.size, last.rxTotal + read)
    }
}
