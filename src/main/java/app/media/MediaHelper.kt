/*
 * Turns a JSON list of video kinds into GoVODKind records, translates their names and stores them,
 * and the companion adds helpers for audio config bit streams, the local IP address and copying
 * collections into arrays. saveVodKinds reads data.tags and builds one kind per tag, plus a hot
 * kind when the tag asks for one. It sorts tag names into two newline-joined batches, sends each
 * batch to TranslationService, swaps in the translated names, then writes the list through
 * MovieRepository. parseAudioSpecificConfig uses readSampleRate and the two lookup tables. localIp
 * is shared state that updateLocalIp refreshes.
 */
package app.media

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.android.skytv.mobile.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rendara.utils.JsonHelper
import com.rendara.utils.MLog
import com.models.skygo.datas.GoVODKind
import androidx.collection.ArrayMap
import app.translation.TranslationStore
import app.db.MovieRepository
import app.dns.LanguageChecker
import langutil.ContextHelper
import parsing.FormatParseException
import bitstream.BitReader
import checks.Checks
import translate.TranslationService
import java.io.IOException
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Arrays

class MediaHelper {

    init {
        JsonParser()
    }

    /**
     * Empty content returns before storage is touched. Parsing sits outside the try, so malformed
     * JSON or a non-object root throws to the caller. A missing data object or tags array gives
     * zero kinds, yet clearKinds still runs before the loop.
     */
    fun saveVodKinds(context: Context, content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }

        val jsonObject = JsonParser.parseString(content).asJsonObject
        if (jsonObject == null) {
            return
        }

        val builder = StringBuilder()
        val altBuilder = StringBuilder()

        // Resolved once, and every hot kind gets this same text as its name.
        val hotTranslationKey = context.resources.getString(R.string.kind_hot)

        TranslationStore.getInstance()

        val dstLang = ContextHelper.getDstLang(context)
        MLog.d("e", "dstLang=$dstLang")

        val dataObj = JsonHelper.getAsObject(jsonObject, "data")
        val tags = dataObj?.let { JsonHelper.getAsArray(it, "tags") }

        val kinds = ArrayList<GoVODKind>()

        val kindSize = tags?.size() ?: 0
        MovieRepository.getInstance().clearKinds()

        for (i in 0 until kindSize) {
            try {
                // A tag that is not a JSON object throws ClassCastException here, which the catch
                // swallows, so that tag and its hot entry are skipped while later tags still load.
                val obj = tags!!.get(i) as JsonObject
                val kind = GoVODKind()
                val kindName = JsonHelper.getAsString(obj, "name", "")
                val haveHot = JsonHelper.getAsInt(obj, "have_hot", 0)
                val kType = JsonHelper.getAsInt(obj, "kind", 0)
                val kId = JsonHelper.getAsInt(obj, "id", 0)
                val kSort = JsonHelper.getAsInt(obj, "sort", 0)
                val kHome = JsonHelper.getAsInt(obj, "home", 0)
                // Names in the source language are translated from it; others are detected.
                (if (LanguageChecker.isSourceLanguage(kindName)) builder else altBuilder).append(kindName).append('\n')

                kind.setIds(0, kId)
                kind.type = kType
                kind.sort = kSort
                // Each tag kind starts with startIndex and focusIndex at -1 and offset, count,
                // page and flag at 0; the hot entry below gets the same starting values.
                kind.startIndex = -1
                kind.flag = 0
                kind.focusIndex = -1
                kind.offset = 0
                kind.count = 0
                kind.page = 0
                kind.home = kHome
                kind.name = kindName

                kinds.add(kind)

                // Extra "hot" entry that belongs to this kind
                if (haveHot > 0) {
                    val hotKind = GoVODKind()
                    // The hot entry sits under its parent (pid = the parent's id); its id is the
                    // parent's type, not its id.
                    hotKind.setIds(kind.id, kind.type)
                    // Type and sort share one fixed constant, and home is never set on hot
                    // entries.
                    hotKind.type = Integer.MAX_VALUE - 4
                    hotKind.sort = Integer.MAX_VALUE - 4
                    // This name is never added to either batch, so it changes only if the same
                    // text also came back as a translated tag name.
                    hotKind.name = hotTranslationKey
                    hotKind.startIndex = -1
                    hotKind.flag = 0
                    hotKind.focusIndex = -1
                    hotKind.offset = 0
                    hotKind.count = 0
                    hotKind.page = 0

                    // Added right after its parent, so each hot entry stays next to the kind it
                    // came from in the stored list.
                    kinds.add(hotKind)
                } else {
                    MLog.d("e", kind.toString())
                }
            } catch (e: Exception) {

            }
        }

