package com.mivorio.dev283687.app268631;

import java.util.Collections;
import java.util.List;

/**
 * Weighs each activity by the history records of its package, newest first with a 0.95 decay per
 * record, and sorts the activities by descending weight.
 */
final class DefaultActivitySorter implements ActivitySorter {
	DefaultActivitySorter(ActivityHistoryModel model) {
	}

	@Override
	public void sort(List activities, List historicalRecords) {
		for (Object activity : activities) {
			((ResolveInfoWeight) activity).weight = 0.0F;
		}
		float decay = 1.0F;
		// Walks from the end, so the last record gets decay 1, the one before 0.95, then 0.9025.
		for (int i = historicalRecords.size() - 1; i >= 0; i--) {
			HistoricalRecord record = (HistoricalRecord) historicalRecords.get(i);
			for (Object o : activities) {
				ResolveInfoWeight activity = (ResolveInfoWeight) o;
				if (activity.resolveInfo.activityInfo.packageName.equals(record.activity.getPackageName())) {
					activity.weight += record.weight * decay;
					// Decay shrinks only on a match, so records of unlisted packages cost the
					// others nothing.
					decay *= 0.95F;
					break;
				}
			}
		}
		Collections.sort(activities);
	}
}
