/*
 * Streams an APK into one fixed file while emitting progress, then launches the system installer
 * on that file. enqueueDownload keeps its OkHttp call in a field. removeDownloading cancels that
 * call, and the flow's error handler reads it to tell a cancel from a failure. installApkFile
 * reads the file the download wrote, so it is meant to follow a flow that reached 100.
 */
package ru.alrevo.mobile.content.a_splash.app_update

import android.content.Context
import android.content.Intent
import android.os.Environment

import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import okhttp3.Call
import okhttp3.Request

import ru.alrevo.AlrevoSdk
import ru.alrevo.common.network.interceptors.ResponseModifierInterceptor

/**
 * Downloads the update APK through a client built from the SDK's into the app's download folder
 * and hands it to the package installer.
 */
class DownloadController(private val context: Context) {

    /**
     * When set, the installer starts from this context without FLAG_ACTIVITY_NEW_TASK; otherwise
     * the constructor's context is used with that flag.
     */
    private var activityContext: Context? = null
    /**
     * The latest download call, kept so removeDownloading can cancel it while execute blocks on
     * another thread.
     */
    private var call: Call? = null

    /**
     * Recomputed on each read: the app's external Downloads folder, or internal filesDir when
     * external storage is unavailable. Download, delete and install therefore all use the same
     * path.
     */
    private val apkFile: File
        get() = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir, APK_FILE_NAME)

    fun setActivityContext(context: Context) {
        activityContext = context
    }

    /**
     * Emits the progress 0..100; 100 means the file is complete. A failure calls [onError] and ends
     * the flow, a download cancelled by [removeDownloading] ends it silently.
     */
    fun enqueueDownload(url: String, onError: () -> Unit): Flow<Int> = flow {
        val request = Request.Builder().url(url).get().build()
        // The SDK's client without its 4xx-to-200 rewrite: an error page must not be saved as the APK.
        val client = AlrevoSdk.init(context).okHttpClient.newBuilder()
            .apply { interceptors().removeAll { it is ResponseModifierInterceptor } }.build()
        val newCall = client.newCall(request)
        call = newCall
        // Reported before the connection opens, so a collector sees 0 even if the request then
        // fails.
        emit(0)
        // Blocking; it runs on Dispatchers.IO because of flowOn below, and use closes the response
        // on every path.
        newCall.execute().use { response ->
            val body = response.body
            // A non-2xx response or a missing body becomes an IOException, which the catch turns
            // into onError.
            if (!response.isSuccessful || body == null) throw IOException("download failed: HTTP ${response.code}")
            // contentLength is -1 when the size is unknown; then no intermediate progress is
            // emitted, only 0 and 100.
            val total = body.contentLength()
            val file = apkFile
            file.parentFile?.mkdirs()
            var lastProgress = 0
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            // Long arithmetic avoids overflow for large files, and the cap keeps
                            // 100 for after the file is closed. Example: with total 1,000,000 and
                            // done 16,384 the result is 1; done equal to total gives 100, cut to
                            // 99.
                            val progress = (done * 100 / total).toInt().coerceAtMost(99)
                            // Only increases are emitted, so many 8 KiB reads of a large file
                            // don't repeat the same percentage.
                            if (progress > lastProgress) {
                                lastProgress = progress
                                emit(progress)
                            }
                        }
                    }
                }
            }
        }
        // Emitted only after both streams are closed, so 100 means the file is complete on disk.
        emit(100)
    }.flowOn(Dispatchers.IO).catch {
        // A cancel from removeDownloading makes execute or read throw, and isCanceled then hides
        // the error. Any other failure calls onError, and the flow ends without a further value.
        if (call?.isCanceled() != true) onError()
    }

    /**
     * Stops a running download and deletes what was written.
     */
    fun removeDownloading() {
        call?.cancel()
        // Deletes the fixed path whether or not a download was running.
        apkFile.delete()
    }

    fun installApkFile() {
        val starter = activityContext ?: context
        // The authority must name a FileProvider declared by the app whose paths cover apkFile, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, apkFile)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, APK_MIME_TYPE)
            // Lets the installer read the content URI without storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (activityContext == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        starter.startActivity(intent)
    }

    companion object {
        private const val APK_FILE_NAME = "update.apk"
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
        private const val FILE_PROVIDER_SUFFIX = ".updateprovider"
        private const val BUFFER_SIZE = 8 * 1024
    }
}
