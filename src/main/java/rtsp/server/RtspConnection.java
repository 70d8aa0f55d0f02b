/*
 * Serves one guest socket on its own thread. run reads RTSP requests line by line, collects the
 * CSeq and Transport headers, and passes each request to handleRequest. handleRequest answers
 * OPTIONS directly and routes DESCRIBE, SETUP and PLAY/PAUSE/TEARDOWN. The session built by
 * describe is shared state for all later requests on this connection; SETUP, PLAY, PAUSE and
 * TEARDOWN answer 454 until a DESCRIBE has built one. reply is synchronized so writes from
 * different threads do not interleave. close stops the session, removes the connection from the
 * server's list and closes the socket.
 */
package rtsp.server;

import app.net.ContinuityLog;
import app.stream.AacStream;
import app.stream.AudioConfig;
import app.stream.MediaStream;
import app.stream.MulawStream;
import app.stream.VideoConfig;
import app.stream.VideoStream;
import app.stream.session.ClientHolder;
import app.stream.session.SingleStreamSession;
import app.stream.session.StreamSession;
import app.stream.session.UrlStreamSession;
import app.streaming.ErrorCallback;
import app.streaming.MediaStreamServer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One guest's RTSP connection, in the dialect of the tree's RtspClient: every reply is a status
 * line, "Cseq:", "Content-Length:" then "Attributes-Length:", a blank line, the attribute block
 * (the "Session:" line) and the content (the SDP of DESCRIBE). DESCRIBE builds the session from
 * the ClientHolder the host prepared for this client's ip; SETUP (trackID=n, client_port=rtp-rtcp)
 * starts a track; PLAY and PAUSE (trackId=n, or the whole session) and TEARDOWN go to the
 * session's messages 2001-2003.
 */
public final class RtspConnection implements Runnable {
    /**
     * Case-insensitive, so trackID=1 and trackid=1 both match; only the first match in a string is
     * used.
     */
    public static final Pattern TRACK_PATTERN = Pattern.compile("trackid=(\\d+)", Pattern.CASE_INSENSITIVE);
    /**
     * Takes the RTP and RTCP ports from a Transport value such as client_port=5000-5001, in that
     * order.
     */
    public static final Pattern PORT_PATTERN = Pattern.compile("client_port=(\\d+)-(\\d+)", Pattern.CASE_INSENSITIVE);
    /**
     * One generator shared by all connections for their session ids.
     */
    public static final Random random = new Random();

    public final RtspServer server;
    public final Socket socket;
    /**
     * Read once at construction; it keys the ClientHolder lookup and is the destination of every
     * track and the ip in every posted message.
     */
    public final String clientIp;
    public StreamSession session;
    public String sessionId;
    /**
     * Null until run opens the output stream; reply writes nothing while it is null.
     */
    public BufferedWriter writer;

    public RtspConnection(RtspServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        this.clientIp = socket.getInetAddress().getHostAddress();
    }

