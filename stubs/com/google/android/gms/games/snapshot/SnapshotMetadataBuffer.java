// Stand-in for Play Games' SnapshotMetadataBuffer: the listed saved games of a player.
package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.List;

public class SnapshotMetadataBuffer {
    private final List<SnapshotMetadata> entries;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public SnapshotMetadata get(int index) {
        return entries.get(index);
    }

    public void release() {
        entries.clear();
    }
}
