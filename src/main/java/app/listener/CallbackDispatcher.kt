/*
 * Adapts one object to many single-method callback interfaces, so one small class can stand in
 * wherever a listener, factory, handler or continuation is expected. Each instance pairs an
 * untyped target with an integer kind. Every override casts the target to the type it needs and
 * forwards the call, together with its arguments, to a static helper or to the target itself.
 * Overrides that serve several targets branch on kind, and overrides with a single target ignore
 * it. The caller must build each instance with the target type that the method actually invoked
 * will cast to.
 */
package app.listener

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.work.impl.WorkDatabase
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider
import com.google.firebase.auth.internal.InternalAuthProvider
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.functions.FirebaseContextProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.RemoteConfigRegistrar
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.brivono.test.importexport.ui.ExportDataFragment
import com.brivono.test.importexport.ui.ExportImportActivity
import com.brivono.test.importexport.ui.ImportDataFragment
import com.brivono.test.live.service.LiveLocationService.LocationFailureHandler
import com.brivono.test.newui.NavigationMenuHandler
import com.brivono.test.newui.SavedCategoriesFragment
import com.brivono.test.ui.MapsMainActivity
import com.brivono.test.utils.ActionCallback
import com.brivono.test.utils.DialogMenuHandler
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import reporting.LocationErrorSink

/**
 * The target is only checked when an override casts it, so a mismatch shows up as a
 * ClassCastException at callback time, not at construction. Any kind that a branching override
 * does not list falls into its else branch.
 */
