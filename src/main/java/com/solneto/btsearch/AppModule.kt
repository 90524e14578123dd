/*
 * Declares the Koin graph loaded at startup: one database built from the Android context, one
 * repository over it, one MovieInterFactory instance, a new LoadingObserver for each request, and
 * four view models, each resolved with get().
 */
package com.solneto.btsearch

import android.content.Context
import com.solneto.btsearch.db.DataRepository
import com.solneto.btsearch.db.DatabaseFactory
import com.solneto.btsearch.ui.misc.LoadingObserver
import com.solneto.btsearch.viewmodel.DownloadViewModel
import com.solneto.btsearch.viewmodel.FavoriteViewModel
import com.solneto.btsearch.viewmodel.HistoryViewModel
import com.solneto.btsearch.viewmodel.MovieViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module

var appModule = module {
    single { DatabaseFactory().createDatabase(get()) }
    single { DataRepository(get()) }
    // AppModuleInit calls MovieInterFactory.init before BTApp calls startKoin with this module.
    single { MovieInterFactory.getMovieInter() }
    // the context is passed in as a definition parameter
    factory { (context: Context) -> LoadingObserver(context) } bind LoadingObserver::class
    viewModel { DownloadViewModel(get()) }
    viewModel { FavoriteViewModel(get()) }
    viewModel { MovieViewModel(get()) }
    viewModel { HistoryViewModel(get()) }
}
