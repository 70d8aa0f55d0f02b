/*
 * An immutable holder whose four final fields are set once by the constructor and then only read;
 * the two lists are stored as passed, so later changes made through the caller's references show
 * through here.
 */
package app.streaming;

import java.util.List;

/**
 * Stream info of a type 1 message as the guest keeps it per device: the host's RTSP port, the
 * enable option (1 audio, 2 video, 3 both) and the configure and codec options in the order
 * audio, video.
 */
public final class ResponseCallback {
    public final int port;
    public final int enableOption;
    public final List configureOptions;
    public final List codecOptions;

    public ResponseCallback(int port, int enableOption, List configureOptions, List codecOptions) {
        this.port = port;
        this.enableOption = enableOption;
        this.configureOptions = configureOptions;
        this.codecOptions = codecOptions;
    }
}
