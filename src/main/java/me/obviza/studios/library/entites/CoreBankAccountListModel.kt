/*
 * Binds BaseCoreModel to BankAccountDataList, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreBankAccountListModel: BaseCoreModel<BankAccountDataList>()
