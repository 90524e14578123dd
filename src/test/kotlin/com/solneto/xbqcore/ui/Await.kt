package com.solneto.xbqcore.ui

import stubs.host.AppLauncher

/** Idles the main looper (where LiveData posts land) until [done] holds; fails after 15 s. */
fun waitUntil(done: () -> Boolean) = check(AppLauncher.waitFor(done = done)) { "condition not met in 15 s" }
