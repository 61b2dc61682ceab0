/*
 * Maps each ad network to its fixed app ID string; AdMob is the only one.
 */
package fr.dorviro.friendzone.config

class AdNetworks {
    enum class Network {
        ADMOB
    }

    companion object {
        fun appId(network: Network) : String {
            return when(network) {
                Network.ADMOB -> "ca-app-pub-0000000000000000~0000000000"
            }
        }
    }
}
