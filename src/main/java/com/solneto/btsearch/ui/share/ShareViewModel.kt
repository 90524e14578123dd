/*
 * Holds a fixed placeholder string in LiveData, exposed read-only so only this class can change
 * it.
 */
package com.solneto.btsearch.ui.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ShareViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is share Fragment"
    }
    val text: LiveData<String> = _text
}
