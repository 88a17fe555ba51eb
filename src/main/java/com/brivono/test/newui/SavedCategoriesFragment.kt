/*
 * Shows the saved place categories in a list backed by PlaceManager and lets the user add, rename,
 * open and delete them. onCreateView builds the adapter and wires the add button. onResume reloads
 * the data and registers this fragment for the adapter's callbacks, and onPause hides the progress
 * bar and cancels pending coroutine work. Adapter callbacks come back here: clicks and favourite
 * changes go to the hosting activity, which is held weakly. Renames run on the IO dispatcher and
 * then refresh the list on Main, and deletes reach storage only when the undo snackbar is
 * dismissed without its action.
 */
package com.brivono.test.newui

import com.brivono.test.newui.model.RefreshEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.brivono.test.R
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.adapters.FullCategoriesAdapter
import com.brivono.test.ui.adapters.FullCategoriesAdapter.IFullCategoriesAdapter
import com.brivono.test.ui.subscription.UpgradeToProActivity
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.BillingWrapper
import com.example.sharedlogic.util.LocalDataHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SavedCategoriesFragment : Fragment(), IFullCategoriesAdapter, ISavedPlacesEvent {

    private var categories: RecyclerView? = null
    private var emptyText: TextView? = null
    private var proDialog: AppCompatDialog? = null
    var adapter: FullCategoriesAdapter? = null
        private set
    var progressBar: ProgressBar? = null
        private set
    private var activityRef: WeakReference<SavedPlacesCategoryFragment.ISavedPlacesCategoryFragment>? = null
    /**
     * A Main-dispatcher scope with its own Job; onPause cancels only its children, so the scope
     * can still launch renames after the fragment resumes.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.plus(Job()))

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement the interface; the
        // weak reference keeps the fragment from holding the activity alive.
        activityRef = WeakReference(context as SavedPlacesCategoryFragment.ISavedPlacesCategoryFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.saved_categories_fragment, container, false)
        emptyText = inflate.findViewById(R.id.empty_view)
        progressBar = inflate.findViewById(R.id.progress)
        categories =
            inflate.findViewById(R.id.categories_list)
        adapter = FullCategoriesAdapter(activity, PlaceManager.instance.getCategories(), this)
        categories?.layoutManager = LinearLayoutManager(activity)
        categories?.adapter = adapter
        // Runs after the adapter is attached, so the empty message matches the initial category
        // count.
        refreshEmptyView()
        inflate.findViewById<FloatingActionButton>(R.id.add_category).setOnClickListener {
            // Without pro features at most 5 categories can be added
            if (BillingWrapper.hasProFeaturesEnabled() || PlaceManager.instance.getCategories().size < 5) {
                val requireActivity: FragmentActivity = requireActivity()
                // The new name goes into the adapter only when PlaceManager.addCategory returns
                // true, so a rejected name leaves the list unchanged.
                DialogHelper.displayAddCategoryDialog(requireActivity, { category: String ->
                    if (PlaceManager.instance.addCategory(category)) {
                        adapter?.addCategory(category)
                        refreshEmptyView()
                    }
                })
            } else {
                displayUpgradeToProDialog()
            }
        }
        return inflate
    }

    override fun onPause() {
        super.onPause()
        if (progressBar != null) {
            progressBar?.visibility = View.GONE
        }
        // Cancelling children stops any in-flight rename before its Main-thread refresh, which
        // could otherwise touch views after the pause.
        coroutineScope.coroutineContext.cancelChildren()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
        // Registration is repeated on every resume, so the adapter reports to the current fragment
        // instance.
        adapter?.registerCallbacks(this)
    }


    private fun displayUpgradeToProDialog() {
        // Dismissing the previous dialog stops repeated taps on the add button from stacking
        // several upgrade dialogs.
        if (proDialog != null) {
            proDialog?.dismiss()
        }
        proDialog = null
        proDialog = AlertDialog.Builder(
            requireActivity(),
            R.style.MyAlertDialogStyle
        ).setTitle(R.string.upgrade_sub_title)
            .setMessage(R.string.enable_pro_for_categories)
            .setPositiveButton(R.string.learn_more) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Any exception while starting the upgrade screen is caught and ignored, so the
                // dialog simply closes.
                try {
                    startActivity(
                        Intent(
                            activity,
                            UpgradeToProActivity::class.java
                        )
                    )
                } catch (unused: Exception) {
                }
            }
            .setNegativeButton(R.string.close) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            .create()
        proDialog?.show()
    }


    private fun refreshEmptyView() {
        // A null adapter counts as non-empty and clears the text; only an existing adapter with
        // zero items shows the no-categories message.
        if (adapter == null || adapter!!.getItemCount() != 0) {
            emptyText?.text = ""
        } else {
            emptyText?.setText(R.string.no_categories_saved)
        }
    }

    override fun refreshData() {
        val currentCategories = PlaceManager.instance.getCategories()
        adapter?.refreshData(currentCategories)
        refreshEmptyView()
    }

    override fun onCategoryClick(categoryName: String) {
        activityRef?.get().let {
            it?.displayCategory(categoryName)
        }
    }

    override fun editCategory(categoryData: FullCategoriesAdapter.CategoryData) {
        val requireActivity: FragmentActivity? = this.activity
        if (requireActivity != null) {
            DialogHelper.displayAddCategoryDialog(requireActivity, { newCategoryName ->
                coroutineScope.launch {
                    // The progress bar is shown on Main before the work moves to IO and is hidden
                    // again in the nested Main block.
                    progressBar?.visibility = View.VISIBLE
                    withContext(
                        Dispatchers.IO
                    ) {
                        // The category is looked up by its old name, because editCategory needs
                        // the stored object rather than the display data.
                        val cat = PlaceManager.instance.getCategoryByName(categoryData.name)
                        PlaceManager.instance.editCategory(cat!!, newCategoryName)
                        // After the edit, the list is re-read from LocalDataHelper rather than
                        // from PlaceManager.
                        val categories = LocalDataHelper.getCurrentCategories()
                        withContext(
                            Dispatchers.Main
                        ) {
                            adapter?.refreshData( categories )
                            progressBar?.visibility = View.GONE
                        }
                    }
                }
            }, categoryData.name)
        }
    }

    /**
     * Decides whether a deleted category is removed from storage, based on why the undo snackbar
     * closed.
     */
    class DeleteCategoryCallback internal constructor(private val deletedItem: FullCategoriesAdapter.RemoveCategoryData) :
        Snackbar.Callback() {

        // The category is removed from storage once the snackbar goes away, unless Undo put it back
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            super.onDismissed(transientBottomBar, event)
            // DISMISS_EVENT_ACTION means Undo was tapped. Any other reason, such as timeout, swipe
            // or replacement by another snackbar, commits the removal and then saves the category
            // state.
            if (event == DISMISS_EVENT_ACTION) return
            PlaceManager.instance.removeCategory(deletedItem.categoryData.name)
            PlaceManager.instance.saveCategoriesState()
        }
    }

    /**
     * Undo reinserts the item into the adapter, and storage is only changed by
     * DeleteCategoryCallback once the snackbar is dismissed.
     */
    override fun deleteCategory(deletedItem: FullCategoriesAdapter.RemoveCategoryData) {
        // The non-null assertion requires the view to exist, so this must only be called between
        // onCreateView and the view's destruction.
        val snackbar = Snackbar.make(
            categories!!, R.string.category_deleted,
            Snackbar.LENGTH_LONG
        ).setAction(
            R.string.undo
        ) {
            adapter?.insertItem(deletedItem)
            refreshEmptyView()
        }
        snackbar.addCallback(DeleteCategoryCallback(deletedItem))
        snackbar.show()
    }

    override fun favCategoryChanged() {
        activityRef?.get().let {
            it?.refreshTabs()
        }
    }

    override fun onActionbarEvent(eventData: RefreshEvent) {
        // Action type 1 filters the list by searchQuery, and type 2 reloads every category from
        // PlaceManager. Any other value changes nothing.
        when (eventData.actionType) {
            1 -> {
                adapter?.query(eventData.searchQuery)
            }
            2 -> {
                // refresh data
                adapter?.refreshData(PlaceManager.instance.getCategories())
            }
        }
        // The event is recycled after every action type, including unknown ones, so it must not be
        // used after this call.
        eventData.recycle()
    }

    companion object
}
