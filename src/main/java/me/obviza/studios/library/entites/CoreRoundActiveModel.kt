/*
 * Binds BaseCoreModel to RoundActiveData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreRoundActiveModel: BaseCoreModel<RoundActiveData>()
