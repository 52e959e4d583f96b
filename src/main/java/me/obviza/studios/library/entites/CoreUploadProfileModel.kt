/*
 * Binds BaseCoreModel to UploadProfileData, giving a concrete class for that payload.
 */
package me.obviza.studios.library.entites

class CoreUploadProfileModel: BaseCoreModel<UploadProfileData>()
