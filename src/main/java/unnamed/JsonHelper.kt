package unnamed

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** Field names for Gson: `@JsonKey("name")` / `@JsonName("name")`. */
typealias JsonKey = SerializedName
typealias JsonName = SerializedName

class JsonHelper {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = if (json == null) null else gson.fromJson(json, clazz)
}
