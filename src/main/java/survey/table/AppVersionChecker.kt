/*
 * Compares the installed version code with one published in Firebase Remote Config and reports
 * through the callback whether a newer version should be announced. checkVersion reads the local
 * code and initializes a Firebase app from resources if none exists. It then configures Remote
 * Config with defaults, fetches and activates, and reads the remote code and name. The settings
 * manager from the global DI container stores the last notification time, which limits how often a
 * newer version is reported. A failed fetch yields Result(false).
 */
package survey.table

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.kodein.di.conf.global
import org.kodein.di.DI
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import timber.log.Timber

object AppVersionChecker {

    /**
     * @param isSuccess true - если не возникло ошибок при обработке
     * @param versionName новая версия, если вышла или null, если текущая версия
     */
    data class Result(val isSuccess : Boolean, val versionName : String? = null)

    /**
     * Проверяет текущую версию приложения на [context]
     * @param force true - проверка должна быть обязательно выполнена при запуске
     * @param callback функция, в которую возвращается результат
     */
    fun checkVersion(context: Context, force: Boolean, callback: ((Result?) -> Unit)) {
        Timber.i("Checking application version...")
        // версия моей программы
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        /**
         * The long version code is narrowed to Int so it can be compared with the remote value
         * parsed by Integer.parseInt below.
         */
        val currentVersion = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()
        // инициализация firebase-сервиса
        if (FirebaseApp.getApps(context).isEmpty()) {
            // When the resource values are missing this returns null, and no Firebase app is
            // initialized here.
            FirebaseOptions.fromResource(context)?.let {
                FirebaseApp.initializeApp(context, it)
            }
        }

        // настройка параметров
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60*30)
                .build()
        val instance = FirebaseRemoteConfig.getInstance()
        instance.setConfigSettingsAsync(configSettings)
        instance.setDefaultsAsync(R.xml.remote_config_defaults)

        /**
         * The cache age limit is 0 seconds when force is true, so cached values are not reused;
         * otherwise values fetched within the last 3600 seconds are served from cache.
         */
        instance.fetch((if(force) 0 else 3600).toLong())
                .addOnSuccessListener {
                    // Fetched values become visible to getString only after activation succeeds;
                    // until then the previously active values or the defaults are returned.
                    instance.activate().addOnSuccessListener {
                        val lastVersionKey = context.getString(R.string.config_last_version_code)
                        val lastVersionNameKey = context.getString(R.string.config_last_version_name)

                        val lastVersionString = instance.getString(lastVersionKey)
                        val lastVersion = Integer.parseInt(lastVersionString)

                        val lastVersionName = instance.getString(lastVersionNameKey)

                        Timber.i("Current application version is $currentVersion, remote version is $lastVersion")

                        val sSettingsManager: ISettingsManager by DI.global.instance()
                        val lastVersionCheckTime = sSettingsManager.lastVersionCheckTime()
                        val currentTime = System.currentTimeMillis()
                        // The 12-hour window is 43,200,000 ms. For example, with a remote code of
                        // 42, a local code of 40 and a last save 13 hours ago (46,800,000 ms), the
                        // user is notified; if the last save was 11 hours ago, the user is
                        // notified only when force is true.
                        val mustNotify = lastVersion > currentVersion
                                && (force || currentTime - lastVersionCheckTime > 12 * 60 * 60 * 1000)

                        if(mustNotify) {
                            // уведомить пользователя
                            sSettingsManager.saveVersionCheckTime(currentTime)
                            callback(Result(true, lastVersionName))
                        } else {
                            callback(Result(true))
                        }
                    }
                }
                .addOnFailureListener {
                    callback(Result(false))
                    Timber.w("Remote config fetch failed.")
                }
    }

}
