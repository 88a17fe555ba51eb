package com.brivono.test.newui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import com.brivono.test.R;

/**
 * The travel mode bar of the directions screen: walking, driving, bicycling and transit (layout directions_menu, each
 * button's tag is its navigation type: 1 walk, 2 drive, 3 bike, 4 transit). Walking is checked at first; checking
 * another mode tells the registered listener its type.
 */
public class DirectionsMenu extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public interface IDirectionsMenu {
        void onNavigationTypeSelected(int navigationType);
    }

    private IDirectionsMenu listener;

    public DirectionsMenu(Context context) {
        this(context, null);
    }

    public DirectionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.directions_menu, this);
        setOnCheckedChangeListener(this);
    }

    public void registerListener(IDirectionsMenu listener) {
        this.listener = listener;
    }

    public void unregister() {
        listener = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null && checkedId != NO_ID) {
            listener.onNavigationTypeSelected(Integer.parseInt((String) findViewById(checkedId).getTag()));
        }
    }
}
