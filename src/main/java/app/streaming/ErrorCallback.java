/*
 * Holds what the host's stream servers share: lookups between client ip and device id that scan
 * the session's connection requests, and concurrent maps for each client's holder and track
 * counters. Static parsers turn audio and video option lists into configs and codec ids on a
 * holder. setupStream resolves the caller's ip to a device id and routes the request to one of
 * four callbacks. Subclasses fill and read the maps, and removeSession clears them for one device.
 */
package app.streaming;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import sdk.ConnectionRequest;
import app.net.ContinuityLog;
import app.stream.AudioConfig;
import app.stream.VideoConfig;
import app.stream.session.ClientHolder;
import app.task2.MultiHandler;
import continuity.CommandSender;
import files.ContinuityFileManager;
import rtsp.server.RtspServer;

/**
 * Base of the host's stream servers (single mode: StreamServer, URL mode: UrlStreamSender). It
 * maps client ips to device ids through the session's connection requests, keeps one ClientHolder
 * per client (keyed by ip, or ip plus url in URL mode), counts the tracks each client asked for
 * and set up, and hands PLAY/PAUSE of a session to the host's callbacks.
 */
public abstract class ErrorCallback {
    /**
     * Volatile, so a listener swapped on one thread is seen by others without locking.
     */
    public volatile MultiHandler listener;
    public final ContinuityFileManager session;
    public final CommandSender transport;
    public final RtspServer serverConfig;
    /** Client holders by ip (single mode) or ip plus url (URL mode). */
    public final ConcurrentHashMap clientMap = new ConcurrentHashMap();
    /** Number of tracks offered to a client, by device id (single mode) or ip plus url. */
    public final ConcurrentHashMap clientSizes = new ConcurrentHashMap();
    /** Number of tracks the client has set up so far, under the same keys as clientSizes. */
    public final ConcurrentHashMap requestedTracks = new ConcurrentHashMap();

    public ErrorCallback(MultiHandler listener, ContinuityFileManager session, CommandSender transport, RtspServer rtspServer) {
        this.listener = listener;
        this.session = session;
        this.transport = transport;
        this.serverConfig = rtspServer;
    }

    /**
     * Device id of the connection whose ip is the given one, or null.
     */
    public final String getClientId(String ip) {
        if (this.session == null || ip == null) {
            return null;
        }
        Iterator it = this.session.getRequests().iterator();
        while (it.hasNext()) {
            ConnectionRequest request = (ConnectionRequest) it.next();
            // The first request whose ip matches exactly wins; later requests with the same ip are
            // never reached.
            if (ip.equals(request.ip)) {
                return request.deviceId();
            }
        }
        return null;
    }

    /**
     * Ip of the connection of the given device id (compared ignoring case), or null.
     */
    public final String getClientIp(String deviceId) {
        if (this.session == null || deviceId == null) {
            return null;
        }
        Iterator it = this.session.getRequests().iterator();
        while (it.hasNext()) {
            ConnectionRequest request = (ConnectionRequest) it.next();
            // Unlike getClientId, this match ignores case, so a device id of AB12 finds a request
            // reporting ab12; the first match wins.
            if (deviceId.equalsIgnoreCase(request.deviceId())) {
                return request.ip;
            }
        }
        return null;
    }

    /**
     * The stored holder for the key, or a new one that the caller stores once the client is
     * configured.
     */
    public final ClientHolder getOrCreateClient(String key) {
        ClientHolder holder = (ClientHolder) this.clientMap.get(key);
        // A missing key yields a fresh holder that is not put into clientMap, so two calls made
        // before the caller stores it return two different holders.
        return holder != null ? holder : new ClientHolder();
    }

    /**
     * Forgets a disconnected device: its track counters and its holder.
     */
    public void removeSession(String deviceId) {
        ContinuityLog.logInfo("StreamServer", "removeSession", ContinuityLog.maskId(deviceId));
        // The counters are removed only under the device id, so entries kept under another key
        // stay; a null device id throws, because ConcurrentHashMap rejects null keys.
        this.clientSizes.remove(deviceId);
        this.requestedTracks.remove(deviceId);
        // The ip comes from the session's requests, so once the device's request is gone, the
        // holder under its ip stays in clientMap.
        String ip = getClientIp(deviceId);
        if (ip != null) {
            this.clientMap.remove(ip);
        }
    }

