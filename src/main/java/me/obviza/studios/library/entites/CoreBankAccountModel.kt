/*
 * Binds BaseCoreModel to BankAccountData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreBankAccountModel: BaseCoreModel<BankAccountData>()
