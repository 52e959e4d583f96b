/*
 * Binds BaseCoreModel to LeaderDataList, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreLeaderModel: BaseCoreModel<LeaderDataList>()
