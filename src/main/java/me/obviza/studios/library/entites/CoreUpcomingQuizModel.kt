/*
 * Binds BaseCoreModel to UpcomingQuizDataList, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreUpcomingQuizModel: BaseCoreModel<UpcomingQuizDataList>()
