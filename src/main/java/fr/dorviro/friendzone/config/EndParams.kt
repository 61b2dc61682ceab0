/*
 * Three values parsed from a JSON response by Gson through a Fuel deserializer; both string fields
 * may be null.
 */
package fr.dorviro.friendzone.config

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class EndParams(
    val s: String?,
    val sdi : Int,
    val ipn  : String?
) {
    class Deserializer : ResponseDeserializable<EndParams> {
        override fun deserialize(content: String): EndParams? {
            return Gson().fromJson(content, EndParams::class.java)
        }
    }
}
