// Stand-in for the project's web services (the releases list, the donor page and the release
// download): a small HTTP server on 127.0.0.1 that serves the files of one folder (stubs/http).
// Each served text file has "{base}" replaced by the server's own address, so the links it lists
// point back at it. Tests and runs point the code at it through the URL settings.
package localhttp

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class LocalHttpServer(private val root: File) {
    private var server: HttpServer? = null

    /** Starts on a free port of 127.0.0.1 and returns the base address, e.g. http://127.0.0.1:40123 */
    fun start(): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        val base = "http://127.0.0.1:${s.address.port}"
        s.createContext("/") { ex ->
            val file = File(root, ex.requestURI.path.trimStart('/'))
            if (!file.isFile || !file.canonicalPath.startsWith(root.canonicalPath)) {
                ex.sendResponseHeaders(404, -1)
            } else {
                var body = file.readBytes()
                if (file.extension in setOf("json", "html", "txt")) {
                    body = String(body, Charsets.UTF_8).replace("{base}", base).toByteArray(Charsets.UTF_8)
                }
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            ex.close()
        }
        s.start()
        server = s
        return base
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
