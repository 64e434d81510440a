package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared, per-file model of resolved activities ordered by usage history; observers are notified
 * through DataSetObservable whenever the order or contents change.
 */
class ActivityHistoryModel extends DataSetObservable {

	static final String TAG = ActivityHistoryModel.class.getSimpleName();

	private static final Object sRegistryLock = new Object();
	/**
	 * Keyed by the history file name as passed in, before any ".xml" suffix is added, so "a" and
	 * "a.xml" get separate models that both write "a.xml".
	 */
	private static final Map sModelRegistry = new HashMap();
	/**
	 * A single thread runs history reads and writes in submission order, so a write queued after a
	 * read never overtakes it.
	 */
	private static final Executor sHistoryExecutor = Executors.newSingleThreadExecutor();

	final Context mContext;
	final String mHistoryFileName;
	final Object mInstanceLock = new Object();
	private final List mActivities = new ArrayList();
	final List mHistoricalRecords = new ArrayList();
	private ActivitySorter mActivitySorter = new DefaultActivitySorter(this);
	private int mHistorySize = 50;
	private ChooseActivityListener mListener;
	private Intent mIntent;

	private boolean mCanReadHistory = true;
	private boolean mHistoryReadStarted = false;
	boolean mHistoryChanged = true;

	final Handler mHandler = new Handler();

	private ActivityHistoryModel(Context context, String historyFileName) {
		mContext = context.getApplicationContext();
		// Appends ".xml" only when missing: "recent" becomes "recent.xml" and "recent.xml" stays
		// as is. A null or empty name is kept, and it disables file reads and writes.
		if (!TextUtils.isEmpty(historyFileName) && !historyFileName.endsWith(".xml")) {
			mHistoryFileName = historyFileName + ".xml";
		} else {
			mHistoryFileName = historyFileName;
		}
	}

	public static ActivityHistoryModel getInstance(Context context, String historyFileName) {
		synchronized (sRegistryLock) {
			ActivityHistoryModel dataModel = (ActivityHistoryModel) sModelRegistry.get(historyFileName);
			if (dataModel == null) {
				dataModel = new ActivityHistoryModel(context, historyFileName);
				sModelRegistry.put(historyFileName, dataModel);
			}
			// Lock order is registry lock then instance lock; taking them the other way round
			// elsewhere could deadlock.
			synchronized (dataModel.mInstanceLock) {
				// A read is queued only when one is allowed and the history is marked changed.
				// mHistoryReadStarted is set even when the name is empty, so addHistoricalRecord
				// does not throw for models without a file.
				if (dataModel.mCanReadHistory && dataModel.mHistoryChanged) {
					dataModel.mCanReadHistory = false;
					dataModel.mHistoryReadStarted = true;
					if (!TextUtils.isEmpty(dataModel.mHistoryFileName)) {
						sHistoryExecutor.execute(new HistoryReader(dataModel));
					}
				}
			}
			return dataModel;
		}
	}

	/**
	 * Sets the intent for which to choose a activity.
	 * <p/>
	 * Note: Clients must set the intent before trying to choose an activity.
	 *
	 * @param intent The intent.
	 */
	public final void setIntent(Intent intent) {
		synchronized (mInstanceLock) {
			// Identity comparison: an equal but distinct Intent still clears and re-resolves the
			// list.
			if (mIntent == intent) {
				return;
			}
			mIntent = intent;
			mActivities.clear();
			if (mIntent != null) {
				final List resolveInfos = mContext.getPackageManager().queryIntentActivities(mIntent, 	0);
				final int resolveInfoCount = resolveInfos.size();
				for (int i = 0; i < resolveInfoCount; i++) {
					ResolveInfo resolveInfo = (ResolveInfo) resolveInfos.get(i);
					mActivities.add(new ResolveInfoWeight(this, resolveInfo));
				}
				sortActivities();
				// sortActivities skips notifying on an empty list, so an intent that resolves to
				// nothing notifies here.
				if (mActivities.isEmpty()) {
					notifyChanged();
				}
			} else {
				// With a null intent the list is now empty; sortActivities would skip notifying on
				// an empty list, so observers are notified here.
				notifyChanged();
			}
		}
	}

	/**
	 * Sorts the activities based on history using the activity sorter, if any.
	 */
	final void sortActivities() {
		synchronized (mInstanceLock) {
			// Observers are notified only when there is something to sort; an empty list causes no
			// notification from this method.
			if (mActivitySorter != null && !mActivities.isEmpty()) {
				ActivitySorter sorter = mActivitySorter;
				// The sorter receives a read-only view of the history, so it may reorder
				// mActivities but cannot change the records.
				sorter.sort(mActivities, Collections.unmodifiableList(mHistoricalRecords));
				notifyChanged();
			}
		}
	}

	/**
	 * Sets the listener for choosing an activity.
	 *
	 * @param listener The listener.
	 */
	public final void setChooseActivityListener(ChooseActivityListener listener) {
		mListener = listener;
	}

