// Stand-in for Play services' advertising-ID service, which the Robolectric device lacks: a shadow of
// AdvertisingIdClient, registered with instrumentedPackages = ["com.google.android.gms.ads.identifier"].
package stubs

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

@Implements(AdvertisingIdClient::class)
class AdvertisingIdService {
    companion object {
        private fun settings(context: Context) = context.getSharedPreferences("ads", Context.MODE_PRIVATE)

        /**
         * Answers on any thread, unlike Play services, which throws on the main thread.
         */
        @Implementation
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info {
            val settings = settings(context)
            val id = settings.getString("id", null)
                ?: UUID.randomUUID().toString().also { settings.edit().putString("id", it).commit() }
            return AdvertisingIdClient.Info(id, settings.getBoolean("limitAdTracking", false))
        }

        fun setLimitAdTracking(context: Context, limit: Boolean) {
            settings(context).edit().putBoolean("limitAdTracking", limit).commit()
        }
    }
}
