/*
 * Turns an OkHttp response into a value of type T, picking the wrapper class to parse by the
 * request URL without its query string. Each known endpoint has its own wrapper and other URLs use
 * BHResponse; every result is copied into BaseResp so status, data and message are read the same
 * way. Status 200 with data returns it, 44444 ends the process, and anything else throws
 * ParseException.
 */
package unnamed

import com.norvezo.acceleration.fooeynet.net.bean.BHResponse
import com.norvezo.acceleration.fooeynet.net.bean.BaseResp
import com.norvezo.acceleration.fooeynet.net.bean.RspAds
import com.norvezo.acceleration.fooeynet.net.bean.RspApp
import com.norvezo.acceleration.fooeynet.net.bean.RspEvent
import com.norvezo.acceleration.fooeynet.net.bean.RspFeedback
import com.norvezo.acceleration.fooeynet.net.bean.RspIPValue
import com.norvezo.acceleration.fooeynet.net.bean.RspMap
import com.norvezo.acceleration.fooeynet.net.bean.RspServerConfig
import com.norvezo.acceleration.fooeynet.net.bean.RspServerInfo
import java.lang.reflect.Type
import kotlin.system.exitProcess
import okhttp3.Response
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser

/**
 * 接口响应数据解析
 */
class ApiResponseConverter<T>(type: Type) : TypeParser<T>(type) {
    override fun onParse(response: Response): T {
            val url =
                response.request().url().toString().let {
                    // The query string is cut off so the URL can match the FooeyAPI URLs
                    // exactly. For example, a URL ending in "app?id=1" is matched as "app".
                    val endIndex = it.indexOf("?")
                    it.substring(
                        0,
                        if (endIndex == -1) it.length else endIndex
                    )
                }
            // Branches are compared by string equality in order, so the URL must equal a FooeyAPI
            // value exactly, including scheme and host; any unmatched URL is parsed as BHResponse.
            val resp = when (url) {
                FooeyAPI.appConfigUrl() -> {
                    // types holds this parser's type arguments, so the wrapper's data field is
                    // parsed with the type behind T.
                    val rsp = response.convertTo(RspApp::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.adListUrl() -> {
                    val rsp = response.convertTo(RspAds::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.serverListUrl() -> {
                    val rsp = response.convertTo(RspServerInfo::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.serverSetUrl() -> {
                    val rsp = response.convertTo(RspServerConfig::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.feedbackUrl() -> {
                    val rsp = response.convertTo(RspFeedback::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.localIpUrl() ->{
                    val rsp = response.convertTo(RspMap::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.logEventUrl() ->{
                    val rsp = response.convertTo(RspEvent::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                FooeyAPI.ipValueUrl() ->{
                    val rsp = response.convertTo(RspIPValue::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
                else -> {
                    val rsp = response.convertTo(BHResponse::class, *types)
                    BaseResp(rsp.status, rsp.data, rsp.message)
                }
            }
            val data = resp.data
            val code = resp.status
            val msg = resp.message

            when (code) {
                // Status 200 without data still fails, so a null is never returned; the exception
                // then carries the code "200".
                200 -> {
                    // 业务成功时返回数据
                    if (data!=null){
                        // For a generic T this cast is not checked at runtime, so a payload of
                        // another type fails only where the caller uses it.
                        return data as T
                    }else{
                        throw ParseException(code.toString(), msg, response)
                    }
                }
                // 状态码44444时退出应用
                44444->{
                    // exitProcess never returns, so neither a value nor an error reaches the
                    // caller for this status.
                    exitProcess(0)
                }
                else -> {
                    // The numeric status becomes the string code, e.g. status 500 gives code "500"
                    // with the server message.
                    throw ParseException(code.toString(), msg, response)
                }
            }
    }
}
