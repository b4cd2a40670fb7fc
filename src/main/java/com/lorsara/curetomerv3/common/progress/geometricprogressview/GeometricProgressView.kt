package com.lorsara.curetomerv3.common.progress.geometricprogressview

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * An indeterminate progress spinner.
 */
class GeometricProgressView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
