/*
 * Declares a top-level constant, compiled into a Java class named UserKt.
 */
@file:JvmName("UserKt")

package me.obviza.studios.library.entites

const val DEFAULT_EXP_POINT = -1
