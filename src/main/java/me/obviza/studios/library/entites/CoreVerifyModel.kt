/*
 * Binds BaseCoreModel to VerifyData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreVerifyModel: BaseCoreModel<VerifyData>()