class CallbackDispatcher(val target: Any?, val kind: Int) :
    EventListener.Factory,
    Interpolator,
    InputConnectionCompat.OnCommitContentListener,
    SupportSQLiteOpenHelper.Factory,
    SynchronizationGuard.CriticalSection<Any?>,
    AccessibilityViewCommand,
    CanvasCompat.CanvasOperation,
    ComponentFactory<Any?>,
    Deferred.DeferredHandler<Any?>,
    SuccessContinuation<Any?, Any?>,
    Toolbar.OnMenuItemClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    OnFailureListener,
    GoogleMap.OnCameraMoveStartedListener,
    ActionCallback,
    NavigationView.OnNavigationItemSelectedListener,
    OnCompleteListener<Any> {

    /**
     * The component factory returns the target unchanged for kind 11, which lets a ready-made
     * instance be registered as a component. Any other kind requires a Qualified target, which is
     * passed with the container to the RemoteConfigRegistrar helper.
     */
    override fun create(components: ComponentContainer): Any? {
        val arg = this.target
        when (this.kind) {
            11 -> return arg
            else -> return RemoteConfigRegistrar.a(arg as Qualified<*>, components)
        }
    }

    /**
     * Serves as the SQLite open-helper factory. The target must be a Context, and each
     * configuration is handed with it to the WorkDatabase companion helper. Kind is not consulted.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = this.target as Context
        return WorkDatabase.Companion.a(context, configuration)
    }

    /**
     * Serves as the OkHttp per-call event-listener factory. The target must be an EventListener,
     * and every new Call is passed with it to the Util helper.
     */
    override fun create(call: Call): EventListener {
        val arg = this.target as EventListener
        return Util.a(arg, call)
    }

    /**
     * Runs as the body of a SynchronizationGuard critical section. Kinds 4 and 5 return whatever
     * the store call yields, while kind 6 and the fallback branch run only for their side effects
     * and return null.
     */
    override fun execute(): Any? {
        val arg: Any?
        when (this.kind) {
            4 -> {
                arg = this.target
                return (arg as ClientHealthMetricsStore).m()
            }

            5 -> {
                arg = this.target
                val eventStore = arg as EventStore
                return eventStore.c()
            }

            6 -> {
                arg = this.target
                val uploader = arg as Uploader
                uploader.i.e()
                return null
            }

            else -> {
                arg = this.target
                val workInitializer = arg as WorkInitializer
                // The unchecked cast succeeds for any Iterable because of erasure, so an element
                // of another type would fail only when the loop variable is assigned.
                val iterable = workInitializer.b.s() as Iterable<TransportContext>
                for (transportContext in iterable) {
                    // Each transport context is passed on with the same constant 1. An empty
                    // result skips the loop and still returns null.
                    workInitializer.c.a(transportContext, 1)
                }
                return null
            }
        }
    }

    /**
     * Called once the deferred dependency becomes available. Each branch resolves the provider
     * with get() and casts it to the type its target stores, so a kind paired with the wrong
     * target fails at one of the two casts.
     */
    override fun handle(deferred: Provider<Any?>) {
        when (this.kind) {
            12 -> {
                val appCheckTokenProvider = this.target as AndroidAppCheckTokenProvider
                val provider = deferred.get() as InteropAppCheckTokenProvider
                appCheckTokenProvider.b.set(provider)
                return
            }

            13 -> {
                val authTokenProvider = this.target as AndroidAuthTokenProvider
                val provider = deferred.get() as InternalAuthProvider
                authTokenProvider.b.set(provider)
                return
            }

            else -> {
                val firebaseContextProvider = this.target as FirebaseContextProvider
                val interopAppCheckTokenProvider = deferred.get() as InteropAppCheckTokenProvider
                // The provider is stored on the target before b() is invoked on it, so the target
                // already holds the provider when that call runs.
                firebaseContextProvider.d.set(interopAppCheckTokenProvider)
                interopAppCheckTokenProvider.b()
                return
            }
        }
    }

    /**
     * The target string and the progress fraction both go to the Transition helper, which computes
     * the eased value. Kind is ignored.
     */
    override fun getInterpolation(f: Float): Float {
        return Transition.d((this.target as String), f)
    }

    override fun onCategoryAdded(categoryName: String) {
        SavedCategoriesFragment.onCategoryNameEntered(this.target as SavedCategoriesFragment, categoryName)
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Nothing to do when the camera starts moving
    }

    /**
     * The target must be the View receiving committed content. The helper's boolean is returned
     * directly to the input connection.
     */
    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, i: Int, backwardCompatibleLayoutParams: Bundle?): Boolean {
        return InputConnectionCompat.a((this.target as View), inputContentInfoCompat, i, backwardCompatibleLayoutParams)
    }

    override fun onComplete(task: Task<Any>) {
        MapsMainActivity.onFirebaseSignInComplete((this.target as MapsMainActivity), task)
    }

    override fun onFailure(e: Exception) {
        LocationFailureHandler.handleFailure(this.target as LocationErrorSink, e)
    }

    /**
     * Kind 17 routes the click to an ExportDataFragment and kind 19 to an ImportDataFragment. Any
     * other kind treats the target as an AppCompatDialog. Each branch returns its handler's
     * boolean unchanged.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val arg: Any?
        when (this.kind) {
            17 -> {
                arg = this.target
                val exportDataFragment = arg as ExportDataFragment
                return ExportDataFragment.onMenuItemClick(exportDataFragment, menuItem)
            }

            19 -> {
                arg = this.target
                val importDataFragment = arg as ImportDataFragment
                return ImportDataFragment.onToolbarMenuItemClick(importDataFragment, menuItem)
            }

            else -> {
                arg = this.target
                val dialog = arg as AppCompatDialog
                val handled = DialogMenuHandler.handleMenuItem(dialog, menuItem)
                return handled
            }
        }
    }

    /**
     * Satisfies both the BottomNavigationView and the NavigationView selection listeners through
     * one method. Kind 18 means an ExportImportActivity target, and anything else means a
     * NavigationMenuHandler.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val arg: Any?
        when (this.kind) {
            18 -> {
                arg = this.target
                val exportImportActivity = arg as ExportImportActivity
                return ExportImportActivity.onNavigationItemSelected(exportImportActivity, menuItem)
            }

            else -> {
                arg = this.target
                val navigationMenuHandler = arg as NavigationMenuHandler
                val onMenuItemSelected = NavigationMenuHandler.onMenuItemSelected(navigationMenuHandler, menuItem)
                return onMenuItemSelected
            }
        }
    }

    override fun perform(view: View, commandArguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The target must be the drag handle itself, and the command arguments may be null.
        return BottomSheetDragHandleView.a((this.target as BottomSheetDragHandleView), view, commandArguments)
    }

    /**
     * Canvas operation that draws through MaskableFrameLayout for kind 9 and through
     * NavigationView for every other kind.
     */
    override fun run(canvas: Canvas) {
        when (this.kind) {
            9 -> MaskableFrameLayout.b((this.target as MaskableFrameLayout), canvas)
            else -> NavigationView.a((this.target as NavigationView), canvas)
        }
    }

    /**
     * The incoming value is ignored. The result is an already-completed task carrying the target
     * as a FetchResponse, and a null target yields a task whose result is null.
     */
    override fun then(config: Any?): Task<Any?> {
        return Tasks.forResult<Any?>((this.target as ConfigFetchHandler.FetchResponse?))
    }
}
