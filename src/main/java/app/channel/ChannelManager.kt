package app.channel

import com.selrito.baselib.Channel
import v4.u_2

object ChannelManager {
    @JvmField
    var channel: Channel? = null

    fun getPlatform(): Int {
        return 3
    }

    fun getAppKey(): String {
        return "YOUR_APP_KEY"
    }

    fun getChannel(): Channel {
        // Cached after the first call, so later calls return the stored channel without scanning
        // Channel.values() again.
        var decl = channel
        if (decl == null) {
            val values = Channel.values()
            val destination = ArrayList<Channel>()
            for (element in values) {
                if (element.id == 1013) {
                    destination.add(element)
                }
            }
            val pick2 = destination
            // With no channel of id 1013, falls back to Channel.OTHER, so the result is never
            // null.
            val sequence = if (pick2.isEmpty()) {
                Channel.OTHER
            } else {
                u_2.w(pick2)
            }
            channel = sequence
            decl = sequence
        }
        return decl!!
    }

    fun getPayMethodId(): Int {
        return getChannel().payMethod.id
    }
}
