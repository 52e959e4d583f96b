/*
 * Holds one process-wide socket.io client, built over an OkHttp client that uses the platform's
 * default trust store, and relays its events to a single optional EventListener. The object's init
 * builds the socket, so the configuration store must already hold a configuration with a socket
 * URL when the object is first touched. connect registers relay objects and a transport hook
 * before opening the socket. Each relay tags its raw argument array with a SocketEvent and
 * forwards it through notifyListener. disconnect drops the listener and the handlers before
 * closing, and emitEvent sends outbound events on the same socket. A session cookie taken from
 * response headers is saved to preferences and replayed on later requests.
 */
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
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.Transport
import okhttp3.OkHttpClient

object SocketManager {

    /**
     * Single receiver for relayed events; while it is null, notifyListener drops every event.
     */
    private var listener: EventListener? = null
    /**
     * Assigned by setupSocket, which init runs, so it is set before any public method can run;
     * connect(true) replaces it with a freshly built socket.
     */
    private lateinit var mSocket: Socket

    private fun setupSocket() {
        // Passing a null KeyStore makes the factory load the platform's default trusted
        // certificates.
        val trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers: kotlin.Array<TrustManager> = trustManagerFactory.getTrustManagers()

        // OkHttp's sslSocketFactory overload needs the X509TrustManager that backs the factory, so
        // any layout other than exactly one X509 manager aborts setup.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
        }

        val trustManager: X509TrustManager = trustManagers[0] as X509TrustManager
        val sslContext: SSLContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        val sslSocketFactory: SSLSocketFactory = sslContext.getSocketFactory()

        // Throws NullPointerException if no configuration is stored; because init calls this
        // method, that failure surfaces on the first use of SocketManager.
        val configuration = ConfigurationStore.getConfiguration()!!
        val socketUrl = configuration.buildConfiguration.socketUrl

        // URL throws MalformedURLException for an invalid socketUrl; the extracted host is handed
        // to the verifier.
        val hostNameVerifier = DefaultHostnameVerifier(URL(socketUrl).host)
        val builder = OkHttpClient.Builder().hostnameVerifier(hostNameVerifier)
        val okHttpClient = builder.sslSocketFactory(sslSocketFactory, trustManager).build()

        // register the same client as the default websocket and call factory
        IO.setDefaultOkHttpWebSocketFactory(okHttpClient)
        IO.setDefaultOkHttpCallFactory(okHttpClient)

        // The options also name the client explicitly, so this socket uses it whatever the IO
        // defaults are; those defaults are static and apply to any socket IO creates later.
        val opts = IO.Options()
        opts.callFactory = okHttpClient
        opts.webSocketFactory = okHttpClient
        opts.secure = true
        // With reconnection off, the client does not retry after a drop or a failed attempt, and a
        // new connection requires another connect call.
        opts.reconnection = false

