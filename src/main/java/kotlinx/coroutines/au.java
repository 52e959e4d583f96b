/*
 * Declares an interface with no members of its own, usable as a coroutine context element.
 */
package kotlinx.coroutines;

public abstract interface au extends kotlin.coroutines.CoroutineContext.Element {
}
