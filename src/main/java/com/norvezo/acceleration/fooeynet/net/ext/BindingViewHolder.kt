/*
 * Declares a BaseViewHolder subclass that has a ViewBinding type parameter and adds no members.
 */
package com.norvezo.acceleration.fooeynet.net.ext

import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BindingViewHolder<VB : ViewBinding> protected constructor(view: android.view.View) : BaseViewHolder(view)