        // IO.socket only creates the socket object; nothing goes over the network until connect.
        mSocket = IO.socket(socketUrl, opts)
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
     * With recreate = true a fresh socket is built first; it is not yet connected, so it receives
     * the full handler set below.
     */
    fun connect(recreate: Boolean = false) {
        if (recreate) {
            setupSocket()
        }
        // Handlers are attached only when the socket is not connected, so calling connect on a
        // live socket neither re-registers them nor reopens it.
        if (!mSocket.connected()) {
            // The hook goes on the Manager rather than the Socket because the Manager announces
            // each transport it creates.
            mSocket.io().on("transport", TransportHook)
            mSocket.on("connect_error", ConnectionErrorRelay)
            mSocket.on("connect_timeout", ConnectionTimeoutRelay)

            // The connect handler goes through once rather than on, unlike every other event here.
            mSocket.once("connect", ConnectionRelay)

            mSocket.on(SocketEvent.REGISTRATION_ACK.event, RegistrationAckRelay)
            mSocket.on(SocketEvent.QUESTION_ASKED.event, QuestionAskedRelay)
            mSocket.on(SocketEvent.ANSWER_TIMER_START.event, AnswerTimerStartRelay)
            mSocket.on(SocketEvent.ANSWERED.event, AnsweredRelay)
            mSocket.on(SocketEvent.DISMISS_DIALOG.event, DismissDialogRelay)
            mSocket.on(SocketEvent.PROGRAM_RESULT.event, ProgramResultRelay)
            mSocket.on(SocketEvent.PROGRAM_FINISH.event, ProgramFinishRelay)
            mSocket.on(SocketEvent.ACTIVE_LIVE_USERS.event, ActiveLiveUsersRelay)
            mSocket.on(SocketEvent.DUPLICATED_JOIN.event, DuplicatedJoinRelay)
            mSocket.on(SocketEvent.CHAT_MESSAGE.event, ChatMessageRelay)
            mSocket.on(SocketEvent.SURVEY_ASKED.event, SurveyAskedRelay)
            mSocket.on(SocketEvent.SURVEY_RESULT.event, SurveyResultRelay)
            mSocket.on(SocketEvent.APP_LINK_FIRE.event, AppLinkFireRelay)
            mSocket.on(SocketEvent.APP_LINK_DISMISS.event, AppLinkDismissRelay)

            mSocket.on("disconnect", DisconnectRelay)
            mSocket.on("pong", PongRelay)
            mSocket.on("error", ErrorRelay)
            // Handlers are registered before opening, so the first connect, error and server
            // events are not missed.
            mSocket.connect()

            Log.d("Socket", "===============================================")
            Log.d("Socket", "connect")
        }

    }

    /**
     * The listener is cleared and the handlers are removed before mSocket.disconnect, so the
     * disconnect event raised by the local close reaches no listener.
     */
    fun disconnect() {
        clearListener()
        mSocket.io().off("transport", TransportHook)
        // off with only an event name removes every callback for that event, not just the relay
        // that connect registered.
        mSocket.off(SocketEvent.CONNECTION_ERROR.event)
        mSocket.off("connect")

        mSocket.off(SocketEvent.CONNECTION_TIMEOUT.event)

        mSocket.off(SocketEvent.REGISTRATION_ACK.event)
        mSocket.off(SocketEvent.QUESTION_ASKED.event)
        mSocket.off(SocketEvent.ANSWER_TIMER_START.event)
        mSocket.off(SocketEvent.ANSWERED.event)
        mSocket.off(SocketEvent.DISMISS_DIALOG.event)
        mSocket.off(SocketEvent.PROGRAM_RESULT.event)
        mSocket.off(SocketEvent.PROGRAM_FINISH.event)
        mSocket.off(SocketEvent.ACTIVE_LIVE_USERS.event)
        mSocket.off(SocketEvent.DUPLICATED_JOIN.event)
        mSocket.off(SocketEvent.CHAT_MESSAGE.event)
        mSocket.off(SocketEvent.SURVEY_ASKED.event)
        mSocket.off(SocketEvent.SURVEY_RESULT.event)
        mSocket.off(SocketEvent.APP_LINK_FIRE.event)
        mSocket.off(SocketEvent.APP_LINK_DISMISS.event)

        mSocket.off(SocketEvent.DISCONNECT.event)
        mSocket.off(SocketEvent.PONG.event)
        mSocket.off(SocketEvent.ERROR.event)

        mSocket.disconnect()

        Log.d("Socket", "===============================================")
        Log.d("Socket", "disconnect")
    }

    /**
     * Sends the SocketEvent's name with data as its single argument; the socket.io client buffers
     * emits made while disconnected until the socket connects.
     */
    fun emitEvent(event: SocketEvent, data: Any) {
        mSocket.emit(event.event, data)
    }

    // endregion

    // region notification

    private fun notifyListener(event: SocketEvent, args: kotlin.Array<out Any>) {
        // The whole args array is passed as data, so the listener receives an Array and must index
        // into it to reach the payload.
        listener?.onEvent(event, args)
    }

    /**
     * Reports only the current socket; after connect(true) that is the newly built one.
     */
    fun isConnected(): Boolean {
        return mSocket.connected()
    }

    // endregion

    // region hooks

