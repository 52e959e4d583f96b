/*
 * Binds BaseCoreModel to ErrorData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreErrorModel: BaseCoreModel<ErrorData>()
