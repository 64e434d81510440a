package com.mivorio.dev283687.app268631;

/** The owner of MetadataRecord; nothing uses either yet. */
final class MetadataProvider {
}
