/*
 * An analytics body that wraps an arbitrary key-value map under the property Data.
 */
package me.obviza.studios.library.entites

data class BodyAnalytics(val Data: Map<String, Any>)