    @Override
    public final void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), StandardCharsets.UTF_8));
            this.writer = new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream(), StandardCharsets.UTF_8));
            while (true) {
                String requestLine = reader.readLine();
                // End of stream means the guest closed the connection; the loop ends and
                // close(false) stops the session.
                if (requestLine == null) {
                    break;
                }
                // Blank lines between requests are skipped, so a stray CRLF is not taken as a
                // request line.
                if (requestLine.isEmpty()) {
                    continue;
                }
                // A request without a CSeq header is answered with Cseq 0; headers other than CSeq
                // and Transport are read and dropped.
                String cseq = "0";
                String transport = null;
                String line;
                while ((line = reader.readLine()) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    // Lines with no colon, or with the colon first, are skipped instead of failing
                    // the request.
                    if (colon <= 0) {
                        continue;
                    }
                    // Names are lowercased with Locale.US, so CSeq, Cseq and CSEQ all match.
                    String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
                    String value = line.substring(colon + 1).trim();
                    if (name.equals("cseq")) {
                        cseq = value;
                    } else if (name.equals("transport")) {
                        transport = value;
                    }
                }
                handleRequest(requestLine, cseq, transport);
            }
        } catch (IOException e) {
            ContinuityLog.logInfo("RtspServer", "connection", "closed : " + e.getMessage());
        }
        // Reached after end of stream and after an IOException alike, so both paths stop the
        // session and unregister the connection.
        close(false);
    }

    public final void handleRequest(String requestLine, String cseq, String transport) throws IOException {
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String uri = parts.length > 1 ? parts[1] : "";
        ContinuityLog.logInfo("RtspServer", "handleRequest", method + " " + uri);
        switch (method) {
            case "OPTIONS":
                reply(200, "OK", cseq, "Public: DESCRIBE,SETUP,TEARDOWN,PLAY,PAUSE\r\n", "");
                return;
            case "DESCRIBE":
                describe(uri, cseq);
                return;
            case "SETUP":
                setUp(uri, cseq, transport);
                return;
            case "PLAY":
            case "PAUSE":
            case "TEARDOWN":
                if (this.session == null) {
                    reply(454, "Session Not Found", cseq, "", "");
                    return;
                }
                // 100 stands for the whole session: TEARDOWN always uses it, and PLAY or PAUSE use
                // it when the uri names no trackID.
                int trackId = method.equals("TEARDOWN") ? 100 : trackId(uri, 100);
                if (method.equals("PLAY")) {
                    // A track paused before is started again before the host resumes its media.
                    for (int id = 0; id < 10; id++) {
                        // With trackId 100, every id from 0 to 9 whose track exists and is not
                        // streaming is restarted; with trackId 1, only track 1 is.
                        if ((trackId == 100 || trackId == id) && this.session.hasTrack(id) && !this.session.getTrack(id).streaming) {
                            this.session.startTrack(id);
                        }
                    }
                    this.session.postMessage(2001, trackId, this.clientIp);
                } else if (method.equals("PAUSE")) {
                    this.session.postMessage(2002, trackId, this.clientIp);
                } else {
                    this.session.postMessage(2003, trackId, this.clientIp);
                    this.session.stop();
                }
                reply(200, "OK", cseq, "", "");
                return;
            default:
                // An unknown method gets 501 and the connection stays open for the next request.
                reply(501, "Not Implemented", cseq, "", "");
        }
    }

    /**
     * Builds the session from the holder of this client (its ip, or its ip plus the url path in
     * URL mode) and answers with its SDP.
     */
    public final void describe(String uri, String cseq) throws IOException {
        MediaStreamServer mediaServer = this.server.streamServer;
        String path = path(uri);
        StreamSession newSession = null;
        ClientHolder holder = null;
        // An empty path selects the single-stream streamer, keyed by the ip alone. A path selects
        // URL mode, keyed by the ip with the path appended directly, with no separator.
        if (mediaServer != null && path.isEmpty() && mediaServer.streamer != null) {
            holder = (ClientHolder) mediaServer.streamer.clientMap.get(this.clientIp);
            newSession = new SingleStreamSession(mediaServer.streamer);
        } else if (mediaServer != null && !path.isEmpty() && mediaServer.helper != null) {
            holder = (ClientHolder) mediaServer.helper.clientMap.get(this.clientIp + path);
            UrlStreamSession urlSession = new UrlStreamSession(mediaServer.helper);
            urlSession.urlPath = path;
            newSession = urlSession;
        }
        // holder also stays null when the media server, its streamer or its helper is missing, so
        // all those cases answer 404. Past this check newSession is always non-null.
        if (holder == null) {
            ContinuityLog.logError("RtspServer", "describe", "No stream shared with " + this.clientIp);
            reply(404, "Not Found", cseq, "", "");
            return;
        }
        // The previous session is stopped only after a holder for the new one is found, so a
        // DESCRIBE that answers 404 keeps the old session.
        if (this.session != null) {
            this.session.stop();
        }
        ErrorCallback streamServer = holder.server;
        newSession.server = streamServer;
        newSession.destination = this.clientIp;
        newSession.localAddress = this.socket.getLocalAddress().getHostAddress();
        addTracks(newSession, holder);
        newSession.configureTracks();
        this.session = newSession;
        // The id is a non-negative 63-bit random number in hex. It is set before the SDP is built,
        // so even the 500 reply below carries the Session line, and the new session stays in
        // place.
        this.sessionId = Long.toString(random.nextLong() & Long.MAX_VALUE, 16);
        String sdp;
        try {
            sdp = newSession.getSessionDescription();
        } catch (IllegalStateException e) {
            ContinuityLog.logError("RtspServer", "describe", e.getMessage());
            reply(500, "Internal Server Error", cseq, "", "");
            return;
        }
        // Content-Base ends in a slash, so the guest can append trackID=n to it for SETUP.
        reply(200, "OK", cseq, "Content-Base: " + uri + "/\r\nContent-Type: application/sdp\r\n", sdp);
    }

    /**
     * Audio tracks from tracks (AudioConfig) and configureOptions (1 AAC, 2 mu-law); video tracks
     * from pendingTracks (VideoConfig) and codecOptions (encoder ids).
     */
    public static void addTracks(StreamSession session, ClientHolder holder) {
        List audioConfigs = holder.tracks;
        List audioCodecs = holder.configureOptions;
        if (audioConfigs != null && audioCodecs != null) {
            // Configs and codecs are paired by index and the loop stops at the shorter list, so an
            // unpaired entry adds no track.
            for (int i = 0; i < audioConfigs.size() && i < audioCodecs.size(); i++) {
                AudioConfig config = (AudioConfig) audioConfigs.get(i);
                int codec = ((Integer) audioCodecs.get(i)).intValue();
                // Codec 2 gives mu-law; any other value, not only 1, gives AAC.
                session.addAudioTrack(codec == 2 ? new MulawStream(config) : new AacStream(config));
            }
        }
        List videoConfigs = holder.pendingTracks;
        List videoCodecs = holder.codecOptions;
        if (videoConfigs != null && videoCodecs != null) {
            for (int i = 0; i < videoConfigs.size() && i < videoCodecs.size(); i++) {
                session.addVideoTrack(new VideoStream((VideoConfig) videoConfigs.get(i), ((Integer) videoCodecs.get(i)).intValue()));
            }
        }
    }

    public final void setUp(String uri, String cseq, String transport) throws IOException {
        StreamSession current = this.session;
        if (current == null) {
            reply(454, "Session Not Found", cseq, "", "");
            return;
        }
        // A uri without trackID passes -1, which is then looked up like any other id.
        int trackId = trackId(uri, -1);
        MediaStream track = current.getTrack(trackId);
        Matcher ports = transport == null ? null : PORT_PATTERN.matcher(transport);
        // A missing track, a missing Transport header or no client_port pair all answer 400
        // without changing the session.
        if (track == null || ports == null || !ports.find()) {
            reply(400, "Bad Request", cseq, "", "");
            return;
        }
        track.rtpPort = Integer.parseInt(ports.group(1));
        track.rtcpPort = Integer.parseInt(ports.group(2));
        current.startTrack(trackId);
        // The result of startTrack is judged by the track's streaming flag; a track that did not
        // start gets 500 and no 2000 message.
        if (!track.streaming) {
            reply(500, "Internal Server Error", cseq, "", "");
            return;
        }
        current.postMessage(2000, trackId, this.clientIp);
        int serverPort = track.packetizer.sender.socket.getLocalPort();
        // One local port from the track's sender socket is reported for both RTP and RTCP; for
        // client_port=5000-5001 and sender port 40000 the header ends
        // ";client_port=5000-5001;server_port=40000-40000".
        reply(200, "OK", cseq, "Transport: RTP/AVP/UDP;unicast;destination=" + this.clientIp + ";client_port=" + track.rtpPort + "-" + track.rtcpPort + ";server_port=" + serverPort + "-" + serverPort + "\r\n", "");
    }

    /** The path after "rtsp://host:port/", without a trailing track part. */
    public static String path(String uri) {
        int start = uri.indexOf("://");
        // Without a scheme the search starts at 0, so a bare /cam also gives cam.
        int slash = uri.indexOf('/', start < 0 ? 0 : start + 3);
        if (slash < 0) {
            return "";
        }
        String path = uri.substring(slash + 1);
        Matcher track = TRACK_PATTERN.matcher(path);
        if (track.find()) {
            path = path.substring(0, track.start());
        }
        // Every trailing slash is removed, so cam// and cam/ both give cam.
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    public static int trackId(String uri, int defaultId) {
        Matcher matcher = TRACK_PATTERN.matcher(uri);
        // Only the first trackID in the uri counts; digits too large for an int make parseInt
        // throw NumberFormatException.
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : defaultId;
    }

    /**
     * Writes a reply. The attribute block holds the Session line once a session exists; the
     * lengths count characters, as the client does.
     */
    public final synchronized void reply(int code, String reason, String cseq, String headers, String content) throws IOException {
        // Null before run has opened the streams, and such a reply is dropped.
        BufferedWriter out = this.writer;
        if (out == null) {
            return;
        }
        String attributes = this.sessionId != null ? "Session: " + this.sessionId + "\r\n" : "";
        out.write("RTSP/1.0 " + code + " " + reason + "\r\n");
        out.write("Cseq: " + cseq + "\r\n");
        out.write("Server: RtspServer\r\n");
        out.write(headers);
        // Both lengths are String lengths, so a non-ASCII character counts once, not once per
        // UTF-8 byte.
        out.write("Content-Length: " + content.length() + "\r\n");
        out.write("Attributes-Length: " + attributes.length() + "\r\n");
        // The blank line ends the headers; after it come the Session attribute block and then the
        // content, in the order of the two lengths.
        out.write("\r\n");
        out.write(attributes);
        out.write(content);
        out.flush();
    }

    /**
     * Stops the session's tracks and closes the connection. When the server stops, the guest is
     * first told (message type 3, status 3000).
     */
    public final void close(boolean serverStopped) {
        StreamSession current = this.session;
        // The field is taken and cleared first, so a later close call finds no session and does
        // not stop it again.
        this.session = null;
        if (current != null) {
            if (serverStopped) {
                // closeSession tells the guest that the server stopped, while a normal disconnect
                // only stops the tracks.
                current.closeSession();
            } else {
                current.stop();
            }
        }
        // If stop has already cleared the list, this removal finds nothing to remove.
        this.server.connections.remove(this);
        try {
            this.socket.close();
        } catch (IOException e) {
            ContinuityLog.logError("RtspServer", "close", e.getMessage());
        }
    }
}
