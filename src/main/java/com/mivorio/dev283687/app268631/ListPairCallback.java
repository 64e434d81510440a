package com.mivorio.dev283687.app268631;

import java.util.List;

/**
 * Callback given two lists when they change.
 */
public interface ListPairCallback
{

    public abstract void onListsChanged(List list, List list1);
}
