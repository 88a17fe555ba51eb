/*
 * Builds and wires the app's modal dialogs: a category-name prompt, a place picker, two category
 * pickers, live-location start and status dialogs, and a place editor. Most of them come from
 * getCustomDialog, are shown, and are then widened to full screen width before their views are
 * looked up and given listeners. Results go out through the small callback interfaces declared
 * here, usually after the dialog has been dismissed. The live-location dialogs hold their callback
 * only through a WeakReference. Shared lists live in PlaceManager, BillingWrapper decides the
 * pro-only limits, and the place editor writes straight into the LocationObject it edits.
 */
package com.brivono.test.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivono.test.R;
import com.brivono.test.live.LiveLocationManager;
import com.brivono.test.live.model.LocationData;
import com.example.sharedlogic.models.LocationCustomMarkerData;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.models.PlaceCategory;
import com.brivono.test.newui.PlacesMultiSelectAdapter;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.ClickToSelectEditText;
import com.brivono.test.ui.adapters.CategoriesSelectionAdapter;
import com.example.sharedlogic.util.LocalDataHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DialogHelper {

    /**
     * Codes for the three sharing-length choices in displayStartLiveLocationDialog. The chosen
     * code is passed unchanged as the limitType argument of onStartClicked.
     */
    public static final int LIMIT_30 = 1;
    public static final int LIMIT_60 = 2;
    public static final int LIMIT_6_HOUR = 3;

    /**
     * Builds an unshown dialog in the app's dialog style with the given view as its whole content.
     * Callers must call show() themselves. A tap outside the dialog cancels it, and a cancel also
     * fires any dismiss listener.
     */
    public static AppCompatDialog getCustomDialog(Context context, View customView) {
        AppCompatDialog customDialog = new AppCompatDialog(context, R.style.dialog_style);
        customDialog.setContentView(customView);
        customDialog.setCanceledOnTouchOutside(true);
        return customDialog;
    }

    /**
     * Opens the category-name prompt with an empty field. It is the same as passing a null
     * existing category.
     */
    public static void displayAddCategoryDialog(Activity activity,
                                                final ICategoryDialog categoryDialog) {
        displayAddCategoryDialog(activity, categoryDialog, null);
    }

    /**
     * Opens a builder-made AlertDialog whose edit field is prefilled with existingCategory when
     * that is non-null and non-empty. Nothing is returned; the name reaches the caller only
     * through onCategoryAdded.
     */
    public static void displayAddCategoryDialog(Activity activity,
                                                final ICategoryDialog categoryDialog, String existingCategory) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

        final View customView = LayoutInflater.from(activity).inflate
                (R.layout.add_category, null, false);
        final EditText categoryEditText = customView.findViewById(R.id.name);
        // Limits the field's maximum width in ems. It does not cap the number of characters typed.
        categoryEditText.setMaxEms(15);
        categoryEditText.setHint(R.string.category_name_hint);
        if (existingCategory != null && existingCategory.length() > 0) {
            categoryEditText.setText(existingCategory);
        }

        // Builds the dialog with OK and Close buttons and the inflated view, then shows it in one
        // chained call.
        alertBuilder.setPositiveButton(R.string.ok,
                (dialog, which) -> {
                    // Blank or whitespace-only input does nothing, so the callback does not fire.
                    // The callback receives the field text as typed, not the trimmed copy used for
                    // this check.
                    String text = categoryEditText.getText().toString().trim();
                    if (text.length() > 0) {
                        dialog.dismiss();
                        categoryDialog.onCategoryAdded(categoryEditText.getText().toString());
                    }
                }).setNegativeButton(R.string.close,
                (dialog, which) -> dialog.dismiss()).setView(customView).show();
    }

    /**
     * Shows a full-width, searchable multi-select list of places for the given category. The
     * places chosen in the adapter are handed to onPlacesSelected only when the save menu item is
     * tapped.
     */
    public static void showSelectPlacesDialog(Activity activity, PlaceCategory category,
                                              IPlacesSelection clickListener) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.list_layout, null);
        // The window size can only be adjusted after show(), because that is when the attributes
        // are copied from the live window. If the window is null, the default size is kept.
        Dialog customDialog = getCustomDialog(activity, customView);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        RecyclerView listView = customView.findViewById(R.id.listview);
        PlacesMultiSelectAdapter adapter = new PlacesMultiSelectAdapter(activity, category);
        // Both listeners release the adapter's subscriptions. A cancel is followed by a dismiss,
        // so clearSubscriptions can run twice for one closing.
        customDialog.setOnDismissListener(dialog -> {
            adapter.clearSubscriptions();
        });
        customDialog.setOnCancelListener(dialog -> {
            adapter.clearSubscriptions();
        });
        listView.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that content changes will not resize the list itself.
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        Toolbar toolbar = customView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.listview_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> customDialog.dismiss());

        // The dialog is dismissed before the callback runs, so the callback may open another
        // dialog. Every menu item is reported as handled, including the ones that are not save.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save) {
                customDialog.dismiss();
                clickListener.onPlacesSelected(adapter.getSelected());
            }
            return true;
        });

        SearchView searchView = (SearchView) toolbar.getMenu()
                .findItem(R.id.action_searchview).getActionView();
        // Filtering happens on each keystroke through onQueryTextChange. A submit is consumed and
        // changes nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                return true;
            }
        });
    }

    /**
     * Receives the places selected in showSelectPlacesDialog when save is tapped.
     */
    public interface IPlacesSelection {
        void onPlacesSelected(List<LocationObject> selectedPlaces);
    }


    /**
     * Single-choice category picker, pre-selecting category when it is non-null. The add button
     * creates new categories inline, subject to the pro limit. Save returns the adapter's
     * selection as a list.
     */
    public static void showCategoriesSelectionDialog(Activity activity, String category,
                                                     ICategoriesSelectionAdapter clickListener) {
        View customView = LayoutInflater.from(activity).inflate
                (R.layout.select_categories_dialog, null);
        Dialog customDialog = getCustomDialog(activity, customView);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        TextView emptyTextView = customView.findViewById(R.id.empty_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        RecyclerView listView = customView.findViewById(R.id.categories_list);
        // The capacity of 1 matches single choice. A null category starts the list empty, with
        // nothing selected.
        List<String> selectedCategories = new ArrayList<>(1);
        if (category != null) {
            selectedCategories.add(category);
        }

        CategoriesSelectionAdapter adapter = new CategoriesSelectionAdapter(activity,
                PlaceManager.getInstance().getCategories(), selectedCategories);
        // Switches the shared adapter to single choice. The LocationObject overload leaves this
        // field unset.
        adapter.singleChoice = true;
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // The empty message reflects the list only when the dialog opens. Later additions clear it
        // in the add-category listener below.
        if (adapter.getItemCount() == 0) {
            emptyTextView.setText(R.string.no_categories_saved);
        }

        FloatingActionButton addCategoryFab = customView.findViewById(R.id.add_category);
        addCategoryFab.setOnClickListener(v -> {
            int categoriesCount = PlaceManager.getInstance().getCategories().size();
            // Without pro features, at most 5 categories may be created; the fifth is allowed and
            // the sixth opens the pro prompt. The LocationObject overload below applies the same
            // rule with the condition inverted.
            if (!BillingWrapper.hasProFeaturesEnabled() && categoriesCount >= 5) {
                clickListener.showProDialogForCategories();
            } else {
                // The new name is first stored through PlaceManager. Only when addCategory returns
                // true does the list gain the row and the analytics event carry the new row count.
                DialogHelper.displayAddCategoryDialog(activity, category1 -> {
                    if (PlaceManager.getInstance().addCategory(category1)) {
                        adapter.addNewCategory(category1);
                        AnalyticsHelper.sendCategoriesAnalytics("add_category", adapter.getItemCount());
                    }
                    // Runs even when addCategory returns false, so the empty message is cleared
                    // after any confirmed name.
                    emptyTextView.setText("");
                });
            }
        });

        Toolbar toolbar = customView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.listview_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> customDialog.dismiss());

        // The selection is read after dismissal. The adapter object stays reachable through this
        // lambda, so reading it afterwards still works.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save) {
                customDialog.dismiss();
                clickListener.onCategoriesSelected(adapter.getSelectedCategories());
            }
            return true;
        });

    }

    /**
     * Category picker for one place. Its adapter starts from place.selectedCategories and the full
     * category list from PlaceManager. Adding and saving work as in the String overload, but the
     * limit check is written the other way round.
     */
    public static void showCategoriesSelectionDialog(Activity activity, LocationObject place,
                                                     ICategoriesSelectionAdapter clickListener) {

        View customView = LayoutInflater.from(activity).inflate
                (R.layout.select_categories_dialog, null);
        Dialog customDialog = getCustomDialog(activity, customView);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        RecyclerView categoriesList = customView.findViewById(R.id.categories_list);
        // The place's own list object is passed to the adapter as the starting selection.
        CategoriesSelectionAdapter adapter =
                new CategoriesSelectionAdapter(activity, PlaceManager.getInstance().getCategories(),
                        place.selectedCategories);
        categoriesList.setLayoutManager(layoutManager);
        categoriesList.setHasFixedSize(true);
        categoriesList.setAdapter(adapter);

        // The empty message reflects the list only as the dialog opens. Any confirmed add in the
        // listener below clears it.
        TextView emptyTextView = customView.findViewById(R.id.empty_view);
        if (adapter.getItemCount() == 0) {
            emptyTextView.setText(R.string.no_categories_saved);
        }

        FloatingActionButton addCategoryFab = customView.findViewById(R.id.add_category);
        // Pro users may always add. Other users may add only while fewer than 5 categories exist.
        // For example, a count of 4 opens the name prompt, and a count of 5 calls
        // showProDialogForCategories.
        addCategoryFab.setOnClickListener(v -> {
            if (BillingWrapper.hasProFeaturesEnabled() ||
                    PlaceManager.getInstance().getCategories().size() < 5) {
                DialogHelper.displayAddCategoryDialog(activity, category -> {
                    if (PlaceManager.getInstance().addCategory(category)) {
                        adapter.addNewCategory(category);
                        AnalyticsHelper.sendCategoriesAnalytics("add_category", adapter.getItemCount());
                    }
                    emptyTextView.setText("");
                });
            } else {
                clickListener.showProDialogForCategories();
            }
        });

        Toolbar toolbar = customView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.listview_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> customDialog.dismiss());

        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save) {
                customDialog.dismiss();
                clickListener.onCategoriesSelected(adapter.getSelectedCategories());
            }
            return true;
        });

    }

    /**
     * Callback for both category pickers. It gets the final selection on save, or a request to
     * show the pro offer when the category limit is hit.
     */
    public interface ICategoriesSelectionAdapter {
        void onCategoriesSelected(List<String> category);

        void showProDialogForCategories();
    }


    /**
     * Receives the name confirmed in the category-name prompt.
     */
    public interface ICategoryDialog {
        void onCategoryAdded(String category);
    }

    /**
     * Status dialog for a live-location session that is already running. It shows the share URL
     * and offers share, copy, stop and close. Share and copy go through the weakly held callback.
     * Stop goes straight to LiveLocationManager.
     */
    public static void displayLiveLocationStartedDialog(Activity activity,
                                                        final IliveLocationDialog liveLocationDialog,
                                                        final String url) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.live_location_dialog_started, null);
        Dialog customDialog = getCustomDialog(activity, customView);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // A WeakReference keeps the dialog's listeners from holding the callback object alive.
        // Once that object has been collected, share and copy do nothing.
        final WeakReference<IliveLocationDialog> weakReference =
                new WeakReference<>(liveLocationDialog);

        TextView urlView = customView.findViewById(R.id.url);
        urlView.setText(url);
        Toolbar toolbar = customView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.live_started_title);
        toolbar.inflateMenu(R.menu.live_started);

        // Every item in the live_started menu closes the dialog. Returning false reports the item
        // as not consumed by this listener.
        toolbar.setOnMenuItemClickListener(item -> {
            customDialog.dismiss();
            AnalyticsHelper.sendLiveLocationData("close live dialog");
            return false;
        });

        TextView shareUrl = customView.findViewById(R.id.share_url);
        shareUrl.setOnClickListener(v -> {
            IliveLocationDialog liveLocationDialog1 = weakReference.get();
            if (liveLocationDialog1 != null) {
                liveLocationDialog1.shareLiveLocationURL(url);
                AnalyticsHelper.sendLiveLocationData("share live from dialog");
            }
        });

        TextView stopTextView = customView.findViewById(R.id.stop_live);
        // Stopping does not depend on the callback. It calls the LiveLocationManager singleton,
        // then records analytics, then closes the dialog.
        stopTextView.setOnClickListener(v -> {
            LiveLocationManager.getInstance().stopLiveLocation();
            AnalyticsHelper.sendLiveLocationData("stop live from dialog");
            customDialog.dismiss();
        });

        ImageView copyURl = customView.findViewById(R.id.copy_url);
        copyURl.setOnClickListener(v -> {
            IliveLocationDialog liveLocationDialog1 = weakReference.get();
            if (liveLocationDialog1 != null) {
                liveLocationDialog1.copyLiveLocationURL(url);
                AnalyticsHelper.sendLiveLocationData("copy live from dialog");
            }
        });
    }

    /**
     * Dialog for starting a live-location session. It lets the user pick one of three lengths and
     * whether to share the path, then passes the choice and the given locationData to
     * onStartClicked.
     */
    public static void displayStartLiveLocationDialog(LocationData locationData,
                                                      Activity activity,
                                                      IliveLocationDialog liveLocationDialog) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.live_location_dialog, null);
        Dialog customDialog = getCustomDialog(activity, customView);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();

        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        final WeakReference<IliveLocationDialog> weakReference =
                new WeakReference<>(liveLocationDialog);

        // AtomicInteger is used as a mutable holder that the lambdas below can capture. It starts
        // at LIMIT_30 to match the highlight applied to limit30 below.
        AtomicInteger limitType = new AtomicInteger(LIMIT_30);
        // A single variable is reused to build the three option handlers in turn. Each handler
        // sets limitType, highlights the tapped view and greys the other two.
        View.OnClickListener onClickListener;
        TextView limitHours6, limit60, limit30;
        limitHours6 = customView.findViewById(R.id.limit_hours_6);
        limit30 = customView.findViewById(R.id.limit_30);
        // The 30 option starts highlighted so that it agrees with the initial limitType.
        limit30.setBackgroundColor(ContextCompat.getColor(limit30.getContext(), R.color.selected_color2));
        limit60 = customView.findViewById(R.id.limit_60);
        TextView proVersionTitle = customView.findViewById(R.id.pro_version_title);
        onClickListener = v -> {
            limitType.set(LIMIT_30);
            v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.selected_color2));
            limitHours6.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.light_gray_transparent));
            limit60.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.light_gray_transparent));
            // The 30 option is the only one that hides the pro notice. After the user picks 60 or
            // 6 hours and then 30, the notice disappears again.
            proVersionTitle.setVisibility(View.INVISIBLE);
        };
        limit30.setOnClickListener(onClickListener);

        onClickListener = v -> {
            limitType.set(LIMIT_60);
            v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.selected_color2));
            limitHours6.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.light_gray_transparent));
            limit30.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.light_gray_transparent));
            // For users without pro, picking 60 shows the pro notice. The choice is still recorded
            // and is still sent when start is tapped.
            if (!BillingWrapper.hasProFeaturesEnabled()) {
                proVersionTitle.setVisibility(View.VISIBLE);
            }
        };
        limit60.setOnClickListener(onClickListener);

        onClickListener = v -> {
            limitType.set(LIMIT_6_HOUR);
            v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.selected_color2));
            limit30.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.light_gray_transparent));
            limit60.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.light_gray_transparent));
            // Same rule as the 60 option: the notice is shown to users without pro, but the 6-hour
            // code is still stored.
            if (!BillingWrapper.hasProFeaturesEnabled()) {
                proVersionTitle.setVisibility(View.VISIBLE);
            }
        };
        limitHours6.setOnClickListener(onClickListener);

        MaterialButton startButton = customView.findViewById(R.id.start_share);
        MaterialButton closeButton = customView.findViewById(R.id.close_share);

        Toolbar toolbar = customView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.live_location);
        CheckBox sharePath = customView.findViewById(R.id.share_path);
        // A ColorStateList pairs each state set with a colour in order. The checked state and the
        // empty catch-all state both map to the accent colour, so the box is tinted the same
        // whether it is checked or not.
        int[][] colorList = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] colors = new int[]{
                ContextCompat.getColor(activity.getBaseContext(), R.color.colorAccent),
                ContextCompat.getColor(activity.getBaseContext(), R.color.colorAccent)
        };
        CompoundButtonCompat.setButtonTintList(sharePath, new ColorStateList(colorList, colors));


        // Start passes the current limit code, the path checkbox state and the original
        // locationData. It then clears the reference, so a second tap cannot call the callback
        // again. The dialog closes even when the callback has already been collected.
        startButton.setOnClickListener(v -> {
            IliveLocationDialog liveLocationDialog1 = weakReference.get();
            if (liveLocationDialog1 != null) {
                liveLocationDialog1.onStartClicked(limitType.get(), sharePath.isChecked(), locationData);
                weakReference.clear();
            }
            customDialog.dismiss();
        });

        // Close drops the callback without notifying it. A tap outside the dialog also cancels it,
        // but leaves the reference set.
        closeButton.setOnClickListener(
                v -> {
                    weakReference.clear();
                    customDialog.dismiss();
                }
        );
    }

    /**
     * Callback for the live-location dialogs. onStartClicked gets one of the LIMIT constants. The
     * share and copy methods get the session URL shown in the status dialog.
     */
    public interface IliveLocationDialog {
        void onStartClicked(int limitType, boolean sharePath, LocationData locationData);
        void shareLiveLocationURL(String shareURl);
        void copyLiveLocationURL(String copyURl);
    }


    /**
     * Callback contract with a login action and a close action.
     */
    public interface ILoginDialog {
        void onLoginClick();
        void onCloseClick();
    }


    /**
     * Edit dialog for a place: name, description, address, type, categories and an optional
     * coloured circle marker, plus HTML attribution when there is any. The marker checkbox, colour
     * taps and category picker write into place at once. Save copies the text fields and type into
     * place, updates PlaceManager, and calls onPlaceSaved.
     */
    public static void getPlaceEditDialog(final Activity activity,
                                          final LocationObject place,
                                          final IPlaceIntefrace placeIntefrace) {
        View customView = LayoutInflater.from(activity).inflate
                (R.layout.edit_place_dialog_layout, null);
        Dialog customDialog = getCustomDialog(activity, customView);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = customDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        Toolbar toolbar = customView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.save_item_menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> customDialog.dismiss());

        final EditText name = customView.findViewById(R.id.input_name);
        final EditText description = customView.findViewById(R.id.input_description);
        final EditText address = customView.findViewById(R.id.input_address);
        TextView attributions = customView.findViewById(R.id.attributions);
        final ClickToSelectEditText type = customView.findViewById(R.id.type);
        final ClickToSelectEditText categories = customView.findViewById(R.id.place_category);
        CheckBox customMarker = customView.findViewById(R.id.custom_marker);
        LinearLayout markerColors = customView.findViewById(R.id.marker_colors);
        ImageView markerSelected = customView.findViewById(R.id.custom_marker_selected);
        Utils.setCheckboxColor(customMarker, activity.getApplicationContext());
        // Checkbox state is set before its change listener is attached below, so restoring a
        // saved marker here does not fire the listener and replace the existing marker data with a
        // fresh one.
        if (place.getCustomMarkerData() != null) {
            // Restores the saved marker state: the colour row is shown and the current-colour
            // preview is set from the stored colorType.
            customMarker.setChecked(true);
            markerColors.setVisibility(View.VISIBLE);
            markerSelected.setVisibility(View.VISIBLE);
            // any unknown color type falls back to red
            switch (place.getCustomMarkerData().colorType) {
                case LocationCustomMarkerData.COLOR_BLUE:
                    markerSelected.setBackgroundResource(R.drawable.marker_circle_blue);
                    break;
                case LocationCustomMarkerData.COLOR_GREEN:
                    markerSelected.setBackgroundResource(R.drawable.marker_circle_green);
                    break;
                case LocationCustomMarkerData.COLOR_ORANGE:
                    markerSelected.setBackgroundResource(R.drawable.marker_circle_orange);
                    break;
                case LocationCustomMarkerData.COLOR_PINK:
                    markerSelected.setBackgroundResource(R.drawable.marker_circle_pink);
                    break;
                case LocationCustomMarkerData.COLOR_YELLOW:
                    markerSelected.setBackgroundResource(R.drawable.marker_circle_yellow);
                    break;
                default:
                    markerSelected.setBackgroundResource(R.drawable.marker_circle_red);
                    break;
            }
        } else {
            // With no marker data, both the colour row and the preview are removed from the
            // layout.
            customMarker.setChecked(false);
            markerColors.setVisibility(View.GONE);
            markerSelected.setVisibility(View.GONE);
        }

        // Unchecking sets the marker data to null at once. The place therefore loses its marker
        // even if the dialog is then left without saving.
        customMarker.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Checking the box always starts a new marker object, dropping any earlier colour
                // choice. COLOR_RED is the value the red swatch writes below, and the display
                // switch above has no COLOR_RED case, so it also falls to red.
                place.setCustomMarkerData(new LocationCustomMarkerData());
                place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_RED;
                place.getCustomMarkerData().type = LocationCustomMarkerData.TYPE_CIRCLE;
                markerSelected.setVisibility(View.VISIBLE);
                markerColors.setVisibility(View.VISIBLE);
            } else {
                markerColors.setVisibility(View.GONE);
                markerSelected.setVisibility(View.GONE);
                place.setCustomMarkerData(null);
            }
        });

        // One shared listener serves all six colour swatches and tells them apart by view id. Each
        // case stores the colour code and updates the preview to match.
        View.OnClickListener colorClickListener = v -> {
            // Colour taps are ignored while the box is unchecked. When it is checked, the checkbox
            // listener above has set marker data, so the getters below are non-null.
            if (customMarker.isChecked()) {
                switch (v.getId()) {
                    case R.id.color_marker_blue:
                        place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_BLUE;
                        markerSelected.setBackgroundResource(R.drawable.marker_circle_blue);
                        break;
                    case R.id.color_marker_green:
                        place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_GREEN;
                        markerSelected.setBackgroundResource(R.drawable.marker_circle_green);
                        break;
                    case R.id.color_marker_orange:
                        place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_ORANGE;
                        markerSelected.setBackgroundResource(R.drawable.marker_circle_orange);
                        break;
                    case R.id.color_marker_pink:
                        place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_PINK;
                        markerSelected.setBackgroundResource(R.drawable.marker_circle_pink);
                        break;
                    case R.id.color_marker_red:
                        place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_RED;
                        markerSelected.setBackgroundResource(R.drawable.marker_circle_red);
                        break;
                    case R.id.color_marker_yellow:
                        place.getCustomMarkerData().colorType = LocationCustomMarkerData.COLOR_YELLOW;
                        markerSelected.setBackgroundResource(R.drawable.marker_circle_yellow);
                        break;
                }
            }
        };
        ImageView blue = customView.findViewById(R.id.color_marker_blue);
        blue.setOnClickListener(colorClickListener);
        ImageView green = customView.findViewById(R.id.color_marker_green);
        green.setOnClickListener(colorClickListener);
        ImageView orange = customView.findViewById(R.id.color_marker_orange);
        orange.setOnClickListener(colorClickListener);
        ImageView pink = customView.findViewById(R.id.color_marker_pink);
        pink.setOnClickListener(colorClickListener);
        ImageView red = customView.findViewById(R.id.color_marker_red);
        red.setOnClickListener(colorClickListener);
        ImageView yellow = customView.findViewById(R.id.color_marker_yellow);
        yellow.setOnClickListener(colorClickListener);

        // Opens the place-bound category picker. On save, place.selectedCategories is replaced by
        // the returned list, and the field shows the joined names or the "none" text when
        // getSelectedCategoriesString returns null.
        categories.setOnClickListener(v ->
                DialogHelper.showCategoriesSelectionDialog(activity, place,
                        new DialogHelper.ICategoriesSelectionAdapter() {
                            @Override
                            public void onCategoriesSelected(List<String> categoriesList) {
                                place.selectedCategories = categoriesList;
                                String realCategories = place.getSelectedCategoriesString();
                                if (realCategories != null) {
                                    categories.setText(realCategories);
                                } else {
                                    categories.setText(R.string.category_none);
                                }
                            }

                            @Override
                            public void showProDialogForCategories() {
                                ToastWrapper.showToast(R.string.enable_pro_for_categories);
                            }
                        }));

        // The type field's positions are the indices of the places_types string array, and
        // place.type stores those positions.
        type.setItems(activity.getResources().getStringArray(R.array.places_types));

        // Attribution is shown only when non-empty and is parsed as HTML. Android N and later take
        // the mode-flag overload; older versions use the single-argument form.
        if (place.attribution != null && place.attribution.length() > 0) {
            attributions.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                attributions.setText(Html.fromHtml(place.attribution, Html.FROM_HTML_MODE_LEGACY));
            } else {
                attributions.setText(Html.fromHtml(place.attribution));
            }

            // LinkMovementMethod makes the links in the parsed HTML tappable. Any exception while
            // setting it is swallowed, and the text stays visible without clickable links.
            try {
                attributions.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                // ignore
            }
        }

        if (place.address != null && place.address.length() > 0) {
            // append keeps any text the layout already has in the field, placing the address after
            // it.
            address.append(place.address);
        }
        // Description and stored type are loaded only for existing places. New places start at
        // position 4.
        if (!place.isNew()) {
            description.setText(place.description);
            // Types 0 to 4 are shown as they are. For example, a stored type of 7 shows position
            // 4, and place.type becomes the last selected type from PlaceManager. Save later
            // overwrites place.type with the field's position.
            if (place.type < 5) {
                type.setSelection(place.type);
            } else {
                type.setSelection(4);
                place.type = PlaceManager.getInstance().getLastSelectedLocationType();
            }
        } else {
            type.setSelection(4);
        }
        // The same text rule as the picker callback: the joined category names, or the "none" text
        // when there are none.
        String realCategories = place.getSelectedCategoriesString();
        if (realCategories != null) {
            categories.setText(realCategories);
        } else {
            categories.setText(R.string.category_none);
        }

        // An empty or null name leaves the field as laid out. Save then writes whatever the field
        // holds, which may be an empty string.
        if (place.name != null && place.name.length() > 0) {
            name.setText(place.name);
        }

        // Only the save item commits changes. Any other item is logged as a cancel and returns
        // false. The back arrow closes the dialog without logging.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_save) {
                AnalyticsHelper.sendPlaceEditEvent("save_clicked");
                customDialog.dismiss();

                // The description is stored even when empty. Only a non-empty one adds the
                // has_description event.
                place.description = description.getText().toString();
                if (place.description.length() > 0) {
                    AnalyticsHelper.sendPlaceEditEvent("has_description");
                }

                place.name = name.getText().toString();
                place.type = type.getSelectedItemPosition();
                // The chosen type is remembered so that a later place with an out-of-range type
                // starts from it (see the type setup above).
                LocalDataHelper.setLastSelectedLocationType(place.type);

                // An empty address field is stored as null rather than as an empty string.
                if (address.getText().toString().length() > 0) {
                    place.address = address.getText().toString();
                } else {
                    place.address = null;
                }
                // The place is registered against its categories first, and then the category
                // state is saved. The caller is notified only after both steps.
                PlaceManager.getInstance().setPlaceForCategories(place);
                PlaceManager.getInstance().saveCategoriesState();


                placeIntefrace.onPlaceSaved(place);
                return true;
            } else {
                AnalyticsHelper.sendPlaceEditEvent("cancel_clicked");
                return false;
            }
        });

    }

    /**
     * Receives the edited place after save. It is the same object that was passed in, now updated.
     */
    public interface IPlaceIntefrace {
        void onPlaceSaved(LocationObject place);
    }
}
