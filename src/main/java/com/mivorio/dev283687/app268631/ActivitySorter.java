package com.mivorio.dev283687.app268631;

import java.util.List;

/**
 * Orders the activities by the history records.
 */
public interface ActivitySorter
{

    /**
     * Returns nothing, so the order it sets lives in the activities list it is given.
     */
    public abstract void sort(List activities, List historicalRecords);
}
