/*
 * Supplies a Random by reading it from this provider's ThreadLocalRandomStorage.
 */
package app.random

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {
    @JvmField
    val randomStorage = ThreadLocalRandomStorage()

    override fun getRandom(): Random = randomStorage.get()
}
