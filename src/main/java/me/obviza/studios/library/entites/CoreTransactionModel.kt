/*
 * Binds BaseCoreModel to TransactionDataList, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreTransactionModel: BaseCoreModel<TransactionDataList>()
