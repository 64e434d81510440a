package com.mivorio.dev283687.app268631;

/** A TrackInfoTask run as an AsyncTask. */
interface BackgroundLoader extends TrackInfoTask {
}
