/*
 * A view model that holds connection UI state and proxy node data, persisting node choices and
 * server sets in one MMKV store, "fyv_proxy_connection_info". fetchServerSetForNode asks the API
 * for the server set of the stored node id. ServerSetCallback caches a non-empty result, and
 * otherwise falls back to loadCachedServerSet, which reports failure only when no cached set
 * exists either. initServerList loads the node list into ConnectSession when it is empty and may
 * seed a default node. testServerListSpeed pings nodes concurrently and stores a delay-sorted
 * copy. LiveData fields are written with postValue so coroutine work can publish from background
 * threads.
 */
package com.norvezo.acceleration.fooeynet.fvm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.net.bean.HServerInfo
import com.norvezo.acceleration.fooeynet.net.bean.SNames
import com.norvezo.acceleration.fooeynet.net.bean.ServerSetInfo
import com.norvezo.acceleration.fooeynet.net.ext.debug
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.ConnectSession
import unnamed.appScope
import unnamed.toServerList
import java.io.BufferedReader
import java.io.InputStreamReader

class AppMainVm : ViewModel() {

    /**
     * Starts as DISCONNECTED and changes only when refreshConnectionState copies FooeyConfig.state
     * into it.
     */
    val connectionState = MutableLiveData<FooeyConfig.FYCState>(FooeyConfig.FYCState.DISCONNECTED)

    val serverSetLiveData = MutableLiveData<String>()

    /**
     * Posted true only after every started ping job has returned; nothing here resets it to false.
     */
    val speedTestDone = MutableLiveData<Boolean>()
    val serverList = MutableLiveData<List<HServerInfo<SNames>>>()

    fun fetchServerSetForNode(context: Context, apiCallback: FYApiRequest.ApiCallback<String>) {
        val mmkvInfo = MMKV.mmkvWithID("fyv_proxy_connection_info")
        // -1 marks that no node has been stored yet; initServerList writes a real id from the
        // first listed server.
        val nodeId = mmkvInfo.decodeLong("key_node_id", -1)
        if (nodeId != -1L) {
            FYApiRequest.getServerInfo(
                context,
                nodeId.toString(),
                ServerSetCallback(apiCallback, this, context)
            )
        } else {
            // The reason string is logged only if the cache is also empty.
            loadCachedServerSet(context, "Get_File_Error_NODE", apiCallback)
        }
    }

    private fun loadCachedServerSet(
        context: Context,
        reason: String,
        callback: FYApiRequest.ApiCallback<String>
    ) {
        val mmkv = MMKV.mmkvWithID("fyv_proxy_connection_info")
        val serverSet = mmkv.decodeString("key_server_set") ?: ""
        // A missing key and a stored empty string are treated alike, as no cache.
        if (serverSet.isNotEmpty()) {
            callback.onSuccess(serverSet)
        } else {
            FYApiRequest.logConnectEvent(context, 3, reason)
            callback.onFailed()
        }
    }

    /**
     * Adapts a ServerSetInfo response to the caller's String callback and keeps the view model so
     * both paths can reach the private cache fallback.
     */
    private class ServerSetCallback(private val apiCallback: FYApiRequest.ApiCallback<String>, private val vm: AppMainVm, private val context: Context) :
        FYApiRequest.ApiCallback<ServerSetInfo> {

        override fun onSuccess(data: ServerSetInfo) {
            val mmkv = MMKV.mmkvWithID("fyv_proxy_connection_info")
            val clientWord = data.clientWord
            // A null or empty clientWord counts as a failed fetch, so the previously cached set is
            // left untouched and used instead.
            if (!clientWord.isNullOrEmpty()) {
                mmkv.encode("key_server_id", data.machineId)
                mmkv.encode("key_server_set", clientWord)
                mmkv.encode("key_server_usage", data.usageRate)
                apiCallback.onSuccess(clientWord)
            } else {
                vm.loadCachedServerSet(context, "Get_File_Error_Success", apiCallback)
            }
        }

        override fun onFailed(e: Throwable?) {
            vm.loadCachedServerSet(context, "Get_File_Error_Failed: ${e?.message}", apiCallback)
        }
    }

