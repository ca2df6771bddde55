// Stand-in for the Google Mobile Ads SDK's AdActivity: shows the placeholder interstitial full screen with a close control.
package com.google.android.gms.ads

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdActivity : Activity() {
    private var ad: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike the SDK's AdActivity, which shows the loaded ad's own content, this shows a fixed
        // "Test ad" label and a Close button, and finishes at once when no interstitial is
        // showing.
        val ad = InterstitialAd.showing ?: return finish()
        this.ad = ad
        val root = FrameLayout(this).apply { setBackgroundColor(Color.DKGRAY) }
        root.addView(TextView(this).apply {
            text = "Test ad"
            textSize = 28f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setOnClickListener { ad.onClicked() }
        }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        root.addView(Button(this).apply {
            id = android.R.id.closeButton
            text = "Close"
            setOnClickListener { finish() }
        }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        if (savedInstanceState == null) ad.onShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) ad?.onDismissed()
    }
}
