/*
 * Pairs each event constant with its string name; callers should use the event property rather
 * than the constant's name, since some differ in more than case.
 */
package me.obviza.studios.library.socket

enum class SocketEvent(val event: String) {
    CONNECTION("connection"),
    DISCONNECT("disconnect"),
    REGISTRATION("registration"),
    REGISTRATION_ACK("registration_ack"),
    QUESTION_ASKED("question_asked"),
    ANSWERED("answered"),
    DISMISS_DIALOG("dismiss_dialog"),
    PROGRAM_START("program_start"),
    PROGRAM_RESULT("program_result"),
    PROGRAM_STANDBY("program_standby"),
    PROGRAM_PRIZE("program_prize"),
    ANSWER_TIMER_START("answer_timer_start"),
    PROGRAM_FINISH("program_finish"),
    ACTIVE_LIVE_USERS("active_live_users"),
    PRE_SOLUTION("pre_solution"),
    PREPARE_LIVE("prepare_live"),
    CHAT_MESSAGE("chat_message"),
    DUPLICATED_JOIN("duplicated_join"),
    SURVEY_ASKED("survey_asked"),
    SURVEY_RESULT("survey_result"),
    /**
     * The string reverses the word order, with fire coming first.
     */
    APP_LINK_FIRE("fire_app_link"),
    APP_LINK_DISMISS("dismiss_app_link"),
    /**
     * The strings use connect rather than connection, here and in CONNECTION_TIMEOUT.
     */
    CONNECTION_ERROR("connect_error"),
    CONNECTION_TIMEOUT("connect_timeout"),
    ERROR("error"),
    PING("ping"),
    PONG("pong"),

}
