/*
 * Binds BaseCoreModel to ReferralData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreReferralModel: BaseCoreModel<ReferralData>()
