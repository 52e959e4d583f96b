/*
 * Binds BaseCoreModel to SettingsData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreSettingsModel: BaseCoreModel<SettingsData>()
