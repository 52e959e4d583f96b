/*
 * Binds BaseCoreModel to RudeName, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreRudeNameModel: BaseCoreModel<RudeName>()
