/*
 * Binds BaseCoreModel to Journey, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreJourneyModel: BaseCoreModel<Journey>()
