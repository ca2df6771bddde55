package unnamed

import com.norvezo.acceleration.fooeynet.net.bean.HServerInfo
import com.norvezo.acceleration.fooeynet.net.bean.SNames

// A fresh copy, so the posted list is not the session's own list.
fun List<HServerInfo<SNames>>.toServerList(): ArrayList<HServerInfo<SNames>> = ArrayList(this)
