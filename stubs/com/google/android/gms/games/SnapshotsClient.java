// Stand-in for Play Games' SnapshotsClient, with the saved-games server in memory: each player's
// saved games by name (contents and description). Calls need a network. A saved game that is open
// can't be opened again until it is committed or discarded.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

public class SnapshotsClient {
    static final int SNAPSHOT_NOT_FOUND = 26570;
    static final int SNAPSHOT_CONTENTS_UNAVAILABLE = 26572;

    /** Player id to that player's saved games by name. */
    private static final Map<String, Map<String, Saved>> SAVES = new HashMap<>();

    private final Context context;
    private final GoogleSignInAccount account;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /** An open saved game is never in conflict here: the player's saves live on one server. */
    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return false;
        }
    }

    private static final class Saved {
        byte[] bytes = new byte[0];
        String description = "";
        boolean open;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return open(fileName, createIfNotFound, -1);
    }

    /**
     * conflictPolicy is ignored and no conflict is ever raised, where the real client resolves
     * conflicts by that policy.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        synchronized (SAVES) {
            Map<String, Saved> saves = saves();
            Saved saved = saves.get(fileName);
            if (saved == null) {
                if (!createIfNotFound) {
                    return Task.failed(new ApiException(SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND " + fileName));
                }
                saved = new Saved();
                saves.put(fileName, saved);
            } else if (saved.open) {
                return Task.failed(new ApiException(SNAPSHOT_CONTENTS_UNAVAILABLE, "SNAPSHOT_CONTENTS_UNAVAILABLE " + fileName + " is open"));
            }
            saved.open = true;
            return Task.completed(new DataOrConflict<>(new Snapshot(metadata(fileName, saved), new SnapshotContents(saved.bytes))));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        String fileName = snapshot.getMetadata().getUniqueName();
        synchronized (SAVES) {
            Saved saved = new Saved();
            saved.bytes = snapshot.getSnapshotContents().readFully();
            saved.description = metadataChange.getDescription() != null ? metadataChange.getDescription() : snapshot.getMetadata().getDescription();
            saves().put(fileName, saved);
            StandIn.log("SavedGames", account.getId() + " committed " + fileName + " (" + saved.bytes.length + " bytes)");
            return Task.completed(metadata(fileName, saved));
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        synchronized (SAVES) {
            Saved saved = saves().get(snapshot.getMetadata().getUniqueName());
            if (saved != null) {
                saved.open = false;
            }
        }
        return Task.completed(null);
    }

    /**
     * forceReload is ignored and every load reads the in-memory server, where Play Games may
     * answer false from its local cache.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        synchronized (SAVES) {
            List<SnapshotMetadata> list = new ArrayList<>();
            for (Map.Entry<String, Saved> entry : saves().entrySet()) {
                list.add(metadata(entry.getKey(), entry.getValue()));
            }
            return Task.completed(new AnnotatedData<>(new SnapshotMetadataBuffer(list)));
        }
    }

    /** Answers the deleted saved game's name. */
    public Task<String> delete(SnapshotMetadata metadata) {
        if (!GamesServer.reachable(context)) {
            return Task.failed(GamesServer.networkError());
        }
        synchronized (SAVES) {
            if (saves().remove(metadata.getUniqueName()) == null) {
                return Task.failed(new ApiException(SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND " + metadata.getUniqueName()));
            }
        }
        StandIn.log("SavedGames", account.getId() + " deleted " + metadata.getUniqueName());
        return Task.completed(metadata.getUniqueName());
    }

    private Map<String, Saved> saves() {
        Map<String, Saved> saves = SAVES.get(account.getId());
        if (saves == null) {
            saves = new LinkedHashMap<>();
            SAVES.put(account.getId(), saves);
        }
        return saves;
    }

    private static SnapshotMetadata metadata(String fileName, Saved saved) {
        return new SnapshotMetadata(fileName, saved.description);
    }
}
