/*
 * Checks static app state and dialog helpers on an AppCompatActivity that each test gets.
 * BillingWrapper's pro and promo flags are kept in PrefsHelper, and UsageTracker's open counts in
 * LocalDataHelper. Four DialogHelper dialogs are found through ShadowDialog.getLatestDialog,
 * filled in or clicked through their views, and their results are caught by callbacks into an
 * AtomicReference or a list. The looper is idled where a result comes after the click.
 */
package com.brivono.test.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.ClickToSelectEditText;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.PrefsHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The pro state, usage counting, and the dialogs other screens open, on an activity. */
@RunWith(RobolectricTestRunner.class)
public class ProStateAndDialogsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity to host its
     * dialogs.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void notProByDefaultAndPromoRunsForADay() {
        // A fresh run has neither a purchase nor a promo.
        assertFalse(BillingWrapper.isProVersion());
        assertFalse(BillingWrapper.isPromoEnabled());
        BillingWrapper.setPromoActive();
        assertTrue(BillingWrapper.isPromoEnabled());
        // Storing a limit 1 ms in the past turns the promo off, so isPromoEnabled compares the
        // current time with the stored TIME_LIMIT_PROMO that setPromoActive sets.
        PrefsHelper.getInstance().store(BillingWrapper.TIME_LIMIT_PROMO, System.currentTimeMillis() - 1);
        assertFalse(BillingWrapper.isPromoEnabled());
        // Removing ads alone turns on the pro features, with both isProVersion and the promo false
        // at this point.
        BillingWrapper.setRemoveAds(true);
        assertTrue(BillingWrapper.hasProFeaturesEnabled());
    }

    @Test
    public void opensAreCountedAndStored() {
        // the Application counted this start
        assertEquals(1, UsageTracker.getInstance().getOpenTimes());
        // One more start and stop: timesUsed becomes 2, while daysUsed stays 1, so a second open
        // in one run does not count as a new day.
        UsageTracker.getInstance().onAppStart();
        UsageTracker.getInstance().onAppStop();
        assertEquals(2, LocalDataHelper.getData().timesUsed);
        assertEquals(1, LocalDataHelper.getData().daysUsed);
    }

    @Test
    public void addCategoryDialogReturnsTheNameAndIgnoresABlankOne() {
        AtomicReference<String> added = new AtomicReference<>();
        // The callback is added::set, so added stays null unless the dialog hands back a name.
        DialogHelper.displayAddCategoryDialog(activity, added::set);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name);

        // Only spaces: pressing the positive button must not call back with a blank name.
        name.setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(added.get());

        DialogHelper.displayAddCategoryDialog(activity, added::set);
        // getLatestDialog now returns the second dialog, so its name field is looked up again.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Work", added.get());
        // A valid name is passed back, and the dialog is dismissed as well.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void placeEditDialogStoresTheFieldsAndTheType() {
        LocationObject place = new LocationObject(new LatLng(1, 2));
        AtomicReference<LocationObject> saved = new AtomicReference<>();
        DialogHelper.getPlaceEditDialog(activity, place, saved::set);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name)).setText("Cafe");
        ((EditText) dialog.findViewById(R.id.input_description)).setText("good coffee");
        ((EditText) dialog.findViewById(R.id.input_address)).setText("");
        ((ClickToSelectEditText) dialog.findViewById(R.id.type)).setSelection(0);
        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        // The save action sits in the dialog's toolbar menu; performIdentifierAction runs it as a
        // tap would, and the callback gets the edited place with no looper idle.
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);

        assertEquals("Cafe", saved.get().name);
        assertEquals("good coffee", saved.get().description);
        // The emptied address field is saved as null, not as an empty string.
        assertNull(saved.get().address);
        assertEquals(0, saved.get().type);
        // Choosing type 0 also stores it as the last selected location type.
        assertEquals(0, LocalDataHelper.getLastSelectedLocationType());
    }

    @Test
    public void categoriesDialogReturnsTheChosenCategory() {
        // Two categories in PlaceManager give the dialog's list rows to pick from.
        PlaceManager.getInstance().addCategory("Work");
        PlaceManager.getInstance().addCategory("Home");
        List<String> chosen = new ArrayList<>();
        // The cast picks the showCategoriesSelectionDialog overload whose second parameter is a
        // String.
        DialogHelper.showCategoriesSelectionDialog(activity, (String) null, new DialogHelper.ICategoriesSelectionAdapter() {
            @Override
            public void onCategoriesSelected(List<String> category) {
                chosen.addAll(category);
            }

            @Override
            public void showProDialogForCategories() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.categories_list);
        // The RecyclerView creates its rows only after measure and layout, here at 480 by 800 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Row 1 is clicked and its own title is read back below, so the check holds whatever order
        // the rows are in.
        View row = list.getChildAt(1);
        row.performClick();
        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Saving must return exactly the one clicked category.
        assertEquals(1, chosen.size());
        assertEquals(((android.widget.TextView) row.findViewById(R.id.title)).getText().toString(), chosen.get(0));
    }

    @Test
    public void liveLocationDialogPassesTheLimitAndPathAndShowsTheProNotice() {
        AtomicReference<String> started = new AtomicReference<>();
        DialogHelper.displayStartLiveLocationDialog(null, activity, new DialogHelper.IliveLocationDialog() {
            @Override
            public void onStartClicked(int limitType, boolean sharePath, com.brivono.test.live.model.LocationData data) {
                started.set(limitType + "/" + sharePath);
            }

            @Override
            public void shareLiveLocationURL(String shareURl) {
            }

            @Override
            public void copyLiveLocationURL(String copyURl) {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking limit_60 makes pro_version_title visible, with no pro features enabled in this
        // test.
        dialog.findViewById(R.id.limit_60).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pro_version_title).getVisibility());
        ((CheckBox) dialog.findViewById(R.id.share_path)).setChecked(true);
        dialog.findViewById(R.id.start_share).performClick();
        ShadowLooper.idleMainLooper();
        // onStartClicked gets DialogHelper.LIMIT_60 and the checked share_path box, joined here as
        // "limit/true", and the dialog is closed after the start click.
        assertEquals(DialogHelper.LIMIT_60 + "/true", started.get());
        assertFalse(dialog.isShowing());
    }
}
