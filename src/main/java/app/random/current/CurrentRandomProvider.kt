/*
 * Supplies the calling thread's ThreadLocalRandom, fetched anew on every getRandom call.
 */
package app.random.current

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class CurrentRandomProvider : RandomProvider() {
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