    // Pings the host and reads the average round-trip time in ms; 500 when unavailable
    private fun pingHost(host: String): Int {
        var process: Process? = null
        try {
            // Sends 4 echo requests 0.2 s apart, each waiting at most 1 s for a reply.
            process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "4", "-i", "0.2", "-W", "1", host))
            val input = BufferedReader(
                InputStreamReader(
                    process.inputStream
                )
            )
            var line: String? = input.readLine()
            while (line != null) {
                if (line.contains("avg")) {
                    // For "rtt min/avg/max/mdev = 10.1/23.4/30.0/2.1 ms" the first '/' at or after
                    // index 20 is at 27, the next '.' is at 30, so substring gives "23". A line
                    // without a later '.' throws here and ends up returning 500.
                    val indexOfAvg = line.indexOf("/", 20)
                    val substring = line.substring(indexOfAvg + 1, line.indexOf(".", indexOfAvg))
                    return substring.toInt()
                }
                line = input.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Ends the process and closes its streams.
            process?.destroy()
        }
        // Reached when no line contains "avg" or on any exception, so unreachable hosts get a high
        // delay and sort behind responsive ones.
        return 500

    }

    fun initServerList(context: Context) {

        if (ConnectSession.getServerList().isNotEmpty()) {
            return
        }
        appScope.launch {
            val serverList = FYApiRequest.fetchServerList(context)
            if (!serverList.isNullOrEmpty()) {
                ConnectSession.saveServerList(ArrayList(serverList))
                val mmkv = MMKV.mmkvWithID("fyv_proxy_connection_info")
                // The stored node is replaced by the first list entry when none is stored or the
                // client is disconnected, so a selection is never changed while connected.
                if (mmkv.getLong(
                        "key_node_id", -1
                    ) == -1L
                    ||FooeyConfig.state == FooeyConfig.FYCState.DISCONNECTED) {
                    mmkv.encode("key_node_id", serverList[0].id)
                    mmkv.encode(
                        "key_node_name", serverList[0].nodeFyNames?.en
                    )
                    mmkv.encode(
                        "key_node_cty_iso", serverList[0].enTitle
                    )
                    mmkv.encode("key_node_ip", serverList[0].nodeFyIp)
                }
            }
            // Posts whatever ConnectSession holds, which stays empty if the fetch returned
            // nothing.
            this@AppMainVm.serverList.postValue(ConnectSession.getServerList())
        }
    }


    fun testServerListSpeed() {
        if (ConnectSession.getServerList().isEmpty()) {
            return
        }
        appScope.launch {
            val deferres = ArrayList<Deferred<Int>>()
            var count = 0
            for (serverInfo in ConnectSession.getServerList()) {
                val nodeFyIp = serverInfo.nodeFyIp
                if (nodeFyIp != null) {
                    ++count
                    // Each job sets the delay on its server object and returns 1, so the awaited
                    // sum equals count once all jobs finish.
                    deferres.add(async {
                        val delay = pingHost(nodeFyIp)
                        "$nodeFyIp === $delay".debug()
                        serverInfo.delay = delay
                        1
                    })
                }
            }
            var completes = 0
            for (d in deferres) {
                completes += d.await()
            }
            if (count == completes) {
                // Shallow copy: the list is new but holds the same server objects whose delay
                // fields were just updated.
                val tmpList = ArrayList(ConnectSession.getServerList())
                ConnectSession.setServerList(tmpList)
                val unsort = ArrayList(ConnectSession.getServerList())
                //排序
                if (unsort.size > 1) {
                    // Sorts ascending by delay; compareValues places null delays, such as servers
                    // without an IP, first.
                    unsort.sortWith(DelayComparator())
                }
                ConnectSession.setSortedServerList(unsort)
                speedTestDone.postValue(true)
            }
        }
    }

    private class DelayComparator : Comparator<HServerInfo<SNames>> {
        override fun compare(o1: HServerInfo<SNames>?, o2: HServerInfo<SNames>?): Int {
            return compareValues(o1?.delay, o2?.delay)
        }
    }

    fun refreshServerSet() {
        serverSetLiveData.postValue(ConnectSession.getServerSet())
    }

    fun setServerList(currServerList: List<HServerInfo<SNames>>) {
        serverList.postValue(currServerList.toServerList())
    }

    fun refreshConnectionState() {
        connectionState.postValue(FooeyConfig.state)
    }

}
