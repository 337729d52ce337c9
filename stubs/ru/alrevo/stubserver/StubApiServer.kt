// Stands in for the broker's API server: a small HTTP server on 127.0.0.1 for tests and the start command.
package ru.alrevo.stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: String
) {
    /** Fields of an urlencoded form body or of a JSON object body. */
    fun form(): Map<String, String> {
        val text = body.trim()
        if (text.startsWith("{")) {
            return try {
                JsonParser.parseString(text).asJsonObject.entrySet().associate { (key, value) ->
                    key to if (value.isJsonPrimitive) value.asString else value.toString()
                }
            } catch (e: Exception) {
                emptyMap()
            }
        }
        return parsePairs(text)
    }

    /** Header lookup ignoring case. */
    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value
}

class StubResponse(val code: Int, val body: String, val contentType: String = "application/json")

class StubApiServer(val settings: MutableMap<String, String> = mutableMapOf()) {

    val state: MutableMap<String, Any> = ConcurrentHashMap()

    private class Route(val method: String, val regex: Regex, val handler: (StubRequest) -> StubResponse)

    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server?.address?.port ?: error("server not started")}/"

    fun route(method: String, pathRegex: String, handler: (StubRequest) -> StubResponse) {
        synchronized(routes) { routes.add(Route(method.uppercase(), Regex(pathRegex), handler)) }
    }

    fun start(): StubApiServer {
        installSdkRoutes()
        installAccountRoutes(this)
        installPaymentRoutes(this)
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        httpServer.createContext("/") { exchange -> serve(exchange) }
        val threads = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stub-api").apply { isDaemon = true } }
        httpServer.executor = threads
        httpServer.start()
        executor = threads
        server = httpServer
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdown()
        executor = null
    }

    /**
     * JSON object of EnvironmentConstants.EnvironmentUrl names to values, pointing every host of the
     * custom environment at this server.
     */
    fun customEnvironmentUrls(): String {
        val hostPath = baseUrl.removePrefix("http://")
        val urls = JsonObject().apply {
            addProperty("WEB_VIEW_URL", baseUrl.removeSuffix("/"))
            addProperty("PERSONAL_ACCOUNT_URL", baseUrl)
            addProperty("MOB_STAT_PROTOCOL", "http")
            addProperty("MOB_STAT_HOST", hostPath)
            addProperty("MOB_STAT_VERSION", "v1")
            addProperty("BACK_PROTOCOL", "http")
            addProperty("BACK_HOST", hostPath)
            addProperty("BACK_API_VERSION", "v1")
            addProperty("NOTIFY_API_URL", "${hostPath}notifier")
            addProperty("NOTIFY_API_VERSION", "v1")
        }
        return urls.toString()
    }

    private fun serve(exchange: HttpExchange) {
        val response = try {
            val uri = exchange.requestURI
            val request = StubRequest(
                method = exchange.requestMethod.uppercase(),
                path = uri.rawPath,
                query = parsePairs(uri.rawQuery ?: ""),
                headers = exchange.requestHeaders.entries.associate { (key, values) -> key to values.joinToString(",") },
                body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            )
            val route = synchronized(routes) {
                routes.firstOrNull { it.method == request.method && it.regex.matches(request.path) }
            }
            route?.handler?.invoke(request) ?: StubResponse(404, error("not_found", "No route for ${request.path}"))
        } catch (e: Exception) {
            StubResponse(500, error("internal_error", e.toString()))
        }
        // A binary answer names the file to send.
        val file = File(response.body).takeIf { response.contentType == BINARY && it.isFile }
        val bytes = if (file != null) {
            file.readBytes()
        } else {
            response.body.toByteArray(Charsets.UTF_8)
        }
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun installSdkRoutes() {
        state.putIfAbsent(STATE_TOKENS, mutableListOf<Map<String, String>>())
        state.putIfAbsent(STATE_REMOTE_CONFIG, ConcurrentHashMap(
            settings.filterKeys { it.startsWith(REMOTE_CONFIG_PREFIX) }
                .mapKeys { it.key.removePrefix(REMOTE_CONFIG_PREFIX) }
        ))

        // Version check (also the host-search ping): compares the app version from the request
        // with the latest and minimum versions in the settings.
        route("GET", "(/.*)?/[A-Za-z_-]+/mobile/version/?") { request -> versionAnswer(request) }

        // The update file named by the settings (download_file), or a small generated one.
        route("GET", "/download/.+") { request ->
            val file = settings[DOWNLOAD_FILE]?.let { File(it) }?.takeIf { it.isFile }
                ?: File.createTempFile("update", ".apk").apply {
                    deleteOnExit()
                    // With no download_file setting, the answer is a generated file of 64 KiB of
                    // repeating bytes 0 to 255, not an installable APK of the kind the update URL
                    // names.
                    writeBytes(ByteArray(DEFAULT_DOWNLOAD_SIZE) { (it % 256).toByte() })
                }
            state["downloads"] = ((state["downloads"] as? Int) ?: 0) + 1
            state["last_download_path"] = request.path
            StubResponse(200, file.absolutePath, BINARY)
        }

        // Push-token registration (mobstat).
        route("POST", ".*/mobstat/token/?") { request ->
            val form = request.form()
            val token = form["token"].orEmpty()
            if (token.isEmpty()) {
                StubResponse(400, error("validation_error", "token is required"))
            } else {
                @Suppress("UNCHECKED_CAST")
                val tokens = state[STATE_TOKENS] as MutableList<Map<String, String>>
                synchronized(tokens) {
                    tokens.add(form + ("installation_id" to (request.header("x-appinstallationid") ?: "")))
                }
                StubResponse(200, """{"status":"ok","result":{"registered":${tokens.size}}}""")
            }
        }

        // Remote-config values fetched by the AGConnect stand-in.
        route("GET", "/remote-config/?") { _ ->
            @Suppress("UNCHECKED_CAST")
            val values = state[STATE_REMOTE_CONFIG] as Map<String, Any>
            StubResponse(200, gson.toJson(values))
        }
    }

    private fun versionAnswer(request: StubRequest): StubResponse {
        val appVersion = request.query["version"]
            ?: request.header("User-Agent")?.let { VERSION_REGEX.find(it)?.value }
            ?: return StubResponse(400, error("validation_error", "app version is missing"))
        // With no latest_version setting, the latest version is taken to be the app's own, so code
        // 1 never comes back. With minimum "0", code 2 never comes back either, so such an answer
        // is always 0 and never offers an update.
        val latest = settings["latest_version"] ?: appVersion
        val minimum = settings["minimum_version"] ?: "0"
        val code = when {
            compareVersions(appVersion, minimum) < 0 -> 2
            compareVersions(appVersion, latest) < 0 -> 1
            else -> 0
        }
        val result = JsonObject().apply {
            addProperty("code", code)
            if (code != 0) {
                addProperty("title", settings["update_title"] ?: "Update available")
                addProperty("description", settings["update_text"] ?: "Version $latest is available.")
                addProperty("button_title", settings["update_button_title"] ?: "Update")
                addProperty("url", settings["download_url"] ?: "${baseUrl}download/app-$latest.apk")
            }
        }
        state["last_version_check"] = appVersion
        return StubResponse(200, JsonObject().apply {
            addProperty("status", "ok")
            add("result", result)
        }.toString())
    }

    companion object {
        const val STATE_TOKENS = "registered_tokens"
        const val STATE_REMOTE_CONFIG = "remote_config"
        /** Settings keys with this prefix seed the remote-config values. */
        const val REMOTE_CONFIG_PREFIX = "remote_config."
        const val DOWNLOAD_FILE = "download_file"
        const val BINARY = "application/octet-stream"
        private const val DEFAULT_DOWNLOAD_SIZE = 64 * 1024
        private val VERSION_REGEX = Regex("\\d+(\\.\\d+)+")
        private val gson = Gson()

        fun error(code: String, text: String): String = JsonObject().apply {
            addProperty("status", "error")
            addProperty("error", code)
            addProperty("text", text)
        }.toString()

        fun compareVersions(a: String, b: String): Int {
            val left = a.split('.').map { it.toIntOrNull() ?: 0 }
            val right = b.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(left.size, right.size)) {
                val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
                if (diff != 0) return diff
            }
            return 0
        }
    }
}

internal fun parsePairs(text: String): Map<String, String> =
    text.split("&").filter { it.isNotEmpty() }.associate { pair ->
        val key = pair.substringBefore("=")
        val value = pair.substringAfter("=", "")
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }
