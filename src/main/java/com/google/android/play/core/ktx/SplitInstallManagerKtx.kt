/*
 * Wraps SplitInstallManager's Task- and listener-based calls in coroutines. The request functions
 * suspend on a Task through runTask. requestProgressFlow merges live listener updates with the
 * manager's current session list into one Flow. A factory builds a listener that routes each state
 * to callbacks by status, and a helper starts the confirmation dialog through a Fragment.
 */
package com.google.android.play.core.ktx

import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/** Starts a new feature installation for the given [modules] and [languages]. */
suspend fun SplitInstallManager.requestInstall(
    modules: List<String> = listOf(),
    languages: List<Locale> = listOf()
): Int =
    runTask(startInstall(SplitInstallRequest.newBuilder().apply {
        // Modules and languages are added in list order exactly as given. Two empty lists still
        // build a request and start a task, whose Int result is returned.
        modules.forEach { addModule(it) }
        languages.forEach { addLanguage(it) }
    }.build()))

/** Requests the state of the session with [sessionId]. */
suspend fun SplitInstallManager.requestSessionState(sessionId: Int): SplitInstallSessionState =
    runTask(getSessionState(sessionId))

/** Requests all the ongoing sessions. */
suspend fun SplitInstallManager.requestSessionStates(): List<SplitInstallSessionState> =
    runTask(sessionStates)

/**
 * Emits session state updates, starting with the sessions the manager already knows of.
 */
fun SplitInstallManager.requestProgressFlow(): Flow<SplitInstallSessionState> = callbackFlow {
    // Ids of the sessions already sent, so a known session is not sent twice at start
    val sessionIds = mutableSetOf<Int>()
    // Every state the listener sends has its id recorded first. A session that arrives live before
    // the initial list is then not sent again from that list. Later live updates for the same id
    // are still sent.
    val globalSessionListener = SplitInstallStateUpdatedListener { state ->
        sessionIds.add(state.sessionId())
        trySendBlocking(state)
    }
    // Registering before asking for sessionStates means an update arriving between the two calls
    // is not missed.
    registerListener(globalSessionListener)
    // Set.add returns false for an id already present, so the filter drops sessions the listener
    // has sent. For example, if the list holds ids 3 and 5 and 5 was already seen live, only 3 is
    // sent. A failed query closes the flow with that exception.
    sessionStates.addOnSuccessListener { sessionList ->
        sessionList.filter { sessionIds.add(it.sessionId()) }.forEach { trySendBlocking(it) }
    }.addOnFailureListener { exception ->
        close(exception)
    }
    // This also runs after close(exception), so the listener is unregistered on failure as well as
    // on cancellation.
    awaitClose { unregisterListener(globalSessionListener) }
}

/**
 * Creates a listener that passes each session state to the callback for its status, then to
 * [onTerminalStatus] or [onNonTerminalStatus].
 */
fun SplitInstallStateUpdatedListener(
    onRequiresConfirmation: (SplitInstallSessionState) -> Unit,
    onInstalled: (SplitInstallSessionState) -> Unit,
    onFailed: (SplitInstallSessionState) -> Unit = {},
    onPending: (SplitInstallSessionState) -> Unit = {},
    onDownloading: (SplitInstallSessionState) -> Unit = {},
    onDownloaded: (SplitInstallSessionState) -> Unit = {},
    onInstalling: (SplitInstallSessionState) -> Unit = {},
    onCanceling: (SplitInstallSessionState) -> Unit = {},
    onCanceled: (SplitInstallSessionState) -> Unit = {},
    onNonTerminalStatus: (SplitInstallSessionState) -> Unit = {},
    onTerminalStatus: (SplitInstallSessionState) -> Unit = {}
): SplitInstallStateUpdatedListener = SplitInstallStateUpdatedListener { state ->
    when (state.status()) {
        // UNKNOWN is routed to onFailed, so that callback also sees states of unknown status.
        SplitInstallSessionStatus.UNKNOWN, SplitInstallSessionStatus.FAILED -> onFailed(state)
        SplitInstallSessionStatus.PENDING -> onPending(state)
        SplitInstallSessionStatus.DOWNLOADING -> onDownloading(state)
        SplitInstallSessionStatus.DOWNLOADED -> onDownloaded(state)
        SplitInstallSessionStatus.INSTALLING -> onInstalling(state)
        SplitInstallSessionStatus.INSTALLED -> onInstalled(state)
        SplitInstallSessionStatus.CANCELED -> onCanceled(state)
        SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> onRequiresConfirmation(state)
        SplitInstallSessionStatus.CANCELING -> onCanceling(state)
    }
    // Each state reaches two callbacks: its status callback above, then exactly one of the
    // catch-all ones. Terminal means UNKNOWN, INSTALLED, FAILED or CANCELED. For example,
    // DOWNLOADING goes to onDownloading and then onNonTerminalStatus. A status matched by no
    // branch above gets no status callback but still reaches onNonTerminalStatus.
    val status = state.status()
    if (status != SplitInstallSessionStatus.UNKNOWN &&
        status != SplitInstallSessionStatus.INSTALLED &&
        status != SplitInstallSessionStatus.FAILED &&
        status != SplitInstallSessionStatus.CANCELED
    ) {
        onNonTerminalStatus(state)
    } else {
        onTerminalStatus(state)
    }
}

/** Asks for confirmation of the session in [sessionState], delivering the result to [fragment]. */
fun SplitInstallManager.startConfirmationDialogForResult(
    sessionState: SplitInstallSessionState,
    fragment: Fragment,
    requestCode: Int
): Boolean = startConfirmationDialogForResult(
    sessionState,
    IntentSenderForResultStarter { intent, code, fillInIntent, flagsMask, flagsValues, extraFlags, options ->
        fragment.startIntentSenderForResult(
            intent, code, fillInIntent, flagsMask, flagsValues, extraFlags, options
        )
    },
    requestCode
)

/** Suspends until [task] completes, resuming with its result or its failure. */
private suspend fun <T> runTask(task: Task<T>, onCanceled: () -> Unit = {}): T =
    suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { onCanceled() }
        // Cancelling the coroutine calls onCanceled but does not stop the task. A result that
        // arrives after cancellation is ignored by the cancellable continuation.
        task.addOnSuccessListener { result -> continuation.resume(result) }
        // The task's exception is rethrown from the suspended call in the caller's coroutine.
        task.addOnFailureListener { exception -> continuation.resumeWithException(exception) }
    }
