/*
 * Runs a local HTTP proxy backed by an Xray core with a Hysteria outbound. It picks a free
 * loopback port, writes an Xray JSON config for that port, starts the core on a background thread,
 * and polls until the port accepts connections. The companion holds the shared state (runtime,
 * proxyPort, loadedConfigKey, activeConfigKey). syncProxyConfig is the entry point: it loads the
 * remote config, assigns the port through getProxyPort, and calls startRuntime on sharedInstance.
 * The class doubles as a CookieJar that stores nothing. The companion also carries separate
 * helpers: one rewrites xdpi on Resources' DisplayMetrics by reflection, and the others are lookup
 * tables plus a bit-level AAC AudioSpecificConfig parser.
 */
package app.proxy

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Pair
import bitstream.BitReader
import checks.Checks
import com.blankj.utilcode.util.Utils
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import parsing.FormatParseException
import xray.HysteriaServer
import xray.XrayRuntime
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class XrayProxyManager : CookieJar {
    /**
     * Incoming cookies are dropped and none are ever sent, so any client using this jar keeps no
     * cookie state.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = Unit
    override fun loadForRequest(url: HttpUrl): List<Cookie> = emptyList()

    fun findFreePort(): Int {
        // Probing starts at a random offset and wraps modulo the range, so each port is tried
        // once. For example, start 100 tries 49252 up to 65535, then 49152 up to 49251.
        val start = Random().nextInt(LOCAL_PROXY_PORT_RANGE)
        repeat(LOCAL_PROXY_PORT_RANGE) { attempt ->
            val port = LOCAL_PROXY_PORT_MIN + ((start + attempt) % LOCAL_PROXY_PORT_RANGE)
            val bound = runCatching {
                // A bind that throws marks the port as taken. After a successful bind the socket
                // is closed at once, which leaves the port free for the proxy.
                ServerSocket().use { socket ->
                    socket.reuseAddress = false
                    socket.bind(InetSocketAddress("127.0.0.1", port))
                }
            }.isSuccess
            if (bound) return port
        }
        // Reached only after all 16384 ports in the range have failed to bind.
        error("No available local proxy port in $LOCAL_PROXY_PORT_MIN..$LOCAL_PROXY_PORT_MAX")
    }

    fun isProxyPortOpen(): Boolean {
        val port = proxyPort
        // An unassigned port (0) returns false without attempting a connection.
        if (port !in LOCAL_PROXY_PORT_MIN..LOCAL_PROXY_PORT_MAX) return false
        return runCatching {
            Socket().use { socket ->
                val assignedPort = proxyPort
                check(assignedPort in LOCAL_PROXY_PORT_MIN..LOCAL_PROXY_PORT_MAX) { "Proxy port is not assigned" }
                // Refusal, or no answer within 200 ms, throws; runCatching turns that into false.
                socket.connect(InetSocketAddress("127.0.0.1", assignedPort), 200)
            }
        }.isSuccess
    }

    @Throws(IOException::class, InterruptedException::class, JSONException::class)
    fun startRuntime(xrayRuntime: XrayRuntime, seedConfigKey: String, replacingActive: Boolean): Boolean {
        // This read takes the same lock that guards running and thread below.
        val started = synchronized(xrayRuntime) { xrayRuntime.running }
        val startedNow = if (started) {
            true
        } else {
            // The config is written only when the core is not already running.
            val configFile = File(xrayRuntime.context.filesDir, "xray-client-config.json")
            val workDir = xrayRuntime.context.filesDir.absolutePath
            val config = JSONObject().apply {
                put("log", JSONObject().apply {
                    put("loglevel", "warning")
                    put("access", "$workDir/xray-access.log")
                    put("error", "$workDir/xray-error.log")
                })
                put("inbounds", JSONArray().put(JSONObject().apply {
                    put("tag", "local-http-proxy")
                    put("listen", "127.0.0.1")
                    val proxyPort = XrayProxyManager.proxyPort
                    // Throws IllegalStateException if getProxyPort has not assigned a port yet.
                    check(proxyPort in LOCAL_PROXY_PORT_MIN..LOCAL_PROXY_PORT_MAX) { "Proxy port is not assigned" }
                    put("port", proxyPort)
                    put("protocol", "http")
                    put("settings", JSONObject())
                }))
                put("outbounds", JSONArray().put(JSONObject().apply {
                    put("tag", "tunnel-out")
                    put("protocol", "hysteria")
                    put("settings", JSONObject().apply {
                        put("version", 2)
                        put("address", HysteriaServer.address)
                        put("port", HysteriaServer.port)
                    })
                    put("streamSettings", JSONObject().apply {
                        put("network", "hysteria")
                        put("security", "tls")
                        put("tlsSettings", JSONObject().apply {
                            put("serverName", HysteriaServer.serverName)
                            put("allowInsecure", false)
                            // The certificate pin is added only when one is set; otherwise only
                            // normal TLS validation applies.
                            if (HysteriaServer.pinnedSha256.isNotBlank()) put("pinnedPeerCertSha256", HysteriaServer.pinnedSha256)
                            put("alpn", JSONArray().put("h3"))
                        })
                        put("hysteriaSettings", JSONObject().apply {
                            put("version", 2)
                            put("auth", "HYSTERIA_AUTH_PLACEHOLDER")
                            put("udpIdleTimeout", 60L)
                            put("masquerade", JSONObject().apply {
                                put("type", "string")
                                put("content", "ok")
                                put("statusCode", 200)
                                put("headers", JSONObject(HysteriaServer.masqueradeHeaders))
                            })
                        })
                        put("finalmask", JSONObject().apply {
                            put("quicParams", JSONObject().apply {
                                put("congestion", "force-brutal")
                                put("brutalUp", "100 mbps")
                                put("brutalDown", "100 mbps")
                                // 8388608 bytes is 8 MiB per stream, and 20971520 bytes is 20 MiB
                                // per connection.
                                put("initStreamReceiveWindow", 8388608)
                                put("maxStreamReceiveWindow", 8388608)
                                put("initConnectionReceiveWindow", 20971520)
                                put("maxConnectionReceiveWindow", 20971520)
                                put("maxIdleTimeout", 30)
                                put("keepAlivePeriod", 30)
                                put("disablePathMTUDiscovery", false)
                                put("maxIncomingStreams", 1024)
                            })
                        })
                    })
                }))
                put("routing", JSONObject().apply {
                    put("domainStrategy", "AsIs")
                    put("rules", JSONArray())
                })
            }
            // The config file is overwritten on each start, and runCore receives its absolute
            // path.
            configFile.outputStream().use { output ->
                output.write(config.toString().toByteArray())
            }
            val configPath = configFile.absolutePath
            val thread = Thread(
                { xrayRuntime.runCore(configPath) },
                "xray-runtime",
            )
            // A second check under the lock: another caller may have started the core since the
            // first read. Only one caller records its thread and sets running; a losing caller's
            // thread is never started and counts as success.
            val alreadyStarted = synchronized(xrayRuntime) {
                if (xrayRuntime.running) {
                    true
                } else {
                    xrayRuntime.thread = thread
                    xrayRuntime.running = true
                    false
                }
            }
            if (!alreadyStarted) {
                // If Thread.start throws, running is reset. thread is cleared only if it still
                // refers to this thread, so a newer runtime thread is not erased.
                val startedInBackground = runCatching { thread.start() }.isSuccess
                if (!startedInBackground) {
                    synchronized(xrayRuntime) {
                        xrayRuntime.running = false
                        if (xrayRuntime.thread === thread) xrayRuntime.thread = null
                    }
                }
                startedInBackground
            } else {
                true
            }
        }
        // A failed start clears activeConfigKey so no caller treats the proxy as up.
        if (!startedNow) {
            activeConfigKey = null
            return false
        }
        // Wait up to 15 x 200 ms for the local proxy to accept connections.
        repeat(15) {
            // activeConfigKey is set as soon as the port accepts a connection, which may be
            // earlier than the full 3 s.
            if (sharedInstance.isProxyPortOpen()) {
                activeConfigKey = seedConfigKey
                if (replacingActive) {
                    xrayRuntime.notifyStateChanged()
                } else {
                    xrayRuntime.notifyStateChanged()
                }
                return true
            }
            Thread.sleep(200)
        }
        // A final check after about 3 s of polling either records or clears the key, and listeners
        // are notified either way.
        val portOpen = isProxyPortOpen()
        activeConfigKey = if (portOpen) seedConfigKey else null
        xrayRuntime.notifyStateChanged()
        return portOpen
    }

    companion object {
        /**
         * All port checks in this file go through sharedInstance.
         */
        val sharedInstance = XrayProxyManager()
        val spareInstance = XrayProxyManager()
        private const val LOCAL_PROXY_PORT_MIN = 49152
        private const val LOCAL_PROXY_PORT_MAX = 65535
        /**
         * 65535 - 49152 + 1 = 16384 candidate ports.
         */
        private const val LOCAL_PROXY_PORT_RANGE = LOCAL_PROXY_PORT_MAX - LOCAL_PROXY_PORT_MIN + 1
        /**
         * Fields found on the first setResourcesXdpi scan, reused by every later call.
         */
        var overriddenDisplayFields: ArrayList<Field>? = null
        @Volatile var runtime: XrayRuntime? = null
        /**
         * The key whose server config last parsed successfully; it is compared against each new
         * key to skip refetching.
         */
        @Volatile var loadedConfigKey: String? = null
        /**
         * The key whose proxy was last confirmed listening; it is null after any failed or pending
         * start.
         */
        @Volatile var activeConfigKey: String? = null
        // The local proxy port; 0 until getProxyPort assigns one.
        @Volatile var proxyPort = 0

        /**
         * Shares the companion monitor with getProxyPort. The "proxyAddress" argument only appears
         * in the error message if assignment fails.
         */
        @get:Synchronized
        val proxyUrl: String get() = "http://127.0.0.1:${getProxyPort("proxyAddress")}"

        @Synchronized
        fun getProxyPort(seedConfigKey: String): Int {
            val existingPort = proxyPort
            // Once a port is assigned it is reused for the rest of the process; no new probe runs.
            if (existingPort in LOCAL_PROXY_PORT_MIN..LOCAL_PROXY_PORT_MAX) return existingPort
            return try {
                sharedInstance.findFreePort().also { port ->
                    require(port in LOCAL_PROXY_PORT_MIN..LOCAL_PROXY_PORT_MAX) {
                        "Proxy port must be in $LOCAL_PROXY_PORT_MIN..$LOCAL_PROXY_PORT_MAX"
                    }
                    proxyPort = port
                }
            } catch (error: Throwable) {
                // Any failure, including findFreePort exhausting the range, is rethrown as
                // IllegalStateException naming the key.
                throw IllegalStateException("Unable to assign local proxy port for $seedConfigKey", error)
            }
        }

        /**
         * The whole sync runs under the companion monitor, so concurrent calls are serialized. The
         * nested getProxyPort call re-enters the same lock.
         */
        @Synchronized
        @Throws(IOException::class, InterruptedException::class, JSONException::class)
        fun syncProxyConfig(appContext: Context, seedConfigKey: String): Boolean {
            val context = appContext.applicationContext
            val previousActiveKey = activeConfigKey
            if (loadedConfigKey != seedConfigKey) {
                // Fetch errors are ignored. Only a successful parse marks the key as loaded;
                // otherwise the method returns false.
                runCatching { RemoteConfigLoader.fetchRemoteConfig() }
                runCatching {
                    ServerConfigParser.parse(seedConfigKey)
                }.onSuccess {
                    loadedConfigKey = seedConfigKey
                }
                if (loadedConfigKey != seedConfigKey) return false
            }
            // A port that cannot be assigned ends the sync with false rather than an exception.
            if (runCatching { getProxyPort(seedConfigKey) }.isFailure) return false
            // A single runtime is created lazily with the application context and reused for every
            // later sync.
            val xrayRuntime = runtime ?: XrayRuntime(context).also { runtime = it }
            // When switching to a different key, the old runtime must be active, and its port must
            // close before a replacement starts.
            if (previousActiveKey != null && previousActiveKey != seedConfigKey) {
                if (!XrayRuntime.isActive(xrayRuntime)) return false
                // Wait up to 15 x 200 ms for the previous proxy to go down.
                var previousPortClosed = false
                for (attempt in 0 until 15) {
                    if (!sharedInstance.isProxyPortOpen()) {
                        previousPortClosed = true
                        break
                    }
                    Thread.sleep(200)
                }
                // After 15 polls (about 3 s), one more check. If the port is still open, the
                // switch is abandoned.
                if (!previousPortClosed && sharedInstance.isProxyPortOpen()) return false
                activeConfigKey = null
                return sharedInstance.startRuntime(xrayRuntime, seedConfigKey, true)
            }
            // The same key is already active and listening, so listeners are notified without
            // restarting anything.
            if (activeConfigKey == seedConfigKey && sharedInstance.isProxyPortOpen()) {
                xrayRuntime.notifyStateChanged()
                return true
            }
            return sharedInstance.startRuntime(xrayRuntime, seedConfigKey, false)
        }

        /**
         * Example: heightPixels 1440 gives 72 * 1440 / 720 = 144 xdpi.
         */
        fun applyHeightScale(resources: Resources): Resources {
            setResourcesXdpi(
                resources,
                72f * (resources.getDisplayMetrics().heightPixels + 0) / 720f
            )
            return resources
        }

        /**
         * Example: widthPixels 2560 gives 72 * 2560 / 1280 = 144 xdpi.
         */
        fun applyWidthScale(resources: Resources): Resources {
            setResourcesXdpi(
                resources,
                72f * resources.getDisplayMetrics().widthPixels / 1280f
            )
            return resources
        }

        // Sets xdpi on every DisplayMetrics held by the Resources class hierarchy; the found fields are cached.
        fun setResourcesXdpi(resources: Resources, xdpi: Float) {
            // Both the given Resources and the application's Resources are updated directly,
            // before any reflection.
            resources.displayMetrics.xdpi = xdpi
            Utils.getApp().resources.displayMetrics.xdpi = xdpi
            val cachedFields = overriddenDisplayFields
            if (cachedFields == null) {
                val fields = ArrayList<Field>()
                // The cache is published before the scan, so it holds only the fields of the first
                // Resources class seen, and later calls reuse them whatever class they receive.
                overriddenDisplayFields = fields
                var currentClass: Class<*>? = resources.javaClass
                while (true) {
                    currentClass ?: break
                    val declaredFields: Array<Field>? = currentClass.declaredFields
                    // The walk stops at the first class that declares no fields, even if
                    // superclasses remain.
                    if (declaredFields == null || declaredFields.isEmpty()) break
                    for (field in declaredFields) {
                        // Matches fields typed DisplayMetrics or any supertype of it. A value that
                        // is not DisplayMetrics fails the cast, is caught, and is skipped.
                        if (field.type.isAssignableFrom(DisplayMetrics::class.java)) {
                            field.isAccessible = true
                            val displayMetrics = try {
                                field.get(resources) as DisplayMetrics?
                            } catch (e: Exception) {
                                null
                            } ?: continue
                            fields.add(field)
                            displayMetrics.xdpi = xdpi
                        }
                    }
                    currentClass = currentClass.superclass
                }
            } else {
                cachedFields.forEach { field ->
                    try {
                        (field.get(resources) as DisplayMetrics?)?.xdpi = xdpi
                    } catch (e: Exception) {
                        // A failing field is logged, and the remaining cached fields are still
                        // updated.
                        e.printStackTrace()
                    }
                }
            }
        }

        val OPUS_SAMPLE_RATES = intArrayOf(48000, 44100, 32000)
        val OPUS_LOW_OVERHEAD_SAMPLE_RATES = intArrayOf(24000, 22050, 16000)
        val CHANNEL_COUNTS_BY_CODE = intArrayOf(2, 1, 2, 3, 3, 4, 4, 5)
        val BITRATES_BY_CODE = intArrayOf(
            32, 40, 48, 56, 64, 80, 96, 112, 128, 160,
            192, 224, 256, 320, 384, 448, 512, 576, 640
        )

        val OPUS_FRAME_SIZES = intArrayOf(
            69, 87, 104, 121, 139, 174, 208, 243, 278, 348,
            417, 487, 557, 696, 835, 975, 1114, 1253, 1393
        )

        val NAL_START_CODE = byteArrayOf(0, 0, 0, 1)
        val AUDIO_OBJECT_TYPES = intArrayOf(1, 2, 3, 6)
        val AAC_SAMPLE_RATES = intArrayOf(
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350
        )
        /**
         * Indexed by the 4-bit channel configuration; -1 marks values that
         * parseAudioSpecificConfig rejects.
         */
        val AAC_CHANNEL_COUNTS = intArrayOf(0, 1, 2, 3, 4, 5, 6, 8, -1, -1, -1, 7, 8, -1, 8, -1)

        fun readAacSampleRate(bits: BitReader): Int {
            val index = bits.readBits(4)
            // Index 15 means an explicit 24-bit sample rate follows instead of a table entry.
            if (index == 0xF) return bits.readBits(24)
            // Indices 13 and 14 have no table entry and are rejected here.
            Checks.checkArgument(index < 13)
            return AAC_SAMPLE_RATES[index]
        }

        @Throws(FormatParseException::class)
        fun parseAudioSpecificConfig(bits: BitReader, forceSkipDecoderConfig: Boolean): Pair<Int, Int> {
            var objectType = bits.readBits(5)
            // 31 is an escape value: the real type is 32 plus the next 6 bits, so 6 bits of 10
            // give 42.
            if (objectType == 31) objectType = 32 + bits.readBits(6)
            var sampleRate = readAacSampleRate(bits)
            var channelConfig = bits.readBits(4)
            // For types 5 and 29, a second sample rate and object type follow. The second rate
            // replaces the first, and type 22 also rereads the channel configuration.
            if (objectType == 5 || objectType == 29) {
                sampleRate = readAacSampleRate(bits)
                val extensionType = bits.readBits(5)
                objectType = if (extensionType == 31) 32 + bits.readBits(6) else extensionType
                if (objectType == 22) channelConfig = bits.readBits(4)
            }

            // When set, the parser walks the GASpecificConfig bits (frame length, optional 14-bit
            // core coder delay, extension flag) only to validate the object type and epConfig;
            // their values are discarded.
            if (forceSkipDecoderConfig) {
                when (objectType) {
                    1, 2, 3, 4, 6, 7, 17, 19, 20, 21, 22, 23 -> {
                        bits.skipBits(1)
                        if (bits.readBit()) bits.skipBits(14)
                        val extensionFlag = bits.readBit()
                        // A channel configuration of 0 is not supported on this path.
                        if (channelConfig == 0) throw UnsupportedOperationException()
                        if (objectType == 6 || objectType == 20) bits.skipBits(3)
                        if (extensionFlag) {
                            if (objectType == 22) bits.skipBits(16)
                            if (objectType == 17 || objectType == 19 || objectType == 20 || objectType == 23) bits.skipBits(3)
                            bits.skipBits(1)
                        }
                        when (objectType) {
                            17, 19, 20, 21, 22, 23 -> {
                                val epConfig = bits.readBits(2)
                                // epConfig values 2 and 3 are rejected; 0 and 1 pass.
                                if (epConfig == 2 || epConfig == 3) throw FormatParseException("Unsupported epConfig: $epConfig")
                            }
                        }
                    }
                    else -> throw FormatParseException("Unsupported audio object type: $objectType")
                }
            }

            // channelConfig is 4 bits, so the index is always 0..15 and in bounds. For example, 7
            // maps to 8 channels, while 8 maps to -1 and fails the check below.
            val channelCount = AAC_CHANNEL_COUNTS[channelConfig]
            Checks.checkArgument(channelCount != -1)
            return Pair.create(sampleRate, channelCount)
        }
    }
}
