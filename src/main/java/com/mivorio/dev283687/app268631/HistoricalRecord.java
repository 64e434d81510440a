package com.mivorio.dev283687.app268631;

import android.content.ComponentName;

/**
 * One choice in the share history: the activity chosen, when, and its weight.
 */
final class HistoricalRecord {
	final ComponentName activity;
	final long time;
	final float weight;

	HistoricalRecord(ComponentName activity, long time, float weight) {
		this.activity = activity;
		this.time = time;
		this.weight = weight;
	}

	/** Equal over all three fields, so the reader can drop records it already holds. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof HistoricalRecord)) {
			return false;
		}
		HistoricalRecord other = (HistoricalRecord) obj;
		return activity.equals(other.activity) && time == other.time
				&& Float.floatToIntBits(weight) == Float.floatToIntBits(other.weight);
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals; the long is folded the way Long.hashCode folds it.
		return (activity.hashCode() * 31 + (int) (time ^ (time >>> 32))) * 31 + Float.floatToIntBits(weight);
	}
}
