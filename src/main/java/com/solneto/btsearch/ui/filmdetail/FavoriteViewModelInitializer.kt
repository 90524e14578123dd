/*
 * Creates a FavoriteViewModel on demand. Each call asks Koin for the model bound to the given
 * lifecycle owner and passes the optional qualifier and parameter definition through unchanged.
 */
package com.solneto.btsearch.ui.filmdetail

import androidx.lifecycle.LifecycleOwner
import com.solneto.btsearch.viewmodel.FavoriteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class FavoriteViewModelInitializer(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<FavoriteViewModel> {
    override fun invoke() =
        owner.getViewModel(FavoriteViewModel::class, qualifier, parameters)
}
