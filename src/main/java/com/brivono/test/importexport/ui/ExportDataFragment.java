/*
 * Lets the user pick saved places and export them to a file. onResume loads places from
 * PlaceManager through an Rx subscription held in disposable, and setData creates or refreshes the
 * ImportExportAdapter and shows or hides toolbar items and the empty label. Toolbar actions change
 * the selection in bulk, filter by search text or open CategoriesFilterDialog. The export button
 * opens ExportDialogFragment. Both dialogs answer through onActivityResult, keyed by request code,
 * and an export answer starts ImportExportDataHelper.startExport. The host is reached through a
 * weak reference that onResume refreshes and onPause clears.
 */
package com.brivono.test.importexport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.brivono.test.R;
import com.brivono.test.importexport.ImportExportAdapter;
import com.brivono.test.importexport.ImportExportDataHelper;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.newui.model.RefreshEvent;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.ToastWrapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExportDataFragment extends Fragment implements ImportExportAdapter.ImportExportAdapterContract {

    private RecyclerView locationsList;
    private MaterialButton exportSelection;
    private ImportExportAdapter adapter;
    private TextView emptyView;
    /**
     * The host, cast in onAttach and onResume, so it must implement IExportImportActivity or the
     * cast throws ClassCastException; each callback reads it again with get().
     */
    private WeakReference<IExportImportActivity> activityRef;
    private MenuItem searchMenuItem;
    /**
     * Starts as an already-disposed Disposable, so dispose() is safe before any subscription
     * exists. The place load and the export share this field, so starting one disposes the other.
     */
    private Disposable disposable = Disposables.empty();
    private MenuItem clearSelectionMenu;
    private MenuItem selectAllMenu;
    private MenuItem selectCollectionMenu;
    private MenuItem unselectCollectionMenu;

    /**
     * Request codes given to CategoriesFilterDialog; onActivityResult uses them to tell include
     * from exclude.
     */
    private static final int INCLUDE_COLLECTION_REQ = 3333;
    private static final int EXCLUDE_COLLECTION_REQ = 4444;

    private TextView itemsSelectedLabel;

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        activityRef = new WeakReference<>((IExportImportActivity) context);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.export_fragment, container, false);
        initViews(view);

        // Sends a screen view to analytics each time the view is created.
        AnalyticsWrapper.getAnalyticsWrapper().sendView("ExportDataFragment");
        return view;
    }

    private void initViews(View view) {
        locationsList = view.findViewById(R.id.locations_listview);
        locationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        exportSelection = view.findViewById(R.id.export_data);
        emptyView = view.findViewById(R.id.empty_view);
        itemsSelectedLabel = view.findViewById(R.id.selected_label);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.export_menu);

        Menu menu = toolbar.getMenu();
        searchMenuItem = menu.findItem(R.id.action_searchview);
        clearSelectionMenu = menu.findItem(R.id.action_clear_selection);
        selectAllMenu = menu.findItem(R.id.action_select_all);
        selectCollectionMenu = menu.findItem(R.id.action_select_collection);
        unselectCollectionMenu = menu.findItem(R.id.action_exclude_collection);

        // The search field lives inside the toolbar menu item as its action view.
        androidx.appcompat.widget.SearchView appcompatSearchView = (androidx.appcompat.widget.SearchView) searchMenuItem.getActionView();
        appcompatSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting consumes the event and does nothing else; filtering already happens
                // on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                RefreshEvent refreshEvent = RefreshEvent.newQueryEvent(newText);
                refreshEvent.searchQuery = newText;
                refreshEvent.actionType = 1;

                // adapter stays null until the first load reaches setData, so text typed before
                // that filters nothing.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return true;
            }
        });

        // The two selection actions act on the adapter directly. The collection actions open
        // CategoriesFilterDialog targeted at this fragment, and its answer comes back through
        // onActivityResult.
        toolbar.setOnMenuItemClickListener(item -> {
            IExportImportActivity activity = activityRef.get();
            switch (item.getItemId()) {
                case R.id.action_clear_selection:
                    if (adapter != null) {
                        adapter.changeSelection(false);
                    }
                    return true;

                case R.id.action_select_all:
                    if (adapter != null) {
                        adapter.changeSelection(true);
                    }
                    return true;

                case R.id.action_select_collection:
                    if (activity != null) {
                        CategoriesFilterDialog dialog = new CategoriesFilterDialog();
                        // INCLUDE_COLLECTION_REQ makes onActivityResult call selectCollection with
                        // the picked name.
                        dialog.setTargetFragment(this, INCLUDE_COLLECTION_REQ);
                        activity.showDialog(dialog);
                    }
                    break;

                case R.id.action_exclude_collection:
                    if (activity != null) {
                        CategoriesFilterDialog dialog = new CategoriesFilterDialog();
                        // EXCLUDE_COLLECTION_REQ makes onActivityResult call excludeCollection
                        // with the picked name.
                        dialog.setTargetFragment(this, EXCLUDE_COLLECTION_REQ);
                        activity.showDialog(dialog);
                    }
                    break;

            }
            return false;
        });
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // The export dialog opens only when places have loaded (adapter exists) and the host is
        // still reachable.
        exportSelection.setOnClickListener(v -> {
            if (adapter != null) {
                IExportImportActivity activity = activityRef.get();
                if (activity != null) {
                    showExportDialogFragment();
                }
            }
        });
    }

    private void showExportDialogFragment() {
        IExportImportActivity activity = activityRef.get();
        // If onPause has cleared the weak reference but the fragment is still attached, the host
        // is read again from getActivity() before giving up.
        if (activity == null && getActivity() != null) {
            activityRef = new WeakReference<>((IExportImportActivity) getActivity());
            activity = activityRef.get();
        }
        if (activity != null) {
            ExportDialogFragment dialog = new ExportDialogFragment();
            // ExportDialogFragment answers with REQUEST_CODE_EXPORT and the file type and name
            // extras, handled in onActivityResult.
            dialog.setTargetFragment(this, ExportDialogFragment.REQUEST_CODE_EXPORT);
            activity.showDialog(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the reference that onPause cleared.
        activityRef = new WeakReference<>((IExportImportActivity) getActivity());
        // Cancels any earlier load first, so two subscriptions never both call setData.
        disposable.dispose();

        IExportImportActivity activity = activityRef.get();
        if (activity != null) {
            // Progress is shown before subscribing. Both the success and error callbacks hide it,
            // but only if the host can still be reached.
            activity.showProgress();

            // Places are reloaded on every resume. The results go through setData, which keeps an
            // existing adapter and only replaces its data.
            disposable = PlaceManager.getInstance().getPlaces().subscribe(locationObjects -> {
                IExportImportActivity activity1 = activityRef.get();
                if (activity1 != null) {
                    activity1.hideProgress();
                    setData(locationObjects);
                }

            }, throwable -> {
                IExportImportActivity activity1 = activityRef.get();
                if (activity1 != null) {
                    activity1.hideProgress();
                }
            });
        }

        // On the first resume the adapter is still null, and setData registers the listener when
        // it creates it. Later resumes register it here again after onPause cleared it.
        if (adapter != null) {
            adapter.registerListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == ExportDialogFragment.REQUEST_CODE_EXPORT) {
            // If the extra is missing, the file type falls back to 1.
            int fileType = data.getIntExtra(ExportDialogFragment.EXTRA_FILE_TYPE, 1);
            String fileName = data.getStringExtra(ExportDialogFragment.EXTRA_FILE_NAME);
            exportData(fileType, fileName);
        }

        // Collection answers pass the name picked in CategoriesFilterDialog to the adapter, which
        // selects or excludes that collection's places.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INCLUDE_COLLECTION_REQ) {
                String collectionName = data.getStringExtra(CategoriesFilterDialog.EXTRA_COLLECTION_NAME);
                if (adapter != null) {
                    adapter.selectCollection(collectionName);
                }
            }

            if (requestCode == EXCLUDE_COLLECTION_REQ) {
                String collectionName = data.getStringExtra(CategoriesFilterDialog.EXTRA_COLLECTION_NAME);
                if (adapter != null) {
                    adapter.excludeCollection(collectionName);
                }
            }
        }
    }

    private void setData(List<LocationObject> locationObjects) {
        // The first load builds the adapter and attaches it to the list. Later loads replace the
        // adapter's full dataset instead of making a new adapter.
        if (adapter == null) {
            if (getActivity() != null) {
                adapter = new ImportExportAdapter(getActivity(), locationObjects);
                locationsList.setAdapter(adapter);
                adapter.registerListener(this);
            }
        } else {
            adapter.setmFullDataset(locationObjects);
        }
        // Example: an empty list gives hasItems false, which hides search, select-all, clear and
        // both collection items and shows the empty-list text.
        final boolean hasItems = locationObjects.size() > 0;
        searchMenuItem.setVisible(hasItems);
        // The button state comes from the adapter's current selection, not from the size of the
        // new list.
        exportSelection.setEnabled(adapter.hasSelectedItems());
        selectAllMenu.setVisible(hasItems);
        clearSelectionMenu.setVisible(hasItems);

        // The collection actions need both places and at least one category. For example, 5 places
        // with 0 categories hides both.
        if (hasItems && PlaceManager.getInstance().getCategories().size() > 0) {
            selectCollectionMenu.setVisible(true);
            unselectCollectionMenu.setVisible(true);
        } else {
            selectCollectionMenu.setVisible(false);
            unselectCollectionMenu.setVisible(false);
        }

        if (!hasItems) {
            emptyView.setText(R.string.places_list_empty);
        } else {
            emptyView.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels whichever load or export is running and drops the host reference, which onResume
        // restores.
        disposable.dispose();
        activityRef.clear();
        if (adapter != null) {
            adapter.clearListener();
            // Listener and adapter subscriptions are released here and registered again on the
            // next resume.
            adapter.clearSubscriptions();
        }
    }

    private void exportData(int fileType, String fileName) {
        // The selection is captured before the async export starts; its size also feeds the
        // statistics on success.
        List<LocationObject> selectedItems = adapter.getSelectedItems();
        // Replaces the tracked subscription, which cancels any load still pending.
        disposable.dispose();

        activityRef.get().showProgress();

        disposable = ImportExportDataHelper.startExport(selectedItems, fileName, fileType)
                .subscribe(exportResult -> {
                    IExportImportActivity activity1 = activityRef.get();
                    if (activity1 != null) {
                        activity1.hideProgress();
                        // The success dialog gets the ExportResult, which carries the file path
                        // and the share intent.
                        activity1.showDialog(ExportSuccessDialogFragment.createInstance(exportResult));
                    }

                    // Statistics are sent even if the host is gone, using the captured selection
                    // size and the file type mapped by getTypeForInt.
                    AnalyticsHelper.sendNewExportStatistics(selectedItems.size(), ImportExportDataHelper.getTypeForInt(fileType));
                }, throwable -> {
                    IExportImportActivity activity1 = activityRef.get();
                    if (activity1 != null) {
                        activity1.hideProgress();
                    }
                    // The error toast shows whether or not the host is still reachable.
                    ToastWrapper.showToast(R.string.export_error);
                });
    }

    /**
     * Called from outside once a permission is granted; it goes through showExportDialogFragment,
     * which reads the host again if needed.
     */
    public void onPermissionGranted() {
        showExportDialogFragment();
    }

    @Override
    public void onSelectedItemsChanged(int itemCount) {
        // The adapter calls this as the selection changes; for example, a count of 0 disables
        // export.
        exportSelection.setEnabled(itemCount > 0);
    }
}
