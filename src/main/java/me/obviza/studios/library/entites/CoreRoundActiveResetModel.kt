/*
 * Binds BaseCoreModel to RoundActiveReset, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreRoundActiveResetModel: BaseCoreModel<RoundActiveReset>()
