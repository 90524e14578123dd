/*
 * Hands out one shared MovieInter, a MovieInterImpl built lazily on the first getMovieInter call;
 * init and downloadJarIfNeed have empty bodies.
 */
package com.solneto.btsearch

import android.content.Context

import com.haobo.btmovieiter.MovieInter
import com.haobo.btmovieiter.MovieInterImpl

/**
 * 影视源。影视源 com.haobo.btmovieiter 随应用打包，不用从服务器下载 jar。
 */
object MovieInterFactory {
    private val movieInterImpl: MovieInter by lazy { MovieInterImpl() }

    fun init(context: Context?) {
        // 影视源随应用打包，无需准备目录
    }

    fun downloadJarIfNeed() {
        // 影视源随应用打包，没有要下载的 jar
    }

    fun getMovieInter(): MovieInter = movieInterImpl
}
