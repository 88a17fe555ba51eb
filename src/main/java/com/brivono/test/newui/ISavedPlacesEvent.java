package com.brivono.test.newui;

import com.brivono.test.newui.model.RefreshEvent;

/**
 * Interface to handle menu events like search queries and filter etc.
 */

public interface ISavedPlacesEvent {

    /**
     * selector holds the action type and, for searches, the query.
     */
    public void onActionbarEvent(RefreshEvent selector);
    public void refreshData();

}
