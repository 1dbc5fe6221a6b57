/*
 * Subclasses Player without adding any state or behaviour, forwarding its three view constructors
 * so it can be created in code or inflated from XML.
 */
package com.dorrefen.live.me8.helper.ui.view

import android.content.Context
import android.util.AttributeSet
import com.fenrelor.Player

class SubVideoView:Player {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

}
