package org.selrivo.outside;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets the text of an item
     * @param index the item index
     * @return the text of the wheel item
     */
    String getItemText(int index);
    
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel item placed on the good location.
     * @param cachedView the prototype of a view. Can be null.
     * @param parent the parent that this view will eventually be attached to 
     * @return the wheel empty item vie
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Get a View that displays the data at the specified location
     * @param index the item index
     * @param cachedView the prototype of a view. Can be null.
     * @param parent the parent that this view will eventually be attached to 
     * @return the wheel item view
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the observer object
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter. 
     * @param observer the observer object to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