	private boolean addHistoricalRecord(HistoricalRecord historicalRecord) {
		synchronized (mInstanceLock) {
			final boolean added = mHistoricalRecords.add(historicalRecord);
			if (added) {
				mHistoryChanged = true;
				pruneHistory();
				// Reentrant: this thread already holds mInstanceLock, so the nested block does not
				// block.
				synchronized (mInstanceLock) {
					// Throws when no history read was ever queued through getInstance.
					if (!mHistoryReadStarted) {
						throw new IllegalStateException("No preceding call to #readHistoricalData");
					}
					if (mHistoryChanged) {
						// Clearing the flag before queueing the writer keeps repeated adds from
						// queueing extra writes until the next change. It also lets the next
						// getInstance queue a read.
						mHistoryChanged = false;
						mCanReadHistory = true;
						if (!TextUtils.isEmpty(mHistoryFileName)) {
							sHistoryExecutor.execute(new HistoryWriter(this));
						}
					}
				}
				sortActivities();
			}
			return added;
		}
	}

	/**
	 * Prunes the history based on the maximal length.
	 */
	final void pruneHistory() {
		final List<HistoricalRecord> historicalRecords = mHistoricalRecords;
		// Zero or negative means the history is within the limit and nothing is touched.
		final int pruneCount = historicalRecords.size() - mHistorySize;
		if (pruneCount <= 0) {
			return;
		}
		mHistoryChanged = true;
		for (int i = 0; i < pruneCount; i++) {
			historicalRecords.remove(0);
		}
	}

	/**
	 * Marks the history as changed.
	 */
	static boolean markHistoryChanged(ActivityHistoryModel model) {
		model.mHistoryChanged = true;
		return true;
	}

	/**
	 * Gets the number of activities.
	 *
	 * @return The activity count.
	 */
	public final int getActivityCount() {
		synchronized (mInstanceLock) {
			return mActivities.size();
		}
	}

	/**
	 * Gets an activity at a given index.
	 *
	 * @param index The activity index.
	 * @return The activity.
	 */
	public final ResolveInfo getActivity(int index) {
		synchronized (mInstanceLock) {
			return ((ResolveInfoWeight) mActivities.get(index)).resolveInfo;
		}
	}

	/**
	 * Gets the index of an activity.
	 *
	 * @param activity The activity.
	 * @return The index if found, -1 otherwise.
	 */
	public final int getActivityIndex(ResolveInfo activity) {
		final List<ResolveInfoWeight> activities = mActivities;
		final int activityCount = activities.size();
		for (int i = 0; i < activityCount; i++) {
			ResolveInfoWeight currentActivity = (ResolveInfoWeight) activities.get(i);
			if (currentActivity.resolveInfo == activity) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Chooses a activity to handle the current intent.
	 */
	public final Intent chooseActivity(int index) {
		final ResolveInfoWeight chosenActivity = (ResolveInfoWeight) mActivities.get(index);
		final ComponentName chosenName = new ComponentName(chosenActivity.resolveInfo.activityInfo.packageName, chosenActivity.resolveInfo.activityInfo.name);

		Intent choiceIntent = new Intent(mIntent);
		choiceIntent.setComponent(chosenName);

		if (mListener != null) {
			final boolean handled = mListener.shouldBlock();
			if (handled) {
				return null;
			}
		}

		HistoricalRecord historicalRecord = new HistoricalRecord(chosenName,
				System.currentTimeMillis(), 1.0F);
		addHistoricalRecord(historicalRecord);

		return choiceIntent;
	}

	/**
	 * Gets the default activity.
	 *
	 * @return The default activity, <code>null</code> id not activities.
	 */
	public final ResolveInfo getDefaultActivity() {
		synchronized (mInstanceLock) {
			if (!mActivities.isEmpty()) {
				return ((ResolveInfoWeight) mActivities.get(0)).resolveInfo;
			}
		}
		return null;
	}

	/**
	 * Sets the default activity. The default activity is set by adding
	 * a historical record with the weight high enough for this activity
	 * to become the first in the sorted list of activities.
	 *
	 * @param index The index of the activity to set as default.
	 */
	public final void setDefaultActivity(int index) {
		final ResolveInfoWeight newDefaultActivity = (ResolveInfoWeight) mActivities.get(index);
		final ResolveInfoWeight oldDefaultActivity = (ResolveInfoWeight) mActivities.get(0);

		// Add a record with weight enough to boost the chosen at the top.
		float weight;
		if (oldDefaultActivity != null) {
			// Add something bigger than old top of the distribution.
			weight = ((oldDefaultActivity.weight - newDefaultActivity.weight) + 5.0F);
		} else {
			weight = 1.0F;
		}

		ComponentName defaultName = new ComponentName(newDefaultActivity.resolveInfo.activityInfo.packageName, newDefaultActivity.resolveInfo.activityInfo.name);
		HistoricalRecord historicalRecord = new HistoricalRecord(defaultName, System.currentTimeMillis(), weight);
		addHistoricalRecord(historicalRecord);
	}
}
