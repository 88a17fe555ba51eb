package com.brivono.test.newui.model;

import java.util.Stack;

/**
 * RefreshEvent is used to describe the actions from the ActionBar.
 * Note: It is recyclable.
 */

public class RefreshEvent {

    /**
     * Contains search type actions/event constants.
     */
    public static class ActionTypes {
        public static final int ACTION_NONE = -1;
        public static final int ACTION_SEARCH = 1;
        public static final int ACTION_FILTER_CHANGE = 2;
    }

    /**
     * Internal RefreshEvent object pool to maintain a record of created
     * objects.
     */
    private static final Stack<RefreshEvent> objects = new Stack<>();

    /**
     * One of {@link ActionTypes#ACTION_SEARCH}
     *          {@link ActionTypes#ACTION_FILTER_CHANGE}
     */
    public int actionType;

    /**
     * Contains search query. Specified for {@link ActionTypes#ACTION_SEARCH}
     */
    public String searchQuery;

    /**
     * Recycles the RefreshEvent object
     */
    public void recycle() {
        // Clears fields before the event goes back to the shared pool. Recycle each event at most
        // once, or two callers may get the same object.
        searchQuery = null;
        actionType = ActionTypes.ACTION_NONE;

        objects.push(this);
    }

    private static void initObjects() {
        // Five events are created only when the pool is empty. The pool never shrinks.
        for(int i = 0;i<5;i++) {
            objects.push(new RefreshEvent());
        }
    }

    /**
     * Returns a new RefreshEvent of type {@link ActionTypes#ACTION_SEARCH}
     * @param searchQuery search query string
     * @return new RefreshEvent object
     */
    public static RefreshEvent newQueryEvent(String searchQuery) {

        if (objects.empty()) {
            initObjects();
        }

        // Returns a pooled object that is reused after recycle(), so do not keep it past that
        // call.
        RefreshEvent event = objects.pop();
        event.actionType = ActionTypes.ACTION_SEARCH;
        event.searchQuery = searchQuery;

        return event;
    }

    /**
     * Returns a new RefreshEvent of type {@link ActionTypes#ACTION_FILTER_CHANGE}
     * @return new RefreshEvent object
     */
    public static RefreshEvent newFilterEvent() {

        if (objects.empty()) {
            initObjects();
        }

        RefreshEvent event = objects.pop();
        // searchQuery is not set here. Both new and recycled events have it null, so filter events
        // always carry a null query.
        event.actionType = ActionTypes.ACTION_FILTER_CHANGE;

        return event;
    }
}
