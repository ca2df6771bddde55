/*
 * Open subclass of BaseSettings that adds nothing and inherits all behaviour.
 */
package unnamed

open class DefaultSettings : BaseSettings()
