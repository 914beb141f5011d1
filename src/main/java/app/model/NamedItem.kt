/*
 * Base class for items with a fixed name and enabled flag; toString returns the name, and
 * lastUpdated starts at -1.
 */
package app.model

public abstract class NamedItem(
  public final val name: String,
  public final val enabled: Boolean,
) {
  public var group: ItemGroup? = null

  public var lastUpdated: Long = -1L

  public abstract fun computeWeight(): Long

  public final override fun toString(): String = name
}
