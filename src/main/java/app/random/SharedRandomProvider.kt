/*
 * Supplies the Random held by this provider's RandomThreadLocal field.
 */
package app.random

import java.util.Random

class SharedRandomProvider : RandomProvider() {

    @JvmField
    val random: RandomThreadLocal = RandomThreadLocal()

    override fun getRandom(): Random {
        return random.get()
    }
}
