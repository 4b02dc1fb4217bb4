package com.tool.calendar;

public interface DynamicGridAdapterInterface {


    /*
     * These are the methods that are used by the
     * {@link DynamicGridView} view to perform animations and
     * coordinate between different adapter views.  This interface is (should be) implemented by all adapters
     * used within a DynamicGridView.
     */




    /**
     * Should return the number of columns shown by this adapter.
     *
     * @return the number of columns
     */
    int getColumnCount();

    /**
     * Callback triggered when there is reordering happening that causes a swap between two items in the adapter.
     *
     * @param originalPosition
     * @param newPosition
     */
    void reorderItems(int originalPosition, int newPosition);

    /**
     * Tells the grid whether the item at this position may take part in reordering.
     */
    boolean canReorder(int position);


}
