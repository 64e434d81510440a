package com.mivorio.dev283687.app268631;

/** The name one screen uses for StreamInfoCallback2. */
interface StreamStatsCallback extends StreamInfoCallback2 {
}
