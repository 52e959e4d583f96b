/*
 * Binds BaseCoreModel to UserData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreUserModel: BaseCoreModel<UserData>()
