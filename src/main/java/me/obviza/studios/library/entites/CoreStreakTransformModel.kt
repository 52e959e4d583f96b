/*
 * Binds BaseCoreModel to StreakTransformData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreStreakTransformModel: BaseCoreModel<StreakTransformData>()