    /**
     * Adds the audio tracks of the options (1 AAC 8 kHz mono, 2 AAC 48 kHz mono, 3 AAC 48 kHz
     * stereo, 5 mu-law 8 kHz) with their codecs ("mp4a-latm", "g711-mlaw") to the holder: the
     * AudioConfigs go to tracks and the codec ids (1 AAC, 2 MULAW) to configureOptions. Returns
     * 1000, or 1003 for an option or codec that is not supported.
     */
    public static int configureAudio(ClientHolder client, List configs, List codecs) {
        // Lists of different lengths return 1002 before any option is read.
        if (configs.size() != codecs.size()) {
            ContinuityLog.logError("StreamServer", "configureAudio", "configureOption and codecOption size doesn't match");
            return 1002;
        }
        // Results collect in local lists and reach the holder only when every pair passes, so a
        // 1003 partway through leaves tracks and configureOptions as they were.
        ArrayList audioConfigs = new ArrayList();
        ArrayList codecIds = new ArrayList();
        for (int i = 0; i < configs.size(); i++) {
            int option = ((Integer) configs.get(i)).intValue();
            String codec = (String) codecs.get(i);
            AudioConfig audioConfig;
            if (option == 1 || option == 5) {
                audioConfig = new AudioConfig(8000, 1);
            } else if (option == 2) {
                audioConfig = new AudioConfig(48000, 1);
            } else if (option == 3) {
                audioConfig = new AudioConfig(48000, 2);
            } else {
                ContinuityLog.logError("StreamServer", "configureAudio", "Not Supported configureOption " + option);
                return 1003;
            }
            int codecId;
            // Each option is tied to one codec: option 5 needs g711-mlaw and options 1 to 3 need
            // mp4a-latm. Example: options [2, 5] with codecs [mp4a-latm, g711-mlaw] give
            // AudioConfig(48000, 1) and AudioConfig(8000, 1) with ids [1, 2]; option 1 with
            // g711-mlaw returns 1003.
            if ("g711-mlaw".equals(codec) && option == 5) {
                codecId = 2;
            } else if ("mp4a-latm".equals(codec) && option != 5) {
                codecId = 1;
            } else {
                ContinuityLog.logError("StreamServer", "configureAudio", "Not Supported codecOption " + codec);
                return 1003;
            }
            audioConfigs.add(audioConfig);
            codecIds.add(Integer.valueOf(codecId));
        }
        client.tracks = audioConfigs;
        client.configureOptions = codecIds;
        return 1000;
    }

    /**
     * Adds the video tracks of the options (8 1080p, 9 720p, 10 1440x2560, 11 1440x1920, 12 2160p,
     * 13 360p) with their encoders to the holder: the VideoConfigs go to pendingTracks and the
     * encoder ids (1 OMX.google.h264.encoder, 2 c2.qti.avc.encoder, 3 c2.exynos.h264.encoder) to
     * codecOptions. Returns 1000, or 1003 for an option or encoder that is not supported.
     */
    public static int configureVideo(ClientHolder client, List configs, List codecs) {
        // As in configureAudio, lists of different lengths return 1002.
        if (configs.size() != codecs.size()) {
            ContinuityLog.logError("StreamServer", "configureVideo", "configureOption and codecOption size doesn't match");
            return 1002;
        }
        ArrayList videoConfigs = new ArrayList();
        ArrayList codecIds = new ArrayList();
        for (int i = 0; i < configs.size(); i++) {
            int option = ((Integer) configs.get(i)).intValue();
            String codec = (String) codecs.get(i);
            VideoConfig videoConfig;
            // Width is always the long side: option 10 yields 2560x1440 and option 11 yields
            // 1920x1440.
            switch (option) {
                case 8:
                    videoConfig = new VideoConfig(1920, 1080);
                    break;
                case 9:
                    videoConfig = new VideoConfig(1280, 720);
                    break;
                case 10:
                    videoConfig = new VideoConfig(2560, 1440);
                    break;
                case 11:
                    videoConfig = new VideoConfig(1920, 1440);
                    break;
                case 12:
                    videoConfig = new VideoConfig(3840, 2160);
                    break;
                case 13:
                    videoConfig = new VideoConfig(640, 360);
                    break;
                default:
                    ContinuityLog.logError("StreamServer", "configureVideo", "Not Supported configureOption " + option);
                    return 1003;
            }
            int codecId;
            // Unlike audio, any supported encoder fits any option. Example: option 9 with
            // c2.qti.avc.encoder adds VideoConfig(1280, 720) and id 2; an unknown name returns
            // 1003 and leaves pendingTracks and codecOptions unchanged.
            if ("OMX.google.h264.encoder".equals(codec)) {
                codecId = 1;
            } else if ("c2.qti.avc.encoder".equals(codec)) {
                codecId = 2;
            } else if ("c2.exynos.h264.encoder".equals(codec)) {
                codecId = 3;
            } else {
                ContinuityLog.logError("StreamServer", "configureVideo", "Not Supported codecOption " + codec);
                return 1003;
            }
            videoConfigs.add(videoConfig);
            codecIds.add(Integer.valueOf(codecId));
        }
        client.pendingTracks = videoConfigs;
        client.codecOptions = codecIds;
        return 1000;
    }

    /**
     * PLAY or PAUSE of a client's session, as StartStreamTask wires it. In single mode (no url)
     * option 0 (the whole session) goes to the speaker consumer and a single track's configure
     * option to the configure consumer; in URL mode option 0 goes to the controller callback and a
     * single track to the url consumer. clientIp is the session's destination.
     */
    public final void setupStream(String clientIp, int option, String urlParamOption, Consumer speakerConsumer, BiConsumer configureConsumer, BiConsumer urlConsumer, ControllerCallback controllerCallback) {
        // An ip that is missing from the session's requests ends the call with only an error log,
        // so no callback fires.
        String deviceId = getClientId(clientIp);
        if (deviceId == null) {
            ContinuityLog.logError("StreamServer", "setupStream", "Client Id is null");
            return;
        }
        ContinuityLog.logDebug("StreamServer", "setupStream", "Trigger Callback");
        // Example: with no url and option 2, configureConsumer receives the device id and 2; with
        // url track1 and option 0, controllerCallback receives the device id, track1 and 0.
        if (urlParamOption == null) {
            if (option == 0) {
                speakerConsumer.accept(deviceId);
            } else {
                configureConsumer.accept(deviceId, Integer.valueOf(option));
            }
        } else if (option == 0) {
            controllerCallback.dispatch(deviceId, urlParamOption, Integer.valueOf(option));
        } else {
            // A single track in URL mode passes the url and not the option, so this consumer never
            // sees the option number.
            urlConsumer.accept(deviceId, urlParamOption);
        }
    }
}
