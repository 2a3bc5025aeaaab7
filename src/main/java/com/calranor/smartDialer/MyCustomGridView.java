/*
 * Grid view that registers itself as its own click, long-click and selection handler. It forwards
 * each event's position to the one Listener set through setListener; with no listener set, events
 * are dropped.
 */
package com.calranor.smartDialer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class MyCustomGridView extends GridView implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {


    public MyCustomGridView(Context context, AttributeSet attrs) {
        // Registering here means the two-argument constructor used by the layout inflater is
        // enough to wire up all three events.
        super(context, attrs); setOnItemClickListener(this); setOnItemLongClickListener(this); setOnItemSelectedListener(this);
    }

    @Override public void onItemClick(AdapterView parent, View v, int position, long id) {
        if(mListener != null) mListener.onClick(position);
    }

    /**
     * Can be replaced at any time; only the latest listener receives events.
     */
    public void setListener(Listener l) { mListener = l; } private Listener mListener;

    public interface Listener {
        /** * User clicked item at position. */
        void onClick(int position);
        /** * User long clicked item at position. */
        void onLongClick(int position);
        /** * User selected item at position. */
        void onSelect(int position);
    }

    /**
     * Returning true marks the long press as handled, even when no listener is set.
     */
    @Override public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
    { if(mListener != null) mListener.onLongClick(position); return true; }

    @Override public void onItemSelected(AdapterView parent, View v,
                                         int position, long id) {
        if(mListener != null) mListener.onSelect(position);
    }

    /**
     * Clearing the selection is not forwarded to the listener.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) { } }
