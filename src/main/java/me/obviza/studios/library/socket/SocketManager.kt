package me.obviza.studios.library.socket

import android.util.Log
import java.net.URL
import java.security.KeyStore
import java.util.Arrays
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.presenters.ObvizaApplication
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.WebSocket

object SocketManager {

    private var listener: EventListener? = null
    private lateinit var mSocket: b.b.b.e_2

    private fun setupSocket() {
        val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: kotlin.Array<TrustManager> = trustManagerFactory.getTrustManagers()

        // The default factory is expected to yield exactly one X509TrustManager; anything else
        // aborts setup with IllegalStateException rather than building a client with an unknown
        // trust source.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
        }

        val trustManager: X509TrustManager = trustManagers[0] as X509TrustManager
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        // Only the platform default trust manager is installed, so certificates are checked
        // against the system trust store; no client key managers are supplied.
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        val sslSocketFactory: SSLSocketFactory = sslContext.getSocketFactory()

        // Throws if the configuration has not been loaded yet, and because this runs from init,
        // the first access to SocketManager fails too.
        val configuration = ConfigurationStore.instance.configuration!!
        val socketUrl = configuration.buildConfiguration.socketUrl

        // The socket URL's host is passed in but verify never reads it; the platform default
        // verifier decides.
        val hostNameVerifier = DefaultHostnameVerifier(URL(socketUrl).host)
        val builder = OkHttpClient.Builder().hostnameVerifier(hostNameVerifier)
        val okHttpClient = builder.sslSocketFactory(sslSocketFactory, trustManager).build()

        // register the same client as the default websocket and call factory
        b.b.b.b_2.a(okHttpClient as WebSocket.Factory)
        b.b.b.b_2.a(okHttpClient as Call.Factory)

        // The same OkHttpClient is set on both client fields of the options, so polling and
        // websocket traffic share one TLS setup.
        val opts = b.b.b.b_2.a_2()
        opts.A = okHttpClient
        opts.z = okHttpClient
        opts.t = true
        opts.c = false

