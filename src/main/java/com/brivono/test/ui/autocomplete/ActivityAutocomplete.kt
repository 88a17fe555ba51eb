package com.brivono.test.ui.autocomplete

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.utils.GeoCoderManager
import java.util.Random
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class ActivityAutocomplete : AppCompatActivity(), AutocompleteAdapterI {
    private lateinit var searchView: SearchView
    lateinit var toolbar: Toolbar
    lateinit var adapter: AutocompleteAdapter
    private lateinit var locationsListView: RecyclerView
    private lateinit var providedBy: TextView
    /**
     * Parent of every coroutine launched from scope; cancelling its children stops lookups while
     * the job itself stays usable.
     */
    private val job: CompletableJob = Job();
    /**
     * Initializers run top to bottom, so job must stay declared above this line or
     * getCoroutineContext would read it before it is set.
     */
    private val scope: CoroutineScope = CoroutineScope(getCoroutineContext())

    val boolean: Boolean = Random().nextBoolean()

    companion object {
        // Intent extra key under which the chosen LocationObject is returned to the caller.
        const val CHOSEN_LOCATION: String = "chosen"
    }
    private fun clearAdapterData() {
        adapter.clearData()
    }

    /**
     * Adding Dispatchers.Main makes coroutines in scope start on the main thread and be children
     * of job.
     */
    private fun getCoroutineContext(): CoroutineContext {
        return job.plus(Dispatchers.Main)
    }

    /**
     * Only trimmed-meaningful text longer than two characters is looked up: "ab" clears the list,
     * "   " fails isNotBlank and clears it, "abc" starts a lookup.
     */
    private fun query(query: String) {
        if (query.isNotEmpty() && query.isNotBlank() && query.length > 2) {
            scope.launch {
                val data = arrayListOf<AutocompleteModel>()
                // The geocoder call runs on IO, and as a child of the outer launch it is also
                // cancelled by job.cancelChildren.
                launch(Dispatchers.IO) {
                    var resutData = queryGeoCoder(query)
                    // A null result (no manager, geocoder unavailable) becomes an empty list, so
                    // the adapter shows no rows instead of stale ones.
                    if (resutData.isNullOrEmpty()) {
                        resutData = ArrayList<AutocompleteModel>()
                    }
                    // Results are shown on the main thread
                    launch(Dispatchers.Main) {
                        adapter.refreshData(resutData)
                    }
                }
            }
        } else {
            clearAdapterData()
        }
    }

    /**
     * Yields null when there is no GeoCoderManager instance or its geocoder is unavailable,
     * otherwise whatever getLocationsFromQuery returns.
     */
    private fun queryGeoCoder(query:String):List<AutocompleteModel>? =
         GeoCoderManager.instance?.let {
            when(it.isGeoCoderAvailable()) {
                true->GeoCoderManager.instance?.getLocationsFromQuery(query)
                else->null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        providedBy = findViewById(R.id.attribution);
        // Custom Tabs is tried first; if the plain ACTION_VIEW fallback also throws, the click
        // does nothing.
        providedBy.setOnClickListener {
            try {
                val intent = CustomTabsIntent.Builder().build()
                intent.launchUrl(this, Uri.parse("https://osm.org/copyright"))
            } catch (exception: Exception) {
                // Fall back to a plain view intent when Custom Tabs can't be used
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = (Uri.parse("https://osm.org/copyright"))
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }
        };

        locationsListView = findViewById(R.id.results);
        val layoutManager:LinearLayoutManager = LinearLayoutManager(this);
        locationsListView.setLayoutManager(layoutManager);
        // The adapter gets this only as a Context here; it reports clicks only after onResume
        // hands it a listener.
        adapter = AutocompleteAdapter(this)
        locationsListView.setAdapter(adapter);

        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_autocomplete);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener { finish() };

        val searchItem: MenuItem = toolbar.getMenu().findItem(R.id.action_searchview);
        // The search field lives in a toolbar menu item and is expanded so the screen opens ready
        // for typing.
        searchItem.expandActionView();

        searchView = searchItem.getActionView() as SearchView;
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Clearing the iconified state right after the default opens the field at once, and the
        // focus request lets typing start immediately.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextChange(s: String): Boolean {
                // Each edit drops running lookups so results for older text never reach the
                // adapter; searching resumes on submit.
                job.children.forEach { it.cancel() }
                val length = s.length
                return true
            }
            override fun onQueryTextSubmit(query: String): Boolean {
                query(query)
                return true
            }

        });
    }

    /**
     * Hands the selection to the calling activity with RESULT_OK, then finishes.
     */
    override fun onItemSelected(item: LocationObject) {
        val intent =  Intent()
        intent.putExtra(ActivityAutocomplete.CHOSEN_LOCATION, item);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    override fun onPause() {
        super.onPause()
        // Clearing the adapter's listener means row clicks while paused are ignored.
        adapter.paused();
        // Cancels every coroutine started from scope, including pending lookups; job itself stays
        // active, so searches run again after onResume.
        job.cancelChildren();
    }

    override fun onResume() {
        super.onResume();
        // Reattaches this activity as the click listener cleared in onPause.
        adapter.resume(this);
    }
}
