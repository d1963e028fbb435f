/*
 * Holds the process-wide random providers: a Serializable default, and a provider that is picked
 * by SDK level once, when the companion initializes, so that check never runs again.
 */
package app.random

import java.io.Serializable
import android.os.Build
import app.random.threadlocal.ThreadLocalRandomProvider

abstract class RandomProviders {

    class SerializableDefault : RandomProviders(), Serializable

    companion object {
        @JvmField
        val defaultProvider = SerializableDefault()

        // Below SDK 34 the shared provider is used; otherwise ThreadLocalRandom
        @JvmField
        val provider: RandomProvider = Build.VERSION.SDK_INT.let { sdkInt ->
            if (sdkInt < 34) SharedRandomProvider() else ThreadLocalRandomProvider()
        }
    }
}
