package dorviro.fr.purpleteartools

/**
 * A named step, run by MemoryHandler after its delay in milliseconds.
 */
abstract class Runnable2(val name: String, val delay: Long) : Runnable