        // Counts tag kinds plus hot kinds; when zero, neither translation nor the database write
        // runs.
        val insertCount: Int = kinds.size
        if (insertCount > 0) {
            val builderLen = builder.length
            val altBuilderLen = altBuilder.length

            val srcLang = context.getString(R.string.google_translation_def_src_lang)
            val translationMap = ArrayMap<String, String>()

            val translationService = TranslationService.getInstance()
            if (builderLen > 0) {
                // The batch and its separator are both newline, so the service can split it back.
                // Results merge into one map keyed by original name, and an equal key from the
                // second batch overwrites the first.
                val map = translationService.translate(builder.toString(), srcLang, dstLang, "\n")
                if (map != null) {
                    translationMap.putAll(map)
                }
            }

            if (altBuilderLen > 0) {
                // Names that failed the language check go with an empty source argument instead of
                // the resource value.
                val map = translationService.translate(altBuilder.toString(), "", dstLang, "\n")
                if (map != null) {
                    translationMap.putAll(map)
                }
            }

            if (!translationMap.isEmpty()) {
                for (kind: GoVODKind in kinds) {
                    // Lookup is by exact name, so duplicate tag names share one translation, and a
                    // missing or empty value keeps the original. Example: a map of {A→B} renames
                    // every kind named A and leaves the rest alone.
                    val value = translationMap.getOrDefault(kind.name, null)
                    if (!TextUtils.isEmpty(value)) {
                        kind.name = value
                    }
                }
            }

            val movieRepository = MovieRepository.getInstance()
            // The write comes after every name is settled, so stored rows hold the final names.
            movieRepository.goDataDb
                .session.getGoVODKindDao().insertOrReplaceInTx(kinds)
            movieRepository.detachKinds()
        }
    }


    companion object {

        /**
         * Shared zero-length result that toObjectArray returns for empty input; callers get the
         * same instance each time.
         */
        @JvmField
        val EMPTY_ARRAY = arrayOf<Any?>()

        /**
         * Last address stored by updateLocalIp; starts empty.
         */
        @JvmField
        var localIp:String = ""

        @JvmField
        val START_CODE = byteArrayOf(0x00, 0x00, 0x00, 0x01)

        /**
         * Indexed by the 4-bit sample rate field; there are 13 entries, so only indices 0 to 12
         * are valid.
         */
        @JvmField
        val SAMPLE_RATES = intArrayOf(
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000,
            11025, 8000, 7350
        )
        /**
         * Indexed by the 4-bit channel field (0 to 15); -1 entries are rejected by
         * parseAudioSpecificConfig.
         */
        @JvmField
        val CHANNEL_CONFIGS =
            intArrayOf(0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1)

        /**
         * Reads a 4-bit index. The value 15 means a raw 24-bit rate follows; any other index
         * selects from SAMPLE_RATES. Example: index 3 gives 48000, and indices 13 and 14 fail the
         * argument check.
         */
        @JvmStatic
        fun readSampleRate(bitArray: BitReader): Int {
            val sampleRateIndex = bitArray.readBits(4).toInt()
            return if (sampleRateIndex == 0x0f) {
                bitArray.readBits(24).toInt()
            } else {
                Checks.checkArgument(sampleRateIndex < 13)
                SAMPLE_RATES[sampleRateIndex]
            }
        }

        @JvmStatic
        fun getLocalIpAddress(): String {
            // Connecting a UDP socket sends no data but makes the system pick a route, which fills
            // in localAddress, so no reply from the network is needed.
            val socket = try {
                val s = DatagramSocket()
                s.connect(InetAddress.getByName("114.114.114.114"), 53)
                s
            } catch (e: IOException) {
                e.printStackTrace()
                // Any IOException, including a failed host lookup, yields an empty string.
                return ""
            }
            val address = socket.localAddress
            socket.close()
            val ip = address.hostAddress
            return ip
        }

        /**
         * Returns true only when the freshly resolved address differs from the stored one, and
         * then stores it. Example: with localIp empty and a failed lookup, the result is empty and
         * false comes back. Synchronized so two callers cannot both compare before either writes.
         */
        @JvmStatic
        @Synchronized
        fun updateLocalIp():Boolean {
            val newIp = getLocalIpAddress()
            return if (newIp == localIp) {
                false
            } else {
                localIp = newIp
                true
            }
        }

        /**
         * Returns (sample rate, channel count). Types 5 and 29 carry a second sample rate and a
         * nested object type, and these replace the first ones. Only with forceReadToEnd does it
         * walk the remaining fields and reject types outside the two listed groups.
         */
        @JvmStatic
        @Throws(FormatParseException::class)
        fun parseAudioSpecificConfig(
            bitArray: BitReader,
            forceReadToEnd: Boolean
        ): Pair<Int, Int> {
            var audioObjectType = bitArray.readBits(5)
            // A 5-bit value of 31 escapes to a 6-bit extension; for example 31 followed by 2 gives
            // type 34.
            if (audioObjectType === 31) {
                audioObjectType = 32 + bitArray.readBits(6)
            }
            var sampleRate = readSampleRate(bitArray)
            var channelConfiguration = bitArray.readBits(4)
            if (audioObjectType == 5 || audioObjectType == 29) {
                sampleRate = readSampleRate(bitArray)
                val extensionAudioObjectType = bitArray.readBits(5)
                audioObjectType = if (extensionAudioObjectType === 31) {
                    32 + bitArray.readBits(6)
                } else {
                    extensionAudioObjectType
                }
                // The channel field is read again only when the nested type is 22.
                if (audioObjectType == 22) {
                    channelConfiguration = bitArray.readBits(4)
                }
            }
            if (forceReadToEnd) {
                when (audioObjectType) {
                    1, 2, 3, 4, 6, 7, 17 -> {
                    }

                    19, 20, 21, 22, 23 -> {
                    }

                    else -> throw FormatParseException("Unsupported audio object type: $audioObjectType")
                }
                // Fields are skipped in fixed order with widths that depend on the object type, so
                // reordering these steps would misalign every later read.
                bitArray.skipBits(1)
                if (bitArray.readBit()) {
                    bitArray.skipBits(14)
                }
                val extensionFlag = bitArray.readBit()
                // Channel field 0 is refused here, but only on the forceReadToEnd path; otherwise
                // it maps to a count of 0 through CHANNEL_CONFIGS.
                if (channelConfiguration == 0) {
                    throw UnsupportedOperationException()
                }
                if (audioObjectType == 6 || audioObjectType == 20) {
                    bitArray.skipBits(3)
                }
                if (extensionFlag) {
                    if (audioObjectType == 22) {
                        bitArray.skipBits(16)
                    }
                    if (audioObjectType == 17 || audioObjectType == 19 || audioObjectType == 20 || audioObjectType == 23) {
                        bitArray.skipBits(3)
                    }
                    bitArray.skipBits(1)
                }
                when (audioObjectType) {
                    17, 19, 20, 21, 22, 23 -> {
                        val epConfig = bitArray.readBits(2)
                        // epConfig values 2 and 3 are refused; 0 and 1 pass.
                        if (epConfig == 2 || epConfig == 3) {
                            throw FormatParseException("Unsupported epConfig: $epConfig")
                        }
                    }
                }
            }
            // Example: channel field 2 gives 2 channels, while field 8 maps to -1 and fails the
            // check.
            val channelCount = CHANNEL_CONFIGS[channelConfiguration]
            Checks.checkArgument(channelCount != -1)
            return Pair.create(sampleRate, channelCount)
        }

        /**
         * Copies elements into a new Object array sized from size() but filled by the iterator, so
         * a collection that changes during the copy still yields exactly the elements iterated.
         */
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                return EMPTY_ARRAY
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                return EMPTY_ARRAY
            }
            var ret = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                ++i
                ret[i - 1] = it.next()
                if (i >= ret.size) {
                    if (!it.hasNext()) {
                        return ret
                    }
                    // The collection grew while iterating: enlarge by about half
                    var cap = (i * 3 + 1) ushr 1
                    // Growth is (i*3+1)>>>1, so 10 slots grow to 15. When i*3+1 overflows, cap
                    // lands at or below i and jumps to Int.MAX_VALUE - 2, unless i is already
                    // there.
                    if (cap <= i) {
                        if (i >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        cap = Int.MAX_VALUE - 2
                    }
                    ret = Arrays.copyOf(ret, cap)
                } else {
                    if (!it.hasNext()) {
                        // Fewer elements than size() reported: trim to the count actually read.
                        return Arrays.copyOf(ret, i)
                    }
                }
            }
        }

        /**
         * Copies like toObjectArray, but fills the caller's array when it is large enough and
         * otherwise allocates one of the same component type, so the result keeps the caller's
         * array type. For an empty collection, slot 0 of the caller's array is nulled when it
         * exists.
         */
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            var result = array
            val size = collection.size
            if (size == 0) {
                if (result.size > 0) {
                    result[0] = null
                }
                return result
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (result.size > 0) {
                    result[0] = null
                }
                return result
            }
            // Reuse the given array if it is large enough, else create one of the same component type
            if (size > result.size) {
                result = java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                ++i
                result[i - 1] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) {
                        return result
                    }
                    var cap = (i * 3 + 1) ushr 1
                    if (cap <= i) {
                        if (i >= Int.MAX_VALUE - 2) {
                            throw OutOfMemoryError()
                        }
                        cap = Int.MAX_VALUE - 2
                    }
                    result = Arrays.copyOf(result, cap)
                } else {
                    if (!it.hasNext()) {
                        // A grown or new array is trimmed to the elements read. Only the caller's
                        // own array gets a null after the last element: 3 items in a 5-slot array
                        // leave slot 3 null and slot 4 untouched. An exactly full caller array
                        // returns through the branch above with no marker.
                        if (result != array) {
                            return Arrays.copyOf(result, i)
                        }
                        // Mark the end of the elements in the caller's array
                        result[i] = null
                        return result
                    }
                }
            }
        }

        /**
         * Case-sensitive: only exactly "GET" and "HEAD" return false, so "get" returns true.
         */
        @JvmStatic
        fun requiresBody(method: String): Boolean = method != "GET" && method != "HEAD"
    }
}
