/*
 * Binds BaseCoreModel to PaymenyDataList, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CorePaymentsModel: BaseCoreModel<PaymenyDataList>()
