/*
 * List adapter over a Playlist that can be swapped later: count and items come from the playlist,
 * and each row is inflated once and then reused through convertView.
 */
package com.mivorio.dev283687.app268631;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows a playlist's tracks in the given row layout: title in @android:id/text1, description in
 * @android:id/text2; the current track is bold.
 */
public final class PlaylistAdapter extends BaseAdapter {
	private final Activity activity;
	private final int rowLayoutRes;
	private Playlist playlist;

	public PlaylistAdapter(Activity activity, Playlist playlist, int rowLayoutRes) {
		this.activity = activity;
		this.playlist = playlist;
		this.rowLayoutRes = rowLayoutRes;
	}

	/** Shows another playlist. */
	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// Without this notification the list would keep drawing the old playlist's count and rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no playlist the count is 0, so the list asks getView for no rows.
		return playlist == null ? 0 : playlist.size();
	}

	@Override
	public Object getItem(int position) {
		return playlist == null ? null : playlist.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id does not follow its track across a playlist swap.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(rowLayoutRes, parent, false);
		AudioItem item = playlist.getItem(position);
		// Typeface is set on every bind, so a reused row that was bold for the old current track
		// is reset to normal.
		Typeface face = playlist.isCurrentIndex(position) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
		TextView title = (TextView) row.findViewById(android.R.id.text1);
		// A track with an empty or null title shows its uri instead.
		title.setText(TextUtils.isEmpty(item.getTitle()) ? item.getUri() : item.getTitle());
		title.setTypeface(face);
		TextView description = (TextView) row.findViewById(android.R.id.text2);
		description.setText(item.getDescription());
		description.setTypeface(face);
		return row;
	}
}
