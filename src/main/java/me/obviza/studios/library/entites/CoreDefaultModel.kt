/*
 * Binds BaseCoreModel to DefaultData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreDefaultModel: BaseCoreModel<DefaultData>()
