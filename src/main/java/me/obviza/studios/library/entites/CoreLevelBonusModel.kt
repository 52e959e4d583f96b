/*
 * Binds BaseCoreModel to LevelBonusList, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreLevelBonusModel: BaseCoreModel<LevelBonusList>()
