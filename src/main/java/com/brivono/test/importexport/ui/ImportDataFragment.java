/*
 * Loads location records from a file or content URI, shows them in a searchable list where the
 * user picks items, and inserts the picked places into the place store. The host activity launches
 * the file picker and passes the result to onFileSelected or handleIntentUri. Each load emits an
 * ImportResult that handleImportResult turns into a toast or a list, and the list's adapter is
 * created once and refilled on later loads. The import button opens ImportPlacesDialogFragment
 * with this fragment as its target, and its answer arrives in onActivityResult, which runs the
 * insert, save and sync. The host must implement IExportImportActivity.
 */
package com.brivono.test.importexport.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.button.MaterialButton;
import com.brivono.test.R;
import com.brivono.test.importexport.ImportExportAdapter;
import com.brivono.test.importexport.ImportExportDataHelper;
import com.brivono.test.importexport.ImportResult;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.newui.model.RefreshEvent;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.sync.FirebaseSyncManager;
import com.brivono.test.ui.LocationTestApplication;
import com.brivono.test.utils.AnalyticsHelper;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.ToastWrapper;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ImportDataFragment extends Fragment implements ImportExportAdapter.ImportExportAdapterContract {

    private Toolbar toolbar;
    /**
     * Cleared in onPause and rebuilt in onResume, so callbacks that arrive while the fragment is
     * paused read null and skip their UI work.
     */
    private WeakReference<IExportImportActivity> activityRef;
    private MaterialButton selectFile;
    private MaterialButton importData;
    private RecyclerView locationsList;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * Subscription for the current file load. Each new load disposes it before replacing it, so
     * only the latest file's result reaches the list.
     */
    private Disposable disposable = Disposables.empty();
    /**
     * Holds the place insert, which is left running through pause so save and sync complete.
     */
    private Disposable insertDisposable = Disposables.empty();
    private ImportExportAdapter adapter;
    private MenuItem selectAllMenu;
    private MenuItem clearSelectionMenu;
    /**
     * Request code set on the category dialog and matched in onActivityResult to recognise its
     * answer.
     */
    private static final int SELECT_CATEGORY = 11111;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // IExportImportActivity.
        activityRef = new WeakReference<>((IExportImportActivity) context);
    }

    @Override
    public void onPause() {
        super.onPause();
        activityRef.clear();
        // Stops delivery of any pending file load, so no load result reaches this fragment after
        // it pauses.
        disposable.dispose();
        if (adapter != null) {
            // Removes the selection listener so selection changes while paused don't touch the
            // import button; onResume registers it again.
            adapter.clearListener();
            adapter.clearSubscriptions();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.import_fragment, container, false);
        initViews(v);
        AnalyticsWrapper.getAnalyticsWrapper().sendView("ImportDataFragment");
        return v;
    }

    private void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        selectFile = view.findViewById(R.id.open_file);
        selectFile.setOnClickListener(v -> performFileSearch());
        importData = view.findViewById(R.id.import_selection);
        locationsList = view.findViewById(R.id.locations_listview);

        toolbar.inflateMenu(R.menu.import_menu);
        Menu menu = toolbar.getMenu();
        searchMenuItem = menu.findItem(R.id.action_searchview);
        clearSelectionMenu = menu.findItem(R.id.action_clear_selection);
        selectAllMenu = menu.findItem(R.id.action_select_all);


        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting needs no extra work because onQueryTextChange already filters on
                // every keystroke.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String searchQuery) {
                RefreshEvent event = RefreshEvent.newQueryEvent(searchQuery);
                event.searchQuery = searchQuery;
                event.actionType = 1;
                if (adapter != null) {
                    // Filters live on each change; before the first successful load the adapter is
                    // null and typing has no effect.
                    adapter.filter(searchQuery);
                }
                return true;
            }
        });
        // Consumes only the two selection items and returns false for any other item.
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_clear_selection: {
                    if ( adapter != null  ) {
                        adapter.changeSelection(false);
                    }
                    return true;
                }
                case R.id.action_select_all: {
                    if (  adapter != null ) {
                        adapter.changeSelection(true);
                    }
                    return true;
                }
            }
            return false;
        });

        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        importData.setOnClickListener(v -> {
            if (adapter != null) {
                IExportImportActivity activity = activityRef.get();
                if (activity != null) {
                    // The dialog receives the selected count for its title, and setTargetFragment
                    // lets it hand back its answer by calling this fragment's onActivityResult
                    // with SELECT_CATEGORY.
                    ImportPlacesDialogFragment fragment = ImportPlacesDialogFragment.getInstance(adapter.getSelectedItems().size());
                    fragment.setTargetFragment(ImportDataFragment.this, SELECT_CATEGORY);
                    activity.showDialog(fragment);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with this request code starts the import, whatever the result code; a missing
        // category extra leaves category null.
        if ( requestCode == SELECT_CATEGORY ) {
            String category = null;
            if ( data != null && data.hasExtra(ImportPlacesDialogFragment.EXTRA_CATEGORY)) {
                category = data.getStringExtra(ImportPlacesDialogFragment.EXTRA_CATEGORY);
            }
            importSelectedItems(category);
        }
    }

    /**
     * Open external intent for user to select a file
     *
     */
    private void performFileSearch() {
        IExportImportActivity activity = activityRef.get();
        if (activity != null) {
            activity.launchFileSelection();
        }
    }

    private void handleImportResult(ImportResult result) {
        // A type of -1 marks an unsupported file. Otherwise non-empty data is logged to analytics
        // with its count and file type and then shown, and an empty result only shows a toast.
        if (result.type == -1) {
            ToastWrapper.showToast(R.string.selected_file_not_supported);
        } else if (result.data.size() > 0) {
            AnalyticsHelper.sendNewImportAnalytics(result.data.size(), ImportExportDataHelper.getFileTypeForAnalytics(result.type));
            displayImportedData(result.data);
        } else {
            ToastWrapper.showToast(R.string.dataset_empty);
        }
    }

    private void handleFileFromIntent(File file) {
        // Drops any load still in progress so an older file can't overwrite the result of this
        // one.
        disposable.dispose();
        disposable = ImportExportDataHelper.importDataFromFile(LocationTestApplication.getApp(), file)
                .subscribe(this::handleImportResult, e -> ToastWrapper.showToast(R.string.import_error));
    }

    /**
     * A file URI with a path is read directly as a File, and a content URI goes through
     * onFileSelected. A null or other scheme is ignored, and any exception is logged to
     * Crashlytics instead of propagating.
     */
    void handleIntentUri(Uri uri) {
        try {
            String scheme = uri.getScheme();
            if (scheme != null) {
                Crashlytics.log("intent scheme " + scheme);
                if ("file".equals(scheme) && uri.getPath() != null) {
                    Crashlytics.log("intent path " + uri.getPath());
                    handleFileFromIntent(new File(uri.getPath()));
                } else if ("content".equals(scheme)) {
                    onFileSelected(uri);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    void onFileSelected(Uri uri) {
        disposable.dispose();
        disposable = ImportExportDataHelper.importDataFromUri(LocationTestApplication.getApp(), uri)
                .subscribe(this::handleImportResult, e -> ToastWrapper.showToast(R.string.import_error));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the reference that onPause cleared. It holds null if the fragment has no
        // activity at this point.
        activityRef = new WeakReference<>((IExportImportActivity) getActivity());
        if (adapter != null) {
            adapter.registerListener(this);
        }
    }


    private void displayImportedData(List<LocationObject> locationObjects) {
        // The first load creates the adapter and registers this fragment as its listener. Later
        // loads only swap its dataset, so the listener and layout manager stay as they are.
        if (adapter == null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                adapter = new ImportExportAdapter(activity, locationObjects);
                locationsList.setLayoutManager(new LinearLayoutManager(activity));
                locationsList.setAdapter(adapter);
                adapter.registerListener(this);
            }
        } else {
            adapter.setmFullDataset(locationObjects);
        }
        // With an empty list the search and selection menus are hidden because there is nothing to
        // filter or select.
        if (locationObjects.size() == 0) {
            ToastWrapper.showToast(R.string.dataset_empty);
            searchMenuItem.setVisible(false);
            selectAllMenu.setVisible(false);
            clearSelectionMenu.setVisible(false);
        } else {
            searchMenuItem.setVisible(true);
            selectAllMenu.setVisible(true);
            clearSelectionMenu.setVisible(true);
        }
        // After the data is replaced, the import button follows the adapter's current selection
        // instead of its previous state.
        importData.setEnabled(adapter.hasSelectedItems());
    }


    private void importSelectedItems(String category) {
        // Stops a pending file load so it cannot replace the list while the selected places are
        // being inserted.
        disposable.dispose();
        List<LocationObject> places = adapter.getSelectedItems();
        activityRef.get().showProgress();
        // Kept apart from disposable because onPause disposes only disposable, so the insert keeps
        // running in the background.
        insertDisposable = PlaceManager.getInstance().addPlacesObservable(places, category)
                .subscribe(insertedObjects -> {
                    IExportImportActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.hideProgress();
                        ToastWrapper.showToast(R.string.import_success);
                    }
                    PlaceManager.getInstance().save(places);
                    FirebaseSyncManager.Companion.getInstance().addBulk(insertedObjects);
                }, e -> {
                    IExportImportActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.hideProgress();
                        ToastWrapper.showToast(R.string.import_error);
                    }
                });
    }



    @Override
    public void onSelectedItemsChanged(int selectedCount) {
        // For example, a count of 0 disables the button and a count of 3 enables it.
        importData.setEnabled(selectedCount > 0);
    }
}
