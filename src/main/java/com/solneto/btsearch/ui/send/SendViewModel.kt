/*
 * Holds a fixed placeholder string in LiveData, exposed read-only so only this class can change
 * it.
 */
package com.solneto.btsearch.ui.send

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SendViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is send Fragment"
    }
    val text: LiveData<String> = _text
}
