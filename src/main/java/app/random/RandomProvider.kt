package app.random

import java.util.Random

/**
 * Source of the java.util.Random a caller should use.
 */
abstract class RandomProvider {
    abstract fun getRandom(): Random
}
