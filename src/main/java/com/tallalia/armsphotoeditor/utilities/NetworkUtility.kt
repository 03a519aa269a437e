package com.tallalia.armsphotoeditor.utilities

import java.net.URL
import java.net.URLConnection

/**
 * Opens each queued URL on a background thread. The response body is never read.
 */
class NetworkUtility {

    private val urlList = ArrayList<String>()
    // Takes the first queued URL and opens a connection to it.
    private val runnable = object : Runnable{

        override fun run() {

                // First-in, first-out: each run takes and removes one URL from the head.
                val urlSt = synchronized(urlList) { urlList.removeAt(0) }
            val url = URL(urlSt)
            val connection:URLConnection = url.openConnection()
            connection.doOutput = true
            connection.connect()

            connection.getInputStream().close()
        }
    }

    fun addToQueue(stUrl:String) {

        synchronized(urlList) { urlList.add(stUrl) }

        // A thread runs once, so each queued URL gets a thread of its own.
        Thread(runnable).start()
    }

    interface NetworkListener {
    }

    /**
     * One shared instance, created lazily on first access.
     */
    companion object {
        private var networkUtility:NetworkUtility? = null
        val instance:NetworkUtility
        get() {
            if(networkUtility == null)
                networkUtility = NetworkUtility()

            return networkUtility!!
        }


    }

}
