// A small replacement for com.afollestad:recyclical (SelectionStateProvider), which is not served; written from the app's callers.
package com.afollestad.recyclical.viewholder

/** Receiver of click callbacks: the item that was clicked. */
class SelectionStateProvider<IT : Any>(val item: IT)
