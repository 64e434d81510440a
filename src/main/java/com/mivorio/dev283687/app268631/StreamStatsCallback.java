package com.mivorio.dev283687.app268631;

/** The name one screen uses for StreamStatusListener. */
interface StreamStatsCallback extends StreamStatusListener {
}
