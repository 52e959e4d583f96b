/*
 * Binds BaseCoreModel to VerifiedOTPData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreVerifiedOTPModel: BaseCoreModel<VerifiedOTPData>()
