/*
 * Main screen. When the system does not list the accessibility service as enabled, it shows a
 * dialog that cannot be cancelled. It shows a tappable text when the app is not exempt from
 * battery optimization, and it lists stored lock entries. Shared preferences hold the
 * "access_service" flag, which sets the dialog checkbox both at startup and when the access text
 * is tapped. The static isAccessibilityServiceEnabled check reads secure settings through whatever
 * Context it is given.
 */
package com.beldezo.chatlock.lock.activity

import databinding.ActivityBinding
import dialog.MainBinding
import database.LockDatabaseHelper
import app.lock.AccessibilityClickListener
import com.beldezo.chatlock.R
import com.beldezo.chatlock.lock.service.AccessibilityService
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import android.text.TextUtils.SimpleStringSplitter
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.ItemsAdapter

class MainActivity : AppCompatActivity() {

    lateinit var binding: ActivityBinding

    /**
     * Filled once in onCreate from the database and passed to the adapter as the same list
     * reference.
     */
    private val items: ArrayList<Any> = ArrayList()
    lateinit var sharedPreferences: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Binding of the most recently shown dialog; each showAccessibilityDialog call replaces it,
     * and it stays uninitialized until the first dialog is shown.
     */
    lateinit var dBinding: MainBinding

    companion object {

        @JvmField
        var sDialogShown = false

        @JvmStatic
        fun isAccessibilityServiceEnabled(context: Context): Boolean {
            // Matches the flattened form of an enabled service: package name, slash, fully
            // qualified class name, for example "pkg/pkg.lock.service.AccessibilityService".
            val expectedComponentName =
                context.packageName + "/" + AccessibilityService::class.java.name
            val enabledServicesSetting = try {
                Settings.Secure.getInt(context.contentResolver, "accessibility_enabled")
            } catch (e: SettingNotFoundException) {
                0 // Если не удалось получить значение, считаем, что настройки отключены
            }
            val colonSplitter = SimpleStringSplitter(':')
            // The per-service list is read only when the global accessibility switch is 1; a
            // missing setting or a 0 returns false without reading it.
            if (enabledServicesSetting == 1) {
                val settingValue = Settings.Secure.getString(
                    context.contentResolver,
                    "enabled_accessibility_services"
                )
                // The setting is a colon-separated list, for example "a/a.X:pkg/pkg.Y"; each entry
                // is compared ignoring case, and the first match returns true.
                if (settingValue != null && settingValue.isNotBlank()) {
                    colonSplitter.setString(settingValue)
                    while (colonSplitter.hasNext()) {
                        val componentName = colonSplitter.next()
                        if (componentName.equals(expectedComponentName, ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; the result callback does nothing.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        }

    fun showAccessibilityDialog(isChecked: Boolean) {
        // Создаем экземпляр Dialog и используем ViewBinding для инфляции макета
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) // Убираем заголовок окна
        // Each call inflates a fresh layout and builds a new Dialog; no earlier dialog is reused.
        val bindingMain = MainBinding.inflate(layoutInflater)
        // Устанавливаем встраиваемый макет в качестве содержимого диалогового окна
        dBinding = bindingMain
        dialog.setContentView(bindingMain.root)
        // Задаем размеры диалогового окна
        val window = dialog.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, // Ширина
            ViewGroup.LayoutParams.WRAP_CONTENT) // Высота

        // Отменяем возможность закрытия диалога с помощью кнопки "назад" и нажатия на затемненный фон
        dialog.setCancelable(false)
        // Устанавливаем состояние чекбокса
        bindingMain.checkboxAccept.isChecked = isChecked


        // Устанавливаем слушатель на кнопку "Отмена"
        bindingMain.btnCancel.setOnClickListener {
            dialog.dismiss() // Закрываем диалог
        }
        // Устанавливаем слушатель на кнопку "ОК"
        bindingMain.btnAccept.setOnClickListener(AccessibilityClickListener(this, dialog))
        dialog.show()
    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sharedPreferences = getSharedPreferences(resources.getString(R.string.sharefPrefName),
            MODE_PRIVATE
        )
        editor = sharedPreferences.edit()
        // Проверяем, включена ли служба Accessibility
        // This runs on every onCreate, including recreation, so the dialog reappears until the
        // service is enabled. The checkbox starts from the stored "access_service" flag.
        if (!MainActivity.isAccessibilityServiceEnabled(applicationContext)) {
            val isChecked = sharedPreferences.getBoolean("access_service", false)
            showAccessibilityDialog(isChecked)
        }
        val pm = getSystemService(POWER_SERVICE) as PowerManager
        // Visibility is set only here in onCreate, so the text keeps its state until the activity
        // is recreated.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            binding.textBg.visibility = View.VISIBLE
        }else{
            binding.textBg.visibility = View.GONE
        }

        binding.ivSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        binding.textBg.setOnClickListener {
            val packageName = "com.beldezo.chatlock.safe"
            try {
                val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                // The request is launched only when that package is not already exempt; if no
                // activity handles the intent, the ActivityNotFoundException is only logged.
                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    val intent1 = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent1.data = Uri.parse("package:$packageName")
                    launcher.launch(intent1)
                }
            } catch (e: ActivityNotFoundException) {
                Log.d("BatKttry", e.message.toString())
            }
        }
        binding.textAccess.setOnClickListener {
            // Reads the stored flag again on every tap, so the checkbox shows any change written
            // since onCreate.
            val isChecked = sharedPreferences.getBoolean("access_service", false)
            showAccessibilityDialog(isChecked)
        }

        binding.btnAddApp.setOnClickListener {
            startActivity(Intent(this, ChoseAppActivity::class.java))
        }

        val shortDatabaseHelper = LockDatabaseHelper(applicationContext)
        // Entries are read synchronously on the main thread during onCreate.
        items.addAll(shortDatabaseHelper.getAllEntries())
        binding.recyclerView.apply {
            adapter = ItemsAdapter(context = applicationContext, items = items, activity = this@MainActivity)
            layoutManager = LinearLayoutManager(
                applicationContext
            )
        }
    }

    override fun onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the activity and its
        // state survive a back press.
        moveTaskToBack(true)
    }
}
