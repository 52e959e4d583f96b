/*
 * Selects which leaderboard request the presenter sends.
 */
package me.obviza.studios.library.presenters.leader

enum class LeaderboardPeriod { WEEKLY, ALL_TIME }
