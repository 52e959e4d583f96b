/*
 * Binds BaseCoreModel to RemoteConfigData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreRemoteConfigModel: BaseCoreModel<RemoteConfigData>()
