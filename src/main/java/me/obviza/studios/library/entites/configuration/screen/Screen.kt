/*
 * Groups the four per-screen settings; each defaults to its own all-default instance, so a screen
 * left out keeps stock values.
 */
package me.obviza.studios.library.entites.configuration.screen

data class Screen(
    val preStandbyScreen: PreStandbyScreen = PreStandbyScreen(),
    val enterEmailScreen: EnterEmailScreen = EnterEmailScreen(),
    val registrationScreen: RegistrationScreen = RegistrationScreen(),
    val liveProgramScreen: LiveProgramScreen = LiveProgramScreen()
)
