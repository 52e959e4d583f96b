/*
 * Binds BaseCoreModel to PromoCodeData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CorePromoCodeModel: BaseCoreModel<PromoCodeData>()
