/*
 * Drives an in-app update screen: the view observes the LiveData fields, and a DownloadController
 * does the actual download and install. Callers set activity, downloadController and updateUrl
 * before calling invokeInAppUpdate. Starting or retrying resets progress to 0, shows the
 * downloading layout, then collects progress values from the controller's flow on viewModelScope.
 * The controller's error callback reveals the retry button, a value of 100 shows the completed
 * layout, and the install button hands the file back to the controller.
 */
package ru.alrevo.mobile.content.a_splash.app_update

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch

class UpdateViewModel @Inject constructor() : ViewModel() {

    var activity: Activity? = null
    var downloadController: DownloadController? = null
    var updateUrl: String = ""

    val isForceUpdateDialog = MutableLiveData<Boolean>()
    val updateButtonTitle = MutableLiveData<String>()
    val title = MutableLiveData<String>()
    val description = MutableLiveData<String>()

    val isRetryButtonShow = MutableLiveData(false)
    val isDownloadingLayoutShows = MutableLiveData(false)
    val isDownloadCompletedLayoutShows = MutableLiveData(false)

    val downloadingProgress = MutableLiveData(0)

    fun invokeInAppUpdate() {
        startDownloading()
    }

    fun onCancelButtonClicked() {
        downloadController?.removeDownloading()
    }

    fun onRetryButtonClicked() {
        downloadController?.removeDownloading()
        isRetryButtonShow.postValue(false)
        startDownloading()
    }

    private fun startDownloading() {
        downloadingProgress.postValue(0)
        isDownloadingLayoutShows.postValue(true)
        viewModelScope.launch {
            activity?.let {
                downloadController?.setActivityContext(it)
            }

            // Appending the current time as a query parameter gives every attempt, including
            // retries, a distinct URL.
            val updateUrl = "$updateUrl?time=${System.currentTimeMillis()}"
            // Without a controller the coroutine ends here, so the downloading layout stays
            // visible with progress 0.
            downloadController ?: return@launch
            val flow = downloadController?.enqueueDownload(updateUrl, onError = {
                isRetryButtonShow.postValue(true)
            }) ?: return@launch

            flow.collect {
                downloadingProgress.postValue(it)

                if (it == 100) {
                    isDownloadCompletedLayoutShows.postValue(true)
                }
            }
        }
    }

    fun onInstallButtonClicked() {
        downloadController?.installApkFile()
    }

}
