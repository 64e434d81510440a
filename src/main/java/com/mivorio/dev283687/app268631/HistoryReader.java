/*
 * Loads the share history from the model's XML file on a worker thread and merges it into memory.
 * File records come first and memory records follow, and a LinkedHashSet drops duplicates while
 * keeping that order. If the merge adds anything, the in-memory list is replaced and marked
 * changed, and pruning and sorting are posted to the model's handler under the instance lock.
 */
package com.mivorio.dev283687.app268631;

import android.content.ComponentName;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the model's history file, merges its records before the ones in memory, then prunes and
 * re-sorts on the model's handler.
 */
final class HistoryReader implements Runnable {
	private final ActivityHistoryModel model;

	HistoryReader(ActivityHistoryModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		Set records = new LinkedHashSet();
		// A missing file means there is no history yet, so the method returns quietly.
		try (InputStream in = model.mContext.openFileInput(model.mHistoryFileName)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			int type = parser.next();
			// Skips the prolog and any other non-tag events to reach the root element.
			while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				type = parser.next();
			}
			if (!"historical-records".equals(parser.getName())) {
				throw new XmlPullParserException("History file does not start with historical-records");
			}
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					if (!"historical-record".equals(parser.getName())) {
						throw new XmlPullParserException("History file not well-formed");
					}
					// A missing time or weight attribute makes the parse throw, and the whole read
					// is abandoned without touching memory.
					records.add(new HistoricalRecord(
							ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity")),
							Long.parseLong(parser.getAttributeValue(null, "time")),
							Float.parseFloat(parser.getAttributeValue(null, "weight"))));
				}
			}
		} catch (FileNotFoundException e) {
			return;
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			Log.e(ActivityHistoryModel.TAG, "Error reading history file " + model.mHistoryFileName, e);
			return;
		}
		synchronized (model.mInstanceLock) {
			records.addAll(model.mHistoricalRecords);
			// Equal sizes mean every record in the file was already in memory, so nothing is
			// rewritten or re-sorted.
			if (records.size() == model.mHistoricalRecords.size()) {
				return;
			}
			model.mHistoricalRecords.clear();
			model.mHistoricalRecords.addAll(records);
			ActivityHistoryModel.markHistoryChanged(model);
			model.mHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (model.mInstanceLock) {
						model.pruneHistory();
						// Runs on the handler's thread with the lock held, after the merged list
						// is in place.
						model.sortActivities();
					}
				}
			});
		}
	}
}
