/*
 * Screen with a bottom navigation bar that swaps import, export and files fragments into one
 * container under a shared tag. It implements ExportImportView so those fragments can show
 * progress, request permissions, show dialogs and open the system file picker. A data URI in the
 * launching intent is passed to the import fragment on resume, and then the intent is cleared.
 * Results from the file picker are routed to the import fragment. Leaving with back after handling
 * such a URI opens MapsMainActivity.
 */
package com.brivono.test.importexport.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brivono.test.R;
import com.brivono.test.ui.MapsMainActivity;
import com.brivono.test.ui.filesui.FilesFragment;
import com.brivono.test.utils.ToastWrapper;

public class ExportImportActivity extends AppCompatActivity implements ExportImportView, IExportImportActivity {
    /**
     * Identifies the picker launched in launchFileSelection so onActivityResult can recognise its
     * result.
     */
    private static final int FILE_SELECTION_REQUEST = 1111;
    private ProgressBar progressBar;
    /**
     * Every fragment is added under this tag, so a lookup by tag returns whichever fragment is
     * currently shown.
     */
    private static final String FRAGMENT_TAG = "current_fragment";
    /**
     * Set once an incoming URI has been consumed. It stops handleUri from running on later
     * resumes, and it makes onBackPressed open the main map screen.
     */
    boolean wasFileHandeled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_import_activity);
        progressBar = findViewById(R.id.progress);
        final BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                return ExportImportActivity.this.handleNavigationItem(menuItem);
            }
        });
        // Only on first creation; after recreation the FragmentManager restores the shown
        // fragment. Selecting the item fires the listener, which shows the import fragment.
        if (savedInstanceState == null) {
            bottomNavigationView.setSelectedItemId(R.id.navigation_import);
        }
    }

    private boolean handleNavigationItem(@NonNull MenuItem item) {
        // Export and import are replaced only when they are not already shown, so reselecting
        // keeps their state. Files always gets a new instance. Unknown ids return false, so the
        // item is not selected.
        switch (item.getItemId()) {
            case R.id.navigation_export:
                if (!isExportFragmentShown()) {
                    showFragment(new ExportDataFragment());
                }
                return true;
            case R.id.navigation_files: {
                showFragment(new FilesFragment());
                return true;
            }
            case R.id.navigation_import: {
                if (!isImportFragmentShown()) {
                    showFragment(new ImportDataFragment());
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume until a URI has been handled, and is skipped after that.
        if (!wasFileHandeled) {
            handleUri();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    private void handleUri() {
        final Intent intent = getIntent();
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                // If the current fragment is not the import fragment, the URI is dropped. It is
                // still marked as handled and the intent is still cleared.
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                logIntentData(intent);
                if (currentFragment instanceof ImportDataFragment) {
                    ((ImportDataFragment) currentFragment).handleIntentUri(uri);
                }
                // Clearing the intent means a later getIntent() returns null, so the same URI
                // cannot be read again.
                setIntent(null);
                wasFileHandeled = true;
            }
        }
    }

    private boolean isExportFragmentShown() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) instanceof ExportDataFragment;
    }

    private boolean isImportFragmentShown() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) instanceof ImportDataFragment;
    }

    private void logIntentData(@NonNull Intent intent) {
        try {
            intent.getAction();
            intent.getData();
            intent.getPackage();
            intent.getDataString();
        } catch (Exception ignored) {
        }
    }

    private void showFragment(Fragment exportDataFragment) {
        // Hides any progress spinner from the outgoing fragment before the replacement.
        hideProgress();
        // replace() removes the current fragment under FRAGMENT_TAG, so only one fragment holds
        // the tag at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, exportDataFragment, FRAGMENT_TAG).commit();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void requestAppPermission(String permission, int requestCode) {
        // Wraps a single permission in an array. The grant result comes back to
        // onRequestPermissionsResult with requestCode.
        String[] permissions = {permission};
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public boolean checkPesmission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void showDialog(@NonNull AppCompatDialogFragment dialog) {
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void launchFileSelection() {
        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the choices to documents that can
        // be opened as streams.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The toast is shown before the launch, so it also appears if no picker can be started. A
        // launch failure is swallowed, and then nothing else happens.
        ToastWrapper.showToast(R.string.select_correct_file);
        try {
            startActivityForResult(intent, FILE_SELECTION_REQUEST);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with RESULT_OK and a non-null data URI are forwarded, and only when
        // the import fragment is the one shown.
        if (requestCode == FILE_SELECTION_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                final Uri uri = data.getData();
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (currentFragment instanceof ImportDataFragment) {
                    ((ImportDataFragment) currentFragment).onFileSelected(uri);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with RESULT_OK. When the activity was opened to handle a file URI, the main map
        // screen is then started, and any failure to start it is ignored.
        super.onBackPressed();
        setResult(Activity.RESULT_OK);
        finish();
        if (wasFileHandeled) {
            try {
                startActivity(new Intent(getBaseContext(), MapsMainActivity.class));
            } catch (Exception ignored) {
            }
        }
    }
}
