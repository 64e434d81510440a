/*
 * Runs a list screen for one fixed playlist of audio tracks. It builds or loads the playlist,
 * shows it in a list, and drives a separately bound audio service with play, pause, stop, previous
 * and next intents. The activity and the service each hold a Playlist, and isPlaylistActive
 * compares the two; most controls act on the service only when they match, and otherwise move the
 * local cursor. Three broadcast receivers registered in onStart feed player state,
 * playlist-manager results and ringtone results back into the fields and views here, and onStop
 * unregisters them and unbinds both services. Shuffle and repeat choices persist in a shared
 * preferences file and are reapplied to each new playlist. List scroll position, track-info dialog
 * contents and refresh-progress state survive recreation through preferences and the
 * saved-instance bundle.
 */
package com.mivorio.dev283687.app268631;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio39047 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Shared by all instances; onCreate asks it whether the action bar should show the home-as-up
     * affordance for the "gallery" key.
     */
    private static HomeAsUpHelper homeAsUpHelper = new HomeAsUpHelper();
    static boolean resumeRequested = true;
    /**
     * Holds the one running cache-sync task so syncCache and onStop can cancel it before it is
     * replaced or the screen stops.
     */
    private CacheSyncTask39047 cacheSyncTask;

    /**
     * Starts as white, which onCreate treats as not yet chosen and replaces with ActionBarHelper's
     * theme color; any other preset value would be kept.
     */
    int themeColor = Color.WHITE;

    /**
     * Overwritten from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    //-- Player
    AudioService audioService;
    /**
     * Each receiver is created and registered in onStart only while its field is null, and the
     * field is set back to null after unregistering in onStop, so each is registered at most once
     * per start.
     */
    private AudioServiceReceiver39047 audioServiceReceiver;
    private SetRingtoneReceiver39047 ringtoneReceiver;
    private PlaylistManagerReceiver39047 playlistReceiver;
    /**
     * While null, the context-menu download and delete actions fall back to starting the cache
     * service with an intent instead of calling it directly.
     */
    AudioCacheService audioCacheService;
    boolean nextBlinkVisible;
    boolean cacheServiceBound = false;
    private Toast toast = null;
    /**
     * serviceBinding is raised before bindService so that a pending connection is not bound a
     * second time; onStop unbinds when either flag is set and then clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;

    /**
     * These flags gate both the context-menu entries added in onCreateContextMenu and the matching
     * actions in onContextItemSelected; with these values, only Share of the four is offered.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the share action instead of wiring its provider.
     */
    private boolean shareMenuEnabled = true;

    /**
     * When set, the next updateListAdapter may start track 0 and then clears it; onCreate sets it
     * false.
     */
    boolean autoPlay;

    //-- Player UI
    private ImageView backgroundImage;
    private TextView trackTitleView;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    SeekBar seekBar;
    /**
     * Content view of the track-info dialog (id 2), kept so onPrepareDialog can fill it and
     * onSaveInstanceState can read its scroll offset.
     */
    private View trackInfoView;

    /**
     * True when the track resources describe a playlist that the playlist manager must expand; it
     * decides whether onStop saves the playlist and whether onRestart notifies LifecycleTracker.
     */
    private boolean playlistExpandable;

    //-- Playlist
    Playlist playlist;
    CacheStore backgroundTask;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, and null again when that item is
     * removed; while it is null, showRefreshProgress defers through progressWhenActionReady.
     */
    private MenuItem refreshMenuItem;
    /**
     * Track-info dialog state: these values fill dialog 2 in onPrepareDialog and are written to
     * and read back from the instance-state bundle, so the dialog can be rebuilt after recreation.
     */
    boolean showingTrackInfo;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * Last text passed to setTrackTitle. The audio-service receiver compares it with the no_track
     * string to decide whether to clear the title, and onCreate restores it from the bundle.
     */
    String statusText;
    /**
     * The item whose info the progress dialog (id 3) is fetching. It is set before showDialog(3),
     * cleared on an asset failure and in onDestroy, and saved across recreation.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * Decides whether the options menu keeps the refresh item; set from Playlist.isExpandable or
     * from the saved bundle.
     */
    private boolean needRefreshAction;

    private boolean configChanging;
    /**
     * List view state saved in onSaveInstanceState, read back in onRestoreInstanceState, and
     * applied once in onResume and then dropped.
     */
    private Parcelable listState;

    /**
     * Whichever lookup task onPrepareDialog started for dialog 3; onDestroy cancels it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Remembers a progress request made before the refresh menu item existed; onCreateOptionsMenu
     * applies it, and it is saved across recreation.
     */
    private boolean progressWhenActionReady;

    /**
     * Created with the activity; onPrepareDialog posts its error notifiers here so that they run
     * after the dialog callback returns.
     */
    private final Handler uiHandler = new Handler();

    // Toggles the current time display while playback is paused
    LoadingIndicator loadingIndicator = new LoadingIndicator(new TimeBlinkAction(this));

    /**
     * Builds the share text for an item. It starts with the title, then puts album, year and
     * artist in parentheses for whichever of them are non-empty, then adds the URI for remote
     * items, and passes the result through the listening_to format. Example: title Song, album A,
     * no year, artist B gives Song (A, B); with only year 1999 it gives Song (1999). With no title
     * the text is the URI, or empty if the URI is empty; a null item also gives an empty argument.
     */
    private String buildNowPlayingText(AudioItem item) {
        String text = "";

        if (item != null) {
            text = item.getTitle();

            if (text != null && text.length() > 0) {
                String album =  item.getAlbum();
                String year =  item.getYear();
                String composer =  item.getArtist();
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                boolean hasComposer = (composer != null && composer.length() > 0);

                if (hasAlbum || hasYear || hasComposer) {
                    text += " (";
                    
                    if (hasAlbum) {
                        text += album;
                        
                        if (hasYear) {
                            text += ", " + year;
                        }
                        
                        if (hasComposer) {
                            text += ", " + composer;
                        }
                    } else if (hasYear) {
                        text += year;
                        
                        if (hasComposer) {
                            text += ", " + composer;
                        }
                    } else if (hasComposer) {
                        text += composer;
                    }
                    
                    text += ")";
                }
                
                // Remote items also carry their URI, separated by one space.
                if (item.isRemote()) {
                    if (text.length() > 0) text += " ";
                    text += item.getUri();
                }
            } else {
                String title = item.getUri();

                if (title != null && title.length() > 0) {
                    text = item.getUri();
                } else {
                    text = "";
                }
            }
        }

        return getString(R.string.listening_to, text);
    }

    /**
     * The same connection object is passed to bindService and unbindService, so it must stay one
     * instance for the activity's life.
     */
    private final ServiceConnection audioServiceConnection = new AudioServiceConnection39047(this);

    private final ServiceConnection cacheServiceConnection = new CacheServiceConnection39047(this);

    /**
     * Asks SetRingtoneService to install the playlist item at position as the ringtone,
     * notification or alarm sound chosen by type. Each refusal shows a toast and sends nothing:
     * storage not mounted, no playlist, an invalid position, a live stream, or the ringtone type
     * on a device whose telephony reports PHONE_TYPE_NONE.
     */
    private void setItemAs(int position, int type) {
        // First, check that we have external storage
        boolean proceed = false;
        String state = Environment.getExternalStorageState();

        // Only the fully mounted state counts, so read-only or removed media refuse the request.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            proceed = true;
        } else {
            // Inform user that we won't make any changes without external storage
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
        }

        if (proceed) {
            if (playlist != null) {
                AudioItem audioItem = (playlist.isValidIndex(position) ? playlist.getItem(position) : null);

                if (audioItem != null) {
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
                    } else {
                        boolean isPhone = true;
                        // If the telephony service is unavailable, the device is still treated as
                        // a phone and the ringtone is allowed.
                        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

                        if (telephonyManager != null) {
                            isPhone = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
                        }

                        // Notification and alarm sounds are allowed on any device; only the
                        // ringtone type needs a phone.
                        boolean canSetRingtone = isPhone || type != RingtoneManager.TYPE_RINGTONE;

                        if (canSetRingtone) {
                            // The item, its audio folder and the RingtoneManager type travel as
                            // extras. The activity listens for this service's RINGTONE_SET and
                            // ERROR broadcasts through SetRingtoneReceiver39047.
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev283687.app268631.SetRingtoneService.AUDIO_ITEM", audioItem);
                            intent.putExtra("com.mivorio.dev283687.app268631.SetRingtoneService.AUDIO_FOLDER", playlist.getAudioFolder());
                            intent.putExtra("com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_TYPE", type);

                            startService(intent);
                        } else {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps a RingtoneManager type constant to its user-facing label. Any other value throws
     * IllegalArgumentException, which setItemAs would reach only while building a refusal toast.
     */
    private String getTypeLabel(int type) {
        String typeLabel;

        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeLabel = getString(R.string.ringtone);
                break;

            case RingtoneManager.TYPE_NOTIFICATION:
                typeLabel = getString(R.string.notification_sound);
                break;

            case RingtoneManager.TYPE_ALARM:
                typeLabel = getString(R.string.alarm_sound);
                break;

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return typeLabel;
    }

    /**
     * Added to list-row positions to get playlist indices in the click and context-menu handlers.
     */
    private int listOffset;

    /**
     * Binds the current playlist to the list, reusing the existing PlaylistAdapter if one is set.
     * It then restores the scroll position that saveListPosition stored, handles a pending
     * autoPlay and restarts the cache sync. A null listView skips all of it.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio39047));
            } else {
                final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();

                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // Restore list position
            SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);

            if (settings != null) {
                int listIndex = settings.getInt("listIndex", 0);
                int listTop = settings.getInt("listTop", 0);

                getListView().setSelectionFromTop(listIndex, listTop);
            }

            // Autoplay starts track 0 only if the service is stopped, or paused on a different
            // playlist; a pause on this same playlist is left alone. The flag is cleared either
            // way, so it fires at most once.
            if (autoPlay && playlist != null && audioService != null) {
                boolean fromService = playlist.isSamePlaylist(audioService.getPlaylist());

                if (audioService.isStopped() || (audioService.isPaused() && !fromService)) {
                    playTrack(0);
                }

                autoPlay = false;
            }

            syncCache();
        }
    }

    // Restarts the cache-sync task, which reconciles the cached item states with the player.
    final void syncCache() {
        // Cancelling first keeps at most one sync task owned by this activity.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
        }

        cacheSyncTask = new CacheSyncTask39047();
        // The task reaches the activity through this field, so the field must be set before
        // execute.
        cacheSyncTask.activity = this;
        cacheSyncTask.execute();
    }

    // Whether the given URI has a cached file in the audio cache
    boolean isCached(String uri) {
        // Null or empty URIs and an unbound cache service count as not cached; otherwise the
        // result is whether the file at the service's cache path exists now.
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getCachePath(uri)).exists();
    }

    /**
     * Shows the on image for SHUFFLE; any other order, through the default label placed with
     * SEQUENTIAL, shows the off image. Does nothing if the indicator is not in the layout.
     */
    private void updateShuffleIndicator(PlayOrder playOrder) {
        ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);

        if (shuffleIndicator != null) {
            Drawable drawable;

            switch (playOrder) {
                case SHUFFLE:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_on);
                    break;

                default:
                case SEQUENTIAL:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_shuffle_off);
                    break;
            }

            shuffleIndicator.setImageDrawable(drawable);
        }
    }

    /**
     * Applies a play order everywhere it is kept: the activity playlist, the service's playlist,
     * the indicator and the PLAYLIST_MODE preference, then shows the optional confirmation toast.
     * Switching to SHUFFLE reshuffles the activity playlist immediately.
     */
    private void setPlaylistMode(PlayOrder playOrder, String confirmationMessage) {
        if (playlist != null) {
            playlist.setPlayOrder(playOrder);

            if (playOrder == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist servicePlaylist = (audioService != null ? audioService.getPlaylist() : null);

        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(playOrder);

            // The service playlist is reshuffled only when hasSameTracks says it does not match
            // the activity playlist; otherwise only its order flag changes.
            if (playOrder == PlayOrder.SHUFFLE && !(playlist != null && servicePlaylist.hasSameTracks(playlist))) {
                servicePlaylist.shuffle();
            }
        }

        updateShuffleIndicator(playOrder);

        SharedPreferences settings = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {
                // Stored by enum name and read back with valueOf, so renaming a PlayOrder constant
                // would make previously stored values throw.
                editor.putString("PLAYLIST_MODE", playOrder.name());
                editor.commit();
            }
        }

        if (confirmationMessage != null && confirmationMessage.length() > 0) {
            showToast(confirmationMessage);
        }
    }

    /**
     * Picks the image for ONE_TRACK or ALL_TRACKS; OFF and any other value show the off image.
     */
    private void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);

        if (repeatIndicator != null) {
            Drawable drawable;

            switch (repeatMode) {
                case ONE_TRACK:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
                    break;

                case ALL_TRACKS:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
                    break;

                default:
                case OFF:
                    drawable = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
                    break;
            }

            repeatIndicator.setImageDrawable(drawable);
        }
    }

    /**
     * Applies the repeat mode to the service and to the activity playlist, whichever exist, then
     * updates the indicator, stores REPEAT_MODE by enum name and shows the optional toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String confirmationMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }

        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }

        updateRepeatIndicator(repeatMode);

        SharedPreferences settings = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }

        if (confirmationMessage != null && confirmationMessage.length() > 0) {
            showToast(confirmationMessage);
        }
    }

    /**
     * Reuses one Toast object for the activity and replaces its text each time, so repeated
     * shuffle or repeat taps update a single message; null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Exactly one of play and pause is visible. Pause shows only when the caller reports active
     * playback and this screen's playlist is the one the service holds. The button views are
     * looked up lazily and cached in the fields.
     */
    void updatePlayPauseButtons(boolean active) {
        final boolean playing = (active && isPlaylistActive());

        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }

        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts playback of the track at index. It marks the track current in the activity playlist,
     * gives that playlist to the service, turns resume off, and sends the play action with
     * TRACK_INDEX. Nothing is sent if the adapter returns no item or the service is not connected
     * yet.
     */
    private void playTrack(int index) {
        // Inform playlist which track was selected
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        // Get the selected audio item
        AudioItem playingItem = (AudioItem)getListAdapter().getItem(index);

        if (playingItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.applyPlaylist();
            audioService.setResumeRequested(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev283687.app268631.extra.TRACK_INDEX", index);

            // Start the AudioService
            startService(intent);

            // Clearing the cached title view makes the next updateSeekBar call setTrackTitle with
            // the service's now-playing text, because it does so only while this field is null.
            trackTitleView = null;

            // A bind is needed only when the service is not bound yet; if it is bound, the seek
            // bar and buttons are refreshed straight away.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Hands newPlaylist to the service while keeping the track the service is on. If the service's
     * playlist is equivalent to the activity playlist, its position is kept. If it is the same
     * playlist as newPlaylist, the current track is located in newPlaylist. If it is a different
     * playlist altogether, the method returns and the service keeps its own. A service with no
     * playlist simply receives newPlaylist.
     */
    void applyPlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null) {
                Playlist.prepareComparison();

                // This compares with the activity's playlist field, not with newPlaylist; the
                // playlist receiver sets that field to newPlaylist before calling, so the two are
                // the same object there.
                if (servicePlaylist.isEquivalent(playlist)) {
                    // Same playlist: keep its current position
                } else {
                    if (servicePlaylist.isSamePlaylist(newPlaylist)) {
                        int playing = -1;

                        // Carry the service's current track over to the new playlist
                        int currentIndex = servicePlaylist.getCurrentIndex();
                        AudioItem currentAudioItem = (currentIndex != -1 ? servicePlaylist.getItem(currentIndex) : null);
                        AudioItem audioItem = audioService.getCurrentItem();

                        // Example: the service is on index 3 and the item there is still the
                        // service's current item, so index 3 is used. Otherwise the current item
                        // is looked up in newPlaylist, first as an item and then by URI, and a
                        // miss (-1) leaves newPlaylist's index unchanged.
                        if (currentIndex != -1 && AudioItem.isSame(currentAudioItem, audioItem)) {
                            playing = currentIndex;
                        } else {
                            if (audioItem != null) {
                                playing = newPlaylist.indexOf(audioItem);

                                if (playing == -1) {
                                    playing = newPlaylist.indexOfUri(audioItem.getUri());
                                }
                            }
                        }

                        if (newPlaylist.isValidIndex(playing)) {
                            newPlaylist.setCurrentIndex(playing);
                        }
                    } else {
                        return;
                    }
                }

                // The service's playback state is copied so the new playlist reports the same
                // state.
                newPlaylist.setPlaybackState(audioService.getState());
            }

            audioService.setPlaylist(newPlaylist);
            audioService.applyPlaylist();
        }
    }

    /**
     * True only when the service is connected and holds the same playlist as this screen; the
     * audio-service receiver ignores every broadcast while this is false.
     */
    final boolean isPlaylistActive() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Builds a plain-text ACTION_SEND intent describing what is playing. With a current track in
     * the service, it uses the service's now-playing text, skipped when empty or equal to
     * no_track, plus the URI of a remote item. Otherwise it describes the activity playlist's
     * current item. If both give nothing, it falls back to listening_to with the action bar title.
     */
    private Intent createShareIntent() {
        String title = "";

        // Equivalent to audioService != null && audioService.hasCurrentTrack().
        final boolean active = !(audioService == null || !(audioService.hasCurrentTrack()));

        if (active) {
            title = audioService.getNowPlayingText();

            // Check for a null title or an title that isn't an actual name of a track
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                title = getString(R.string.listening_to, title);
            } else {
                title = "";
            }

            AudioItem currentItem = audioService.getCurrentItem();

            if (currentItem != null && currentItem.isRemote()) {
                if (title.length() > 0) title += " ";
                title += currentItem.getUri();
            }
        } else {
            final Playlist currentPlaylist = playlist;

            if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
                title = buildNowPlayingText(currentPlaylist.getCurrentItem());
            }
        }

        // Fall back to a generic message
        if (title.length() == 0) {
            title = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeColor));
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title);

        return intent;
    }

    /**
     * Swaps the refresh action for an indeterminate progress view. Before the options menu exists
     * it only sets progressWhenActionReady, which onCreateOptionsMenu honors later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWhenActionReady = false;
        } else {
            progressWhenActionReady = true;
        }
    }

    /**
     * Restores the refresh action and always clears the deferred request, so a progress request
     * made before the menu existed is dropped.
     */
    void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        progressWhenActionReady = false;
    }

    /**
     * Syncs the seek bar, time labels, title and play/pause buttons with the service. The bar is
     * disabled unless this playlist is active. Its max is the duration and its progress the
     * position; -1 from either is shown as 0:00. While playing, seekUpdater is posted to run one
     * second later.
     */
    final void updateSeekBar() {
        // Looked up on every call rather than trusted from the field, since onStop clears the
        // field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if (audioService == null || !isPlaylistActive()) {
                seekBar.setEnabled(false);
            } else {
                seekBar.setEnabled(true);

                if (audioService.hasCurrentTrack()) {
                    seekBar.setMax(audioService.getDuration());

                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int progress = audioService.getPosition();

                    if (progress != -1) {
                        seekBar.setProgress(progress);
                        setCurrentTime(TimeFormatter.formatTime(progress));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    int duration = audioService.getDuration();

                    if (duration != -1) {
                        setTotalTime(TimeFormatter.formatTime(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        // Posted with a 1000 ms delay on the seek bar, and only while the service
                        // reports playing.
                        seekBar.postDelayed(seekUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // A new SeekBarListener39047 is attached on each call, replacing the previous one.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener39047(this));

                updatePlayPauseButtons(audioService.isPlaying());
            }
        }
    }

    /**
     * Shared Runnable that updateSeekBar posts to the seek bar.
     */
    Runnable seekUpdater = new SeekBarUpdater(this);

    /**
     * Records the title in statusText even when the view is missing, so the text still reaches
     * onSaveInstanceState and the receivers' comparisons.
     */
    void setTrackTitle(String title) {
        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }

        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    private void setTotalTime(String time) {
        if (timeTotalView == null) {
            timeTotalView = (TextView)findViewById(R.id.time_total);
        }

        if (timeTotalView != null) {
            timeTotalView.setText(time);
        }
    }

    void setCurrentTime(String time) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }

        if (timeCurrentView != null) {
            timeCurrentView.setText(time);
        }
    }

    /**
     * Asks Audio39047_PlaylistManager to expand the playlist from the track resource arrays and
     * save the result to Audio39047_playlist.json. A playlist built here without tracks, carrying
     * the stored play order and repeat mode, is handed over through the manager's static
     * current-playlist slot. PlaylistManagerReceiver39047 hides the progress shown here when
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
     */
    void expandPlaylist() {
        Intent intent = new Intent("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio39047_PlaylistManager.class);

        PlaylistExpander playlistExpander = new PlaylistExpander(this);
        Playlist playlist = playlistExpander.setId("Audio39047/playlist_268631_283687_39047")
            .setPlaylistOrder(PlaylistOrder.AUTOMATIC)
            .setPlayOrder(getPlaylistMode())
            .setRepeatMode(getRepeatMode())
            .setOwnerClassName(getClass().getName())
            .build();

        // If the builder returns null, no request is sent and the list is rebound with whatever
        // playlist the activity already has.
        if (playlist != null) {
            Audio39047_PlaylistManager.setCurrentPlaylist(playlist);

            // The manager receives resource ids, not contents, for files, titles, descriptions and
            // track types.
            intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILES_RES_ID", R.array.Audio39047_track_files);
            intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio39047_track_titles);
            intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio39047_track_descriptions);
            intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio39047_track_types);
            intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", "Audio39047_playlist.json");
            intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(intent);

            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
        }
    }

    /**
     * Reads REPEAT_MODE from the shared preferences file and defaults to OFF when it is unset.
     * valueOf never returns null and throws on an unknown name, so the playlist and service
     * fallbacks below run only when getSharedPreferences returns null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeat = null;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);

        if (settings != null) {
            repeat = RepeatMode.valueOf(settings.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }

        if (repeat == null) {
            if (playlist != null) {
                repeat = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeat = audioService.getRepeatMode();
            } else {
                repeat = RepeatMode.OFF;
            }
        }

        return repeat;
    }

    /**
     * Same scheme as getRepeatMode, for PLAYLIST_MODE with SEQUENTIAL as the default.
     */
    final PlayOrder getPlaylistMode() {
        PlayOrder playlistMode = null;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev283687.app268631.AudioActivity", Context.MODE_PRIVATE);

        if (settings != null) {
            playlistMode = PlayOrder.valueOf(settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }

        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playlistMode = audioService.getPlayOrder();
            } else {
                playlistMode = PlayOrder.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

    /**
     * Stores the first visible row and its top pixel offset (0 when the list has no children),
     * which updateListAdapter later passes to setSelectionFromTop. When a playlist exists, it also
     * stores the playlist's playback state name and current index.
     */
    private void saveListPosition() {
        final ListView listView = getListView();
        final int firstPos = listView.getFirstVisiblePosition();

        final View v = listView.getChildAt(0);
        final int top = (v == null ? 0 : v.getTop());

        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {
                editor.putInt("listIndex", firstPos);
                editor.putInt("listTop", top);

                final Playlist currentPlaylist = playlist;

                if (currentPlaylist != null) {
                    editor.putString("playerState", currentPlaylist.getPlaybackState().name());
                    editor.putInt("currentTrack", currentPlaylist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * Asks the manager to write the playlist to Audio39047_playlist.json; the playlist itself goes
     * through the manager's static slot, which is set before the request is sent.
     */
    void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.action.SAVE", null, this, Audio39047_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", "Audio39047_playlist.json");

        Audio39047_PlaylistManager.setCurrentPlaylist(playlist);

        startService(intent);
    }

    /**
     * The blink toggles the time label, so after stopping it the label is forced visible; nothing
     * happens until the label has been looked up.
     */
    void stopBlinking() {
        if (loadingIndicator != null && timeCurrentView != null) {
            loadingIndicator.stop();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    void startBlinking() {
        if (loadingIndicator != null) {
            loadingIndicator.start();
        }
    }

    /**
     * Redraws both indicators from the stored preferences rather than from the playlist.
     */
    void refreshIndicators() {
        updateShuffleIndicator(getPlaylistMode());
        updateRepeatIndicator(getRepeatMode());
    }

    /**
     * Zeroes the bar and shows 0:00, looking the bar up first if the field was cleared.
     */
    void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar)findViewById(R.id.seekbar);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        setCurrentTime("0:00");
    }

    @Override
    public void onBackPressed() {
        LifecycleTracker.onBackPressed(this);

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes the transport and mode buttons registered in onCreate. Play, pause and stop go to the
     * service by intent. Previous and next go to the service only when this playlist is active;
     * otherwise they move the activity playlist's cursor and redraw the list.
     */
    @Override
    public void onClick(View target) {
        if (target != null) {
            final int id = target.getId();

            if (id == R.id.play) {
                if (audioService != null) {
                    // Assign current playlist to audioService
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

                    // Without a playlist the service is asked for index 0.
                    int trackIndex = (playlist != null ? playlist.getCurrentIndex() : 0);

                    intent.putExtra("com.mivorio.dev283687.app268631.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);

                    // Start the AudioService
                    startService(intent);
                    
                    Analytics.trackEvent("Audio", "Play", "Audio39047");
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlaylistActive()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.moveToPrevious();

                        BaseAdapter audioAdapter = (BaseAdapter) getListAdapter();

                        if (audioAdapter != null) {
                            audioAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlaylistActive()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.moveToNext(AdvanceReason.MANUAL);

                        BaseAdapter audioAdapter = (BaseAdapter) getListAdapter();

                        if (audioAdapter != null) {
                            audioAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles: SEQUENTIAL becomes SHUFFLE, and anything else becomes SEQUENTIAL.
                if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
                    setPlaylistMode(PlayOrder.SHUFFLE, "Shuffle is on.");
                } else {
                    setPlaylistMode(PlayOrder.SEQUENTIAL, "Shuffle is off.");
                }
            } else if (id == R.id.indicator_repeat_box) {
                final RepeatMode repeatMode = getRepeatMode();

                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a confirmation toast for
                // each step.
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;

                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;

                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * Menu items carry the list-row position as their item id and the action as their group id, as
     * set in onCreateContextMenu; the playlist index is listOffset plus that position. Each
     * handled group returns true even when its action is skipped; other groups, and items with id
     * -1, go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        if (menuItem.getItemId() != -1) {
            final int menuPosition = menuItem.getItemId();
            final int audioItemPosition = listOffset + menuPosition;

            switch (menuItem.getGroupId()) {
                case 1: // Ringtone
                    if (ringtoneEnabled) {
                        setItemAs(audioItemPosition, RingtoneManager.TYPE_RINGTONE);
                    }

                    return true;

                case 2: // Notification
                    if (notificationEnabled) {
                        setItemAs(audioItemPosition, RingtoneManager.TYPE_NOTIFICATION);
                    }

                    return true;

                case 3: // Alarm
                    if (alarmEnabled) {
                        setItemAs(audioItemPosition, RingtoneManager.TYPE_ALARM);
                    }

                    return true;

                case 4: // Share
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        if (playlist != null) {
                            AudioItem audioItem = playlist.getItem(audioItemPosition);

                            if (audioItem != null) {
                                String message = buildNowPlayingText(audioItem);

                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeColor));
                                }

                                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }

                    return true;

                // Stores the item and opens progress dialog 3; onPrepareDialog then picks and
                // starts the lookup task for it.
                case 6: // Track Info
                    final Playlist currentPlaylist = playlist;

                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.getItem(audioItemPosition);

                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();

                            pendingTrackInfoItem = audioItem;

                            showDialog(3);
                        }
                    }

                    return true;

                case 11: // Download Song And Play
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(audioItemPosition);

                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                            // Downloads are offered only for downloadable, non-live items. The
                            // last argument to download matches the AUTOPLAY extra used when the
                            // service is not bound.
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", true);

                                startService(intent);
                            }
                            
                            Analytics.trackEvent("Audio", "Play", "Audio39047");
                        }
                    }

                    return true;

                // Same as the download-and-play case, but without autoplay.
                case 12: // Download Song
                    if (playlist != null) {
                        AudioItem audioItem = playlist.getItem(audioItemPosition);

                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(audioItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev283687.app268631.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev283687.app268631.extra.AUTOPLAY", false);

                                startService(intent);
                            }
                        }
                    }

                    return true;

                // Cancelling needs the bound cache service; this case has no intent fallback.
                case 13: // Cancel Download
                    if (playlist != null) {
                        if (audioCacheService != null) {
                            AudioItem audioItem = playlist.getItem(audioItemPosition);

                            if (audioItem != null) {
                                audioCacheService.cancelDownload(audioItem.getUri());
                            }
                        }
                    }

                    return true;

                // Group 14 and group 15 both play the row's track.
                case 14:
                    playTrack(audioItemPosition);

                    Analytics.trackEvent("Audio", "Play", "Audio39047");

                    return true;

                case 15:
                    playTrack(audioItemPosition);

                    Analytics.trackEvent("Audio", "Play", "Audio39047");

                    return true;

                // Pause and stop apply only when the row is the current track of the playlist the
                // service holds; otherwise nothing is sent.
                case 16: // Pause Playback
                    if (audioService != null && playlist != null) {
                        boolean canUseAudioService = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(audioItemPosition);
                        
                        if (canUseAudioService) {
                            audioService.applyPlaylist();
                            audioService.setResumeRequested(false);
    
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }
                    
                    return true;

                case 17: // Stop Playback
                    if (audioService != null && playlist != null) {
                        boolean canUseAudioService = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(audioItemPosition);
                        
                        if (canUseAudioService) {
                            audioService.applyPlaylist();
                            audioService.setResumeRequested(false);
    
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }
                    
                    return true;

                // Resets the saved position to 0. For the service's current track it also seeks
                // the player to 0. For any other track only the cached progress is cleared, which
                // needs the bound cache service. The list is redrawn only if something changed.
                case 18: // Discard Audio Position
                    if (audioService != null && playlist != null) {
                        boolean currentTrack = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(audioItemPosition);
                        boolean modified = false;
                        
                        if (currentTrack) {
                            audioService.applyPlaylist();
                            audioService.setResumeRequested(false);

                            audioService.seekTo(0);

                            final AudioCacheService currentCacheService = audioCacheService;
                            
                            if (currentCacheService != null) {
                                currentCacheService.setProgress(playlist.getTrackId(audioItemPosition), 0);
                            }

                            modified = true;
                        } else {
                            final AudioCacheService currentCacheService = audioCacheService;
                            
                            if (currentCacheService != null) {
                                currentCacheService.setProgress(playlist.getTrackId(audioItemPosition), 0);
                                modified = true;
                            }
                        }
                        
                        if (modified) {
                            BaseAdapter audioAdapter = (BaseAdapter)getListAdapter();
    
                            if (audioAdapter != null) {
                                audioAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    
                    return true;

                // Removes the item's cached file, directly or, with no bound cache service,
                // through a DELETE intent.
                case 19: // Delete Song
                    final Playlist currentPlaylist2 = playlist;

                    if (currentPlaylist2 != null) {
                        AudioItem audioItem = currentPlaylist2.getItem(audioItemPosition);

                        if (audioItem != null) {
                            final AudioCacheService currentCacheService = audioCacheService;
                            
                            if (currentCacheService != null) {
                                currentCacheService.removeCached(audioItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev283687.app268631.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev283687.app268631.extra.FROM_URI", audioItem.getUri());

                                startService(intent);
                            }
                        }
                    }

                    return true;
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    /**
     * Builds the player controls, action bar and background, and restores dialog and refresh state
     * from a saved bundle. It then obtains a playlist: expandable playlists are loaded
     * asynchronously by the playlist manager, and others are built directly from the resource
     * arrays and bound at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The controls are inflated from a stub; if inflation yields no view, the stub is hidden.
        final ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);

        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // An inflated id of View.NO_ID keeps the stub's id from replacing the root id of
            // the inflated layout.
            viewStub.setInflatedId(View.NO_ID);

            View mInflatedViewStub = viewStub.inflate();

            if (mInflatedViewStub == null) {
                viewStub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView)mInflatedViewStub.findViewById(R.id.track_title);

                if (trackTitle != null) {
                    try {
                        // If parsing throws, the track title keeps its default text color.
                        trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iae) {
                    }
                }
            }
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);

        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) findViewById(R.id.next);

        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        final View shuffleButton = findViewById(R.id.indicator_shuffle_box);

        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }

        final View repeatButton = findViewById(R.id.indicator_repeat_box);

        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        Analytics.init(this);

        // Only the initial white value is replaced.
        if (themeColor == Color.WHITE) {
            themeColor = ActionBarHelper.getThemeColor(this);
        }

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "gallery"));
            ActionBarHelper.applyThemeColor(actionBar, themeColor);
        }

        ListView listView = getListView();

        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView)findViewById(R.id.background_image);

        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio39047_background_image);
        }

        View backgroundFrosting = findViewById(R.id.background_frosting);

        if (backgroundFrosting != null) {
            // ARGB color with alpha 0x7F, so the dark overlay is about half transparent.
            backgroundFrosting.setBackgroundColor(0x7F333333);
        }

        boolean resumeInfo = false;

        //-- Restore Instance State
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");

            // The info dialog must be resumed when an item lookup was in progress or the dialog
            // was showing.
            if (pendingTrackInfoItem != null) {
                resumeInfo = true;
            } else {
                resumeInfo = showingTrackInfo;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");

            if (statusText != null) {
                setTrackTitle(statusText);
            }

            progressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        autoPlay = false;

        // While the manager is already loading, no second load request is sent.
        if (!Audio39047_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                R.array.Audio39047_track_types,
                R.array.Audio39047_track_files
            );

            if (playlistExpandable) {
                needRefreshAction = true;

                // A resumed info dialog requests a max age of 0; otherwise the max age is
                // 86,400,000 ms (24 hours).
                long maxAgeMillis = (showingTrackInfo || resumeInfo ? 0 : 86400000L);

                // Load expanded playlist from private storage
                Intent intent = new Intent("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.action.LOAD", null, this, Audio39047_PlaylistManager.class);
                intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.FILENAME", "Audio39047_playlist.json");
                intent.putExtra("com.mivorio.dev283687.app268631.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
                startService(intent);
            } else {
                PlaylistExpander playlistExpander = new PlaylistExpander(this);
                playlist = playlistExpander.setId("Audio39047/playlist_268631_283687_39047")
                    .setTracks(this, R.array.Audio39047_track_files,
                        R.array.Audio39047_track_titles, R.array.Audio39047_track_descriptions, R.array.Audio39047_track_types)
                    .setPlaylistOrder(PlaylistOrder.AUTOMATIC)
                    .setPlayOrder(getPlaylistMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwnerClassName(getClass().getName())
                    .build();

                updateListAdapter(listView);
            }
        } else {
            // On a fresh start while the manager is busy, the refresh action and the expandable
            // flag are computed here; a recreated activity keeps the values from its bundle.
            if (savedInstanceState == null) {
                needRefreshAction = Playlist.isExpandable(this,
                    R.array.Audio39047_track_types,
                    R.array.Audio39047_track_files
                );

                playlistExpandable = needRefreshAction;
            }

            // Shows progress for an expansion already underway; the progress is deferred until the
            // menu exists.
            if (Audio39047_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // The hardware volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleTracker.onCreate(this);
        AudioServiceHelper.initialize(this);
    }

    /**
     * Builds the long-press menu for a row and uses the row position as every item's id, so
     * onContextItemSelected can map it back. An invalid index or a missing playlist gives an empty
     * menu, and the Track Info entry appears only when the row has an item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        int index = listOffset + info.position;

        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);

            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled) menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled) menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled) menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled) menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Creates dialogs by id. Id 0 comes from DialogFactory, id 2 is the track-info view with OK
     * and cancel listeners, and id 3 is an indeterminate progress dialog cancelled through
     * ProgressCancelListener. Content is filled in onPrepareDialog, which runs each time a dialog
     * is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0:
                dialog = DialogFactory.createDialog(this);

                break;

            case 2:
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                // Kept in a field because onPrepareDialog and onSaveInstanceState read it; it is
                // replaced whenever dialog 2 is recreated.
                trackInfoView = layoutInflater.inflate(R.layout.audio_track_info, null);

                AlertDialog.Builder trackInfoBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info_dialog_title)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
                    .setOnCancelListener(new TrackInfoCancelListener39047(this));

                dialog = trackInfoBuilder.create();

                break;

            case 3:
                ProgressDialog progress = new ProgressDialog(this);

                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new ProgressCancelListener(this));

                dialog = progress;

                break;


            default:
                dialog = super.onCreateDialog(id);

                break;
        }

        return dialog;
    }

    /**
     * Wires the share provider with an intent built now, so its text reflects the state when the
     * menu is created. The refresh item is kept only when needRefreshAction is set; it is then
     * captured in refreshMenuItem and any deferred progress request is applied.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);

            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                provider.setShareHistoryFileName("share_history.xml");
                provider.setShareIntent(createShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }

        ActionBarHelper.addCommonItems(inflater, menu);

        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);

            if (progressWhenActionReady) {
                showRefreshProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any running track-info lookup and drops references to the service and to the
     * background image's drawables.
     */
    @Override
    protected void onDestroy() {
        LifecycleTracker.onDestroy();
        super.onDestroy();

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        pendingTrackInfoItem = null;

        this.audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * A tap plays the row's track; negative indices are ignored.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final int itemPosition = listOffset + position;

        if (itemPosition >= 0) {
            // Assign current playlist to audioService
            playTrack(itemPosition);
            
            Analytics.trackEvent("Audio", "Play", "Audio39047");
        }

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Shuffle items apply the mode but report unhandled, so ActionBarHelper and the superclass
     * still see them. Repeat items apply only when a playlist exists. Anything left unhandled goes
     * to ActionBarHelper and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;

        switch (menuItem.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }

                handled = true;

                break;

            case R.id.shuffle_mode_on:
                setPlaylistMode(PlayOrder.SHUFFLE, null);
                handled = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlayOrder.SEQUENTIAL, null);
                handled = false;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                } else {
                    handled = false;
                }

                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                } else {
                    handled = false;
                }

                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                } else {
                    handled = false;
                }

                break;

            case R.id.refresh:
                // The list position is saved before expanding, so the rebinding after
                // PLAYLIST_EXPANDED restores it.
                saveListPosition();

                expandPlaylist();

                // Flag an event
                Analytics.trackEvent("Audio", "Refresh", "Audio39047");
                Analytics.logEvent("Audio", "Refresh", null);

                handled = true;

                break;

            case R.id.goto_current_track:
                final Playlist currentPlaylist = playlist;

                if (currentPlaylist != null) {
                    final AudioService currentAudioService = audioService;
                }

                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();

                handled = true;

                break;

            // Builds a fresh intent at selection time rather than reusing the one given to the
            // provider.
            case R.id.share:
                startActivity(createShareIntent());

                handled = true;

                break;

            default:
                handled = false;

                break;
        }

        if (!handled) {
            handled = ActionBarHelper.handleMenuItem(this, menuItem);

            if (!handled) {
                handled = super.onOptionsItemSelected(menuItem);
            }
        }

        return handled;
    }

    /**
     * Saves the list position and the playback snapshot on each pause, so the next
     * updateListAdapter can restore them.
     */
    @Override
    protected void onPause() {
        LifecycleTracker.beforePause();
        LifecycleTracker.onPause();

        super.onPause();

        saveListPosition();

        configChanging = false;
    }

    /**
     * Runs before each showing of a dialog. For dialog 2 it fills the track-info view from the
     * trackInfo fields, hiding each heading, rule and text group whose value is empty. For dialog
     * 3 it starts the lookup for pendingTrackInfoItem, choosing the task by the kind of item, and
     * reports failures by posting a notifier to uiHandler.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            // Nothing is filled until showingTrackInfo is set and the view exists.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);

                if (titleTextView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleTextView.setText(trackInfoTitle);
                    } else {
                        titleTextView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
                View artistLineView = trackInfoView.findViewById(R.id.artist_line);
                TextView artistTextView = (TextView)trackInfoView.findViewById(R.id.artist_text);

                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.VISIBLE);
                    }

                    if (artistTextView != null) {
                        artistTextView.setText(trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeadingView != null) {
                        artistHeadingView.setVisibility(View.GONE);
                    }

                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.GONE);
                    }

                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }

                View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
                View albumLineView = trackInfoView.findViewById(R.id.album_line);
                TextView albumTextView = (TextView)trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.VISIBLE);
                    }

                    if (albumTextView != null) {
                        albumTextView.setText(trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeadingView != null) {
                        albumHeadingView.setVisibility(View.GONE);
                    }

                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.GONE);
                    }

                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }
                }

                View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
                View yearLineView = trackInfoView.findViewById(R.id.year_line);
                TextView yearTextView = (TextView)trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.VISIBLE);
                    }

                    if (yearTextView != null) {
                        yearTextView.setText(trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeadingView != null) {
                        yearHeadingView.setVisibility(View.GONE);
                    }

                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.GONE);
                    }

                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastTextView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastTextView != null) {
                        shoutcastTextView.setText(trackInfoShoutcast);
                        shoutcastTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeadingView != null) {
                        shoutcastHeadingView.setVisibility(View.GONE);
                    }

                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.GONE);
                    }

                    if (shoutcastTextView != null) {
                        shoutcastTextView.setVisibility(View.GONE);
                    }
                }

                View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionTextView = (TextView)trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.VISIBLE);
                    }

                    if (descriptionTextView != null) {
                        descriptionTextView.setText(trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);

                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);

                        if (scrollView != null) {
                            // Posted so that the saved scroll offset is applied after the new text
                            // is laid out.
                            scrollView.post(new ScrollPositionRestorer(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeadingView != null) {
                        descriptionHeadingView.setVisibility(View.GONE);
                    }

                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.GONE);
                    }

                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            final AudioItem audioItem = pendingTrackInfoItem;

            if (audioItem != null) {
                // Live streams get the short lookup on their URI; assets are read from the APK
                // through an asset file descriptor; everything else is fetched by URI with
                // TrackInfoLoader.
                if (audioItem.getTrackType().isLiveStream()) {
                    // Live stream: look up the stream's info
                    pendingTrackInfoItem = audioItem;

                    ShortTrackInfoResponder shortTrackInfoResponder = new ShortTrackInfoResponder(this, audioItem);
                    ShortTrackInfoTask shortTrackInfoTask = new ShortTrackInfoTask(shortTrackInfoResponder);
                    trackInfoTask = shortTrackInfoTask;

                    shortTrackInfoTask.execute(audioItem.getUri());
                } else {
                    pendingTrackInfoItem = audioItem;

                    TrackInfoResponder trackInfoResponder = new TrackInfoResponder(this, audioItem);

                    if (audioItem.isAsset()) {
                        MetadataExtractTask metadataExtractTask = new MetadataExtractTask(trackInfoResponder);
                        trackInfoTask = metadataExtractTask;

                        try {
                            String filename = audioItem.getUri();
                            String audioFolder = playlist.getAudioFolder();

                            // Example: folder audio and URI a.mp3 open audio/a.mp3; a null or
                            // empty folder opens the URI as it is.
                            if (audioFolder != null && !"".equals(audioFolder)) {
                                filename = audioFolder + "/" + filename;
                            }

                            metadataExtractTask.execute(getAssets().openFd(filename));
                        } catch (IOException e) {
                            e.printStackTrace();
                            trackInfoTask = null;
                            pendingTrackInfoItem = null;

                            final Handler handler = uiHandler;

                            if (handler != null) {
                                handler.post(new TrackInfoErrorNotifier(this, audioItem));
                            }
                        }
                    } else {
                        TrackInfoLoader trackInfoLoader = new TrackInfoLoader(trackInfoResponder);
                        trackInfoTask = trackInfoLoader;
                        trackInfoLoader.execute(audioItem.getUri());
                    }
                }
            } else {
                // With no pending item, the missing-item notifier is posted and an analytics event
                // is logged.
                final Handler handler = uiHandler;

                if (handler != null) {
                    handler.post(new MissingItemNotifier(this));
                }

                Analytics.logEvent("Audio", "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == 0) {
            DialogFactory.prepareDialog(dialog);
        }
    }

    /**
     * Before each showing, checks the shuffle and repeat submenu entries that match the stored
     * modes; unknown values fall back to the shuffle-on and repeat-off entries.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);

        if (shuffleMenu != null) {
            SubMenu shuffleSubmenu = shuffleMenu.getSubMenu();

            if (shuffleSubmenu != null) {
                int id;

                switch (getPlaylistMode()) {
                    case SEQUENTIAL:
                        id = R.id.shuffle_mode_off;
                        break;

                    default:
                    case SHUFFLE:
                        id = R.id.shuffle_mode_on;
                        break;
                }

                MenuItem shuffleMenuItem = shuffleSubmenu.findItem(id);

                if (shuffleMenuItem != null) {
                    shuffleMenuItem.setChecked(true);
                }
            }
        }

        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);

        if (repeatMenu != null) {
            SubMenu repeatSubmenu = repeatMenu.getSubMenu();

            if (repeatSubmenu != null) {
                final RepeatMode repeatMode = getRepeatMode();

                int id;

                switch (repeatMode) {
                    case OFF:
                        id = R.id.repeat_mode_off;
                        break;

                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;

                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }

                MenuItem repeatMenuItem = repeatSubmenu.findItem(id);

                if (repeatMenuItem != null) {
                    repeatMenuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists notify LifecycleTracker on restart.
        if (playlistExpandable) {
            LifecycleTracker.onRestart();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only kept here; onResume applies it and then clears it.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        LifecycleTracker.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Raises configChanging, which onPause lowers again.
        configChanging = true;

        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list state and everything needed to rebuild the track-info and progress dialogs,
     * the refresh state and the title. The keys here must match the ones read in onCreate and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();

        outState.putParcelable("listState", listState);

        // Save the item whose track info is being fetched
        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll offset is read from the live dialog only while it is showing; otherwise no
        // offset is written and onCreate falls back to 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollViewView;
            scrollViewView = trackInfoView.findViewById(R.id.scrollview);

            if (scrollViewView != null) {
                trackInfoScrollY = scrollViewView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", progressWhenActionReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio and cache services, registers the three receivers and syncs the seek bar.
     * onStop undoes each step, and the flags and null checks here keep repeated starts from
     * binding or registering twice.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LifecycleTracker.onStart();

        ActionBarHelper.updateActionBar(getSupportActionBar(), themeColor);

        playerType = PodcastPreferences.getPlayerType(this);

        //-- Bind to Service
        if (!serviceBound && !serviceBinding) {
            // Raised before bindService so a second onStart before the connection arrives does not
            // bind again.
            serviceBinding = true;

            //-- Connect to AudioService
            Intent intent = new Intent("com.mivorio.dev283687.app268631.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev283687.app268631.extra.PLAYER_TYPE", 0);

            // BIND_AUTO_CREATE creates the service for this connection; playback requests later
            // start it explicitly with startService.
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // The cache service is bound alongside; its connection loads this screen's cache file.
        if (!cacheServiceBound) {
            bindService(new Intent("com.mivorio.dev283687.app268631.AudioCache.action.START", null, this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Create a broadcast receiver for audio service broadcasts
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev283687.app268631.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev283687.app268631.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev283687.app268631.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev283687.app268631.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");

            audioServiceReceiver = new AudioServiceReceiver39047(this);

            if (audioServiceReceiver != null) {
                // Proceed to have the activity listen for player service states
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Create a broadcast receiver for ringtone setting
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev283687.app268631.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");

            ringtoneReceiver = new SetRingtoneReceiver39047(this);

            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        //-- PlaylistManagerService
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev283687.app268631.Audio39047.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");

            playlistReceiver = new PlaylistManagerReceiver39047(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // Runs on every start to resync the bar and buttons with the service as last known.
        updateSeekBar();
        
        Analytics.onActivityStart(this, "Audio");
    }

    /**
     * Saves an expandable playlist unless a save is already in progress. It then cancels the cache
     * sync, unbinds both services, unregisters the receivers and forgets the cached views, so
     * onStart can redo all of it.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable) {
            if (!Audio39047_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinds even while the bind is still pending, since bindService has already registered
        // the connection.
        if (serviceBound || serviceBinding) {
            unbindService(audioServiceConnection);

            serviceBound = false;
            serviceBinding = false;
        }

        if (cacheServiceBound) {
            unbindService(cacheServiceConnection);
            cacheServiceBound = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Cleared so the next start looks these views up again.
        trackTitleView = null;
        seekBar = null;

        hideRefreshProgress();

        LifecycleTracker.onStop();
        
        Analytics.onActivityStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
