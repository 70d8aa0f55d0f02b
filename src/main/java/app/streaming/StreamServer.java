package app.streaming;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import app.net.ContinuityLog;
import app.task2.MultiHandler;
import continuity.CommandSender;
import files.ContinuityFileManager;
import rtsp.server.RtspServer;

/**
 * Single-mode stream server ("SingleMediaStreamServer"): the video (sessionsById) and audio
 * (pendingSessionsById) feeders by client id and the options of the tracks set up, in addition to
 * the holders and track counters held by ErrorCallback.
 */
public final class StreamServer extends ErrorCallback {
    public final ConcurrentHashMap sessionsById = new ConcurrentHashMap();
    public final ConcurrentHashMap pendingSessionsById = new ConcurrentHashMap();
    public final ArrayList streamList = new ArrayList();
    public final ArrayList streamIdList = new ArrayList();

    public int packetLossOffset;

    public StreamServer(MultiHandler multiHandler, ContinuityFileManager fileManager, CommandSender transport, RtspServer rtspServer) {
        super(multiHandler, fileManager, transport, rtspServer);
    }

    @Override
    // Method from ErrorCallback
    public final void removeSession(String sessionId) {
        // The id is removed from both maps, so it is found in neither state, before the base class
        // runs its own removal.
        this.pendingSessionsById.remove(sessionId);
        this.sessionsById.remove(sessionId);
        super.removeSession(sessionId);
    }

    /**
     * Empties every collection at once, including the base-class ones, without calling
     * removeSession for each id.
     */
    public final void clearAll() {
        this.pendingSessionsById.clear();
        this.sessionsById.clear();
        this.streamList.clear();
        this.streamIdList.clear();
        ContinuityLog.logInfo("StreamServer", "stopStreamServer", "in");
        this.clientSizes.clear();
        this.requestedTracks.clear();
        this.clientMap.clear();
    }
}
