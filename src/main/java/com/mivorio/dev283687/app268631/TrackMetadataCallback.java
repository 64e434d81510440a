package com.mivorio.dev283687.app268631;

/** The name the screens use for MetadataListener. */
interface TrackMetadataCallback extends MetadataListener {
}
