/*
 * Displays one native ad. setNativeAd throws away any earlier children, inflates ad_template,
 * applies the stored styles, fills in the headline and call to action, attaches the row and
 * registers those two views with the ad. Styles are read only while setNativeAd runs, so setStyles
 * must come first to affect the next ad.
 */
package com.norvezo.acceleration.fooeynet.adu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.norvezo.acceleration.fooeynet.R
import unnamed.AdStyles

// Shows one native ad: headline and call to action in the ad_template layout, styled by AdStyles.
class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var styles: AdStyles? = null

    fun setStyles(styles: AdStyles) {
        this.styles = styles
    }

    fun setNativeAd(nativeAd: NativeAd) {
        // Clearing first means repeated calls leave a single ad row, not a stack of them.
        removeAllViews()
        val root = LayoutInflater.from(context).inflate(R.layout.ad_template, this, false) as LinearLayout
        styles?.let { s ->
            s.background?.let { root.background = it }
            // Layout 1 = small (one row), otherwise medium (stacked).
            root.orientation = if (s.layout == 1) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }
        val headline = root.findViewById<TextView>(R.id.adHeadline)
        val action = root.findViewById<TextView>(R.id.adCallToAction)
        headline.text = nativeAd.headline
        action.text = nativeAd.callToAction
        addView(root)
        nativeAd.registerView(headline, action)
    }
}
