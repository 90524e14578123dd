/*
 * Runs block on the receiver only when condition holds, and always returns the receiver for
 * chaining.
 */
package com.solneto.btsearch.ext

fun <T> T.applyIf(condition: Boolean, block: T.() -> Unit) = apply { if (condition) block(this) }