    private object TransportHook : Emitter.Listener {
        /**
         * Runs for each transport the Manager creates (polling or websocket) and attaches error
         * logging and cookie handling to it.
         */
        override fun call(vararg data: Any) {
            // data[0] is the Transport the Manager has just created.
            val engine = data[0] as Transport
            engine.on("error",  { errorData ->
                val error = errorData[0] as Exception
                // The error payload is cast to Exception; its cause is printed too, since it may
                // hold the underlying error.
                Log.e("TEST", "transport error " + error)
                error.printStackTrace()

                val cause = error.cause
                cause?.printStackTrace()
            })

            // Fired before each outbound request with a mutable header map, which the transport
            // then sends.
            engine.on("requestHeaders",  { headerData ->
                val headers = headerData[0] as MutableMap<String, List<String>>
                // modify request headers

                val context = ObvizaApplication.instance.applicationContext
                // The empty default means no Cookie header is added when nothing has been saved
                // yet.
                val prefCookie = PrefsHelper.getStringSetPref(context, "CookieSocketPref", emptySet())
                for (cookie in prefCookie)
                    // Each pass overwrites the Cookie entry, so the header carries the last value
                    // iterated from the set.
                    headers["Cookie"] = listOf(cookie)
            })

            // Fired with the headers of each response the transport receives.
            engine.on("responseHeaders", { headerData ->
                val headers = headerData[0] as Map<String, List<String>>
                // The lookup uses the exact key Set-Cookie; when it is absent, the stored cookie
                // is left as it was.
                val cookies = headers["Set-Cookie"]
                if (cookies != null) {
                    // Only the first Set-Cookie value is kept.
                    val new = listOf(cookies[0])

                    val context = ObvizaApplication.instance.applicationContext
                    // Stored under the same key the request hook reads, so later requests send it
                    // back, including those made after connect(true).
                    PrefsHelper.putStringSet(context, "CookieSocketPref", new.toHashSet())
                }
            })
        }
    }

    // endregion

    // region relays

    private object ConnectionErrorRelay : Emitter.Listener {
        /**
         * Each relay below maps one raw socket event to its SocketEvent constant and forwards the
         * argument array unchanged; as singleton objects, the same instances are registered on
         * every connect.
         */
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.CONNECTION_ERROR, data)
        }
    }

    private object ConnectionRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            // Because of once, this relays only the first connect after each connect call; a later
            // connect event without a new connect call is not forwarded.
            notifyListener(SocketEvent.CONNECTION, data)
        }
    }

    private object ConnectionTimeoutRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.CONNECTION_TIMEOUT, data)
        }
    }

    private object RegistrationAckRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.REGISTRATION_ACK, data)
        }
    }

    private object QuestionAskedRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.QUESTION_ASKED, data)
        }
    }

    private object AnswerTimerStartRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.ANSWER_TIMER_START, data)
        }
    }

    private object AnsweredRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.ANSWERED, data)
        }
    }

    private object DismissDialogRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.DISMISS_DIALOG, data)
        }
    }

    private object ProgramResultRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.PROGRAM_RESULT, data)
        }
    }

    private object ProgramFinishRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.PROGRAM_FINISH, data)
        }
    }

    private object ActiveLiveUsersRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.ACTIVE_LIVE_USERS, data)
        }
    }

    private object DuplicatedJoinRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.DUPLICATED_JOIN, data)
        }
    }

    private object ChatMessageRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.CHAT_MESSAGE, data)
        }
    }

    private object SurveyAskedRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.SURVEY_ASKED, data)
        }
    }

    private object SurveyResultRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.SURVEY_RESULT, data)
        }
    }

    private object AppLinkFireRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.APP_LINK_FIRE, data)
        }
    }

    private object AppLinkDismissRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.APP_LINK_DISMISS, data)
        }
    }

    private object DisconnectRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            // With reconnection disabled, a relayed disconnect stays final until connect is called
            // again.
            notifyListener(SocketEvent.DISCONNECT, data)
        }
    }

    private object PongRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            notifyListener(SocketEvent.PONG, data)
        }
    }

    private object ErrorRelay : Emitter.Listener {
        override fun call(vararg data: Any) {
            // Socket-level errors arrive here, while TransportHook logs transport errors
            // separately.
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
         * Delegates to the platform default verifier, which checks hostname against the
         * certificate in the session; the nullable arguments are passed through unchanged.
         */
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}