        // Replaces any previous socket without disconnecting it; a caller recreating must
        // disconnect first or the old one keeps its handlers.
        mSocket = b.b.b.b_2.a(socketUrl, opts)
    }

    // region init

    init {
        setupSocket()
    }

    // endregion

    // region actions

    fun setListener(listener: EventListener) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * With recreate true a fresh socket is built from the current configuration before connecting.
     */
    fun connect(recreate: Boolean = false) {
        if (recreate) {
            setupSocket()
        }
        // Handlers are attached only when not already connected, so repeated calls do not register
        // duplicates on a live socket.
        if (!mSocket.f()) {
            mSocket.e().a("transport", TransportHook)
            mSocket.a("connect_error", ConnectionErrorRelay)
            mSocket.a("connect_timeout", ConnectionTimeoutRelay)

            // The connect handler goes through b rather than a, unlike every other event here.
            mSocket.b("connect", ConnectionRelay)

            mSocket.a(SocketEvent.REGISTRATION_ACK.event, RegistrationAckRelay)
            mSocket.a(SocketEvent.QUESTION_ASKED.event, QuestionAskedRelay)
            mSocket.a(SocketEvent.ANSWER_TIMER_START.event, AnswerTimerStartRelay)
            mSocket.a(SocketEvent.ANSWERED.event, AnsweredRelay)
            mSocket.a(SocketEvent.DISMISS_DIALOG.event, DismissDialogRelay)
            mSocket.a(SocketEvent.PROGRAM_RESULT.event, ProgramResultRelay)
            mSocket.a(SocketEvent.PROGRAM_FINISH.event, ProgramFinishRelay)
            mSocket.a(SocketEvent.ACTIVE_LIVE_USERS.event, ActiveLiveUsersRelay)
            mSocket.a(SocketEvent.DUPLICATED_JOIN.event, DuplicatedJoinRelay)
            mSocket.a(SocketEvent.CHAT_MESSAGE.event, ChatMessageRelay)
            mSocket.a(SocketEvent.SURVEY_ASKED.event, SurveyAskedRelay)
            mSocket.a(SocketEvent.SURVEY_RESULT.event, SurveyResultRelay)
            mSocket.a(SocketEvent.APP_LINK_FIRE.event, AppLinkFireRelay)
            mSocket.a(SocketEvent.APP_LINK_DISMISS.event, AppLinkDismissRelay)

            mSocket.a("disconnect", DisconnectRelay)
            mSocket.a("pong", PongRelay)
            mSocket.a("error", ErrorRelay)
            mSocket.b()

            Log.d("Socket", "===============================================")
            Log.d("Socket", "connect")
        }

    }

    fun disconnect() {
        // The listener is cleared first, so events arriving during teardown are dropped instead of
        // delivered.
        clearListener()
        // Each event attached in connect is detached here so a later connect does not add a second
        // copy.
        mSocket.a(SocketEvent.CONNECTION_ERROR.event)
        mSocket.a(SocketEvent.CONNECTION.event)

        mSocket.a(SocketEvent.CONNECTION_TIMEOUT.event)

        mSocket.a(SocketEvent.REGISTRATION_ACK.event)
        mSocket.a(SocketEvent.QUESTION_ASKED.event)
        mSocket.a(SocketEvent.ANSWER_TIMER_START.event)
        mSocket.a(SocketEvent.ANSWERED.event)
        mSocket.a(SocketEvent.DISMISS_DIALOG.event)
        mSocket.a(SocketEvent.PROGRAM_RESULT.event)
        mSocket.a(SocketEvent.PROGRAM_FINISH.event)
        mSocket.a(SocketEvent.ACTIVE_LIVE_USERS.event)
        mSocket.a(SocketEvent.DUPLICATED_JOIN.event)
        mSocket.a(SocketEvent.CHAT_MESSAGE.event)
        mSocket.a(SocketEvent.SURVEY_ASKED.event)
        mSocket.a(SocketEvent.SURVEY_RESULT.event)
        mSocket.a(SocketEvent.APP_LINK_FIRE.event)
        mSocket.a(SocketEvent.APP_LINK_DISMISS.event)

        mSocket.a(SocketEvent.DISCONNECT.event)
        mSocket.a(SocketEvent.PONG.event)
        mSocket.a(SocketEvent.ERROR.event)

        mSocket.d()

        Log.d("Socket", "===============================================")
        Log.d("Socket", "disconnect")
    }

    /**
     * Sends on whatever socket is current; nothing here checks that it is connected.
     */
    fun emitEvent(event: SocketEvent, data: Any) {
        mSocket.a(event.event, data)
    }

    // endregion

    // region notification

    private fun notifyListener(event: SocketEvent, args: kotlin.Array<out Any>) {
        // Events with no listener set are silently discarded.
        listener?.onEvent(event, args)
    }

    fun isConnected(): Boolean {
        return mSocket.f()
    }

    // endregion

    // region hooks

    private object TransportHook : b.b.c.a_2.a_3 {
        override fun a(data: kotlin.Array<out Any>) {
            // The first argument of the transport event is taken as the engine; any other type
            // throws ClassCastException.
            val engine = data[0] as b.b.d.a.d_2
            engine.a("error",  { errorData ->
                val error = errorData[0] as Exception
                Log.e("TEST", "transport error " + error)
                error.printStackTrace()

                val cause = error.cause
                cause?.printStackTrace()
            })

            engine.a("requestHeaders",  { data1 ->
                val headers = data1[0] as MutableMap<String, List<String>>
                // modify request headers

                val context = ObvizaApplication.instance.applicationContext
                // Each stored cookie overwrites the Cookie header, so only the last one in the set
                // is sent.
                val prefCookie = PrefsHelper.getStringSetPref(context, "CookieSocketPref", emptySet())
                for (cookie in prefCookie)
                    headers["Cookie"] = listOf(cookie)
            })

            engine.a("responseHeaders", { data1 ->
                val headers = data1[0] as Map<String, List<String>>
                val cookies = headers["Set-Cookie"]
                if (cookies != null) {
                    // Only the first Set-Cookie value is kept, replacing whatever was stored
                    // before.
                    val new = listOf(cookies[0])

                    val context = ObvizaApplication.instance.applicationContext
                    PrefsHelper.putStringSet(context, "CookieSocketPref", new.toHashSet())
                }
            })
        }
    }

    // endregion

    // region relays

    private object ConnectionErrorRelay : b.b.c.a_2.a_3 {
        /**
         * Each relay forwards the raw argument array with the matching SocketEvent to the current
         * listener.
         */
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.CONNECTION_ERROR, data)
        }
    }

    private object ConnectionRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.CONNECTION, data)
        }
    }

    private object ConnectionTimeoutRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.CONNECTION_TIMEOUT, data)
        }
    }

    private object RegistrationAckRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.REGISTRATION_ACK, data)
        }
    }

    private object QuestionAskedRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.QUESTION_ASKED, data)
        }
    }

    private object AnswerTimerStartRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.ANSWER_TIMER_START, data)
        }
    }

    private object AnsweredRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.ANSWERED, data)
        }
    }

    private object DismissDialogRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.DISMISS_DIALOG, data)
        }
    }

    private object ProgramResultRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.PROGRAM_RESULT, data)
        }
    }

    private object ProgramFinishRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.PROGRAM_FINISH, data)
        }
    }

    private object ActiveLiveUsersRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.ACTIVE_LIVE_USERS, data)
        }
    }

    private object DuplicatedJoinRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.DUPLICATED_JOIN, data)
        }
    }

    private object ChatMessageRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.CHAT_MESSAGE, data)
        }
    }

    private object SurveyAskedRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.SURVEY_ASKED, data)
        }
    }

    private object SurveyResultRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.SURVEY_RESULT, data)
        }
    }

    private object AppLinkFireRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.APP_LINK_FIRE, data)
        }
    }

    private object AppLinkDismissRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.APP_LINK_DISMISS, data)
        }
    }

    private object DisconnectRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.DISCONNECT, data)
        }
    }

    private object PongRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.PONG, data)
        }
    }

    private object ErrorRelay : b.b.c.a_2.a_3 {
        override fun a(data: Array<out Any>) {
            notifyListener(SocketEvent.ERROR, data)
        }
    }

    // endregion

    // Verifies the session against the host that was requested
    private class DefaultHostnameVerifier internal constructor(host: String) : HostnameVerifier {

        private var host: String

        init {
            this.host = host
        }

        /**
         * Delegates entirely to the platform default verifier with the hostname it is given.
         */
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}
