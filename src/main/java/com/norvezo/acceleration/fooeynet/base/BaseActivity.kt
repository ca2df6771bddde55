/*
 * Fixes every subclass's startup order: platform setup first, then initView, then initData, so
 * data loading can use the views already built.
 */
package com.norvezo.acceleration.fooeynet.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()
}
