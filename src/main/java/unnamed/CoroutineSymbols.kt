/*
 * Declares three named Symbol sentinels exposed as JVM static fields.
 */
package unnamed

// Sentinel values

@JvmField
val NULL = Symbol("NULL")

@JvmField
val UNINITIALIZED: Symbol = Symbol("UNINITIALIZED")

@JvmField
val DONE: Symbol = Symbol("DONE")
