/*
 * Saves the model's share history as XML, a historical-records root holding one historical-record
 * element per record with activity, time and weight attributes, which is the layout HistoryReader
 * expects. The records are copied under the instance lock, so the file is written without holding
 * it.
 */
package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a copy of the model's history records to its history file.
 */
final class HistoryWriter implements Runnable {
	private final ActivityHistoryModel model;

	HistoryWriter(ActivityHistoryModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		List records;
		synchronized (model.mInstanceLock) {
			// The copy lets other threads change the list while the slow file write runs.
			records = new ArrayList(model.mHistoricalRecords);
		}
		// MODE_PRIVATE replaces any earlier file rather than appending to it.
		try (OutputStream out = model.mContext.openFileOutput(model.mHistoryFileName, Context.MODE_PRIVATE)) {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "historical-records");
			for (Object o : records) {
				HistoricalRecord record = (HistoricalRecord) o;
				serializer.startTag(null, "historical-record");
				serializer.attribute(null, "activity", record.activity.flattenToString());
				serializer.attribute(null, "time", String.valueOf(record.time));
				serializer.attribute(null, "weight", String.valueOf(record.weight));
				serializer.endTag(null, "historical-record");
			}
			serializer.endTag(null, "historical-records");
			serializer.endDocument();
		} catch (IOException | RuntimeException e) {
			// Failures are only logged, and the history in memory is left as it was.
			Log.e(ActivityHistoryModel.TAG, "Error writing history file " + model.mHistoryFileName, e);
		}
	}
}
