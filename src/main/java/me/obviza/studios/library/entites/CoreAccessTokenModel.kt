/*
 * Binds BaseCoreModel to AccessTokenData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreAccessTokenModel: BaseCoreModel<AccessTokenData>()
