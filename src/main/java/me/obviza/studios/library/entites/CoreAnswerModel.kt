/*
 * Binds BaseCoreModel to AnswerData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreAnswerModel: BaseCoreModel<AnswerData>()
