/*
 * Binds BaseCoreModel to JoinProgramData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreJoinProgramModel: BaseCoreModel<JoinProgramData>()
