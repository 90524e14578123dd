/*
 * Adds nothing to BaseViewModel, so it fits as the view model type argument of BaseActivity when
 * only the loading LiveData is needed.
 */
package com.solneto.xbqcore.base;

public class EmptyViewModel extends BaseViewModel {
}
