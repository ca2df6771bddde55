/*
 * Binds each server entry into one list row. The row whose id matches the node id stored in MMKV
 * gets the selected background and icon, and every other row gets the default pair. Each row also
 * shows the entry's English name, loads a flag image from enTitle when one is present, and prints
 * the delay, capped and colored by range.
 */
package com.norvezo.acceleration.fooeynet.ui.xuanze

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.databinding.ItemXzBinding
import com.norvezo.acceleration.fooeynet.net.bean.HServerInfo
import com.norvezo.acceleration.fooeynet.net.bean.SNames
import unnamed.getViewBinding
import unnamed.loadImage

class XzAdapter : BaseQuickAdapter<HServerInfo<SNames>, BaseViewHolder>(R.layout.bm) {

    /**
     * This is read once, when the adapter is built, so highlighting follows the id stored at that
     * moment. If the key is missing, decodeLong returns 0.
     */
    private val currentNodeId = MMKV.mmkvWithID("fyv_proxy_connection_info").decodeLong("key_node_id")

    override fun convert(holder: BaseViewHolder, item: HServerInfo<SNames>) {
        val binding = holder.getViewBinding(ItemXzBinding::bind)

        if(item.id == currentNodeId){
            binding.itemBg.setBackgroundResource(R.drawable.by)
            binding.ivIcon.setImageResource(R.drawable.cu)
        }else{
            binding.itemBg.setBackgroundResource(R.drawable.bx)
            binding.ivIcon.setImageResource(R.drawable.cn)
        }

        binding.tvName.text = item.nodeFyNames?.en
        item.enTitle?.let {
            binding.ivFlag.loadImage(it)
        }

        binding.tvDelay.apply {
            // Displayed latency is capped at 460
            val ping = item.delay.let {
                if (it > 460) {
                    460
                } else {
                    it
                }
            }

            text = ping.toString()
            // The thresholds test the capped value. A delay of 120 gets the first color and 300
            // gets the second. A delay of 500 becomes 460, which is at least 380, so it gets the
            // third; every capped value therefore lands in the third color.
            if (ping < 250) {
                setTextColor(this@XzAdapter.context.resources.getColor(R.color.ax))
            } else if (ping < 380) {
                setTextColor(this@XzAdapter.context.resources.getColor(R.color.az))
            } else {
                setTextColor(this@XzAdapter.context.resources.getColor(R.color.b0))
            }
        }
    }
}
