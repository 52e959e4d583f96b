/*
 * Binds BaseCoreModel to WithdrawData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreWithdrawModel: BaseCoreModel<WithdrawData>()
