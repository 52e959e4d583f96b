/*
 * Binds BaseCoreModel to UpdateProfileData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreUpdateProfileModel: BaseCoreModel<UpdateProfileData>()
