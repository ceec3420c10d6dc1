/*
 * Base view model that runs suspend work in viewModelScope or in a liveData builder. It publishes
 * LoadState, then SuccessState or ErrorState, to mStateLiveData for the activity to observe.
 * Cancellation goes to the optional cancel callback instead of an error state.
 */
package com.solnefen.cheji.pay

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /**
     * Activity获取
     */
    val mStateLiveData = MutableLiveData<StateActionEvent>()

    fun launch(
        cancel: ((Exception) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Assigning value directly works because viewModelScope runs on the main
                // dispatcher.
                mStateLiveData.value = LoadState
                block()
                mStateLiveData.value = SuccessState
            } catch (e: Exception) {
                // Coroutine cancellation throws this type on the JVM, so it skips ErrorState and
                // the state stays at LoadState.
                if (e is CancellationException) {
                    cancel?.invoke(e)
                    return@launch
                }
                mStateLiveData.value = ErrorState(e.message)
            }
        }
    }

    fun <T> emit(
        cancel: ((Exception) -> Unit)? = null,
        block: suspend LiveDataScope<T>.() -> T
    ): LiveData<T> =
        liveData {
            try {
                mStateLiveData.value = LoadState
                // Only the block's return value is emitted, so a failure leaves the returned
                // LiveData without a value.
                emit(
                    block()
                )
                mStateLiveData.value = SuccessState
            } catch (e: Exception) {
                if (e is CancellationException) {
                    cancel?.invoke(e)
                    return@liveData
                }
                mStateLiveData.value = ErrorState(e.message)
            }
        }
}
