/*
 * Base activity that builds its view binding by reflection from the subclass's type argument, sets
 * it as the content view and then calls initViews. It also offers string-extra navigation and a
 * reusable loading dialog.
 */
package com.solnefen.cheji.pay

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Argument 0 is a Class only when the concrete activity directly extends BaseActivity with
        // a concrete binding type. Otherwise the cast throws and lands in the catch below.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            try {
                // inflate the binding class given as the type argument
                binding = (type.actualTypeArguments[0] as Class<VB>).getMethod(
                    "inflate",
                    LayoutInflater::class.java
                ).invoke(
                    null,
                    layoutInflater
                ) as VB
                setContentView(binding.root)
            } catch (e: Exception) {
                // If reflection fails, binding stays unset and setContentView is skipped, but
                // initViews still runs.
                e.printStackTrace()
            }
        }
        // Runs after setContentView, so subclasses can reach views through binding here.
        initViews()
    }

    abstract fun initViews()

    /**
     * 页面跳转
     */
    inline fun <reified T : AppCompatActivity> jumpToActivity(vararg params: Pair<String, String>) {
        val intent: Intent = Intent(this, T::class.java)
        // Each pair becomes one string extra, and a repeated key keeps the last value.
        params.forEach {
            intent.putExtra(it.first, it.second)
        }
        startActivity(intent)
    }

    /**
     * 显示加载Loading
     */
    fun showLoading() {
        // The dialog is built on the first call and reused by later calls.
        if (null == dialog) {
            dialog = ProgressDialog(this).apply {
                setMessage("loading...")
            }
        }
        dialog?.show()
    }

    /**
     * 隐藏Loading
     */
    fun dismissLoading() {
        dialog?.dismiss()
    }
}
