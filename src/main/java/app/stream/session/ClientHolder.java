/*
 * Mutable per-client record of track and option lists, an error callback and a streaming flag.
 */
package app.stream.session;

import java.util.List;

import app.streaming.ErrorCallback;

public final class ClientHolder {
	public List tracks;
	public List pendingTracks;
	public List configureOptions;
	public List codecOptions;
	public ErrorCallback server;
	public boolean streaming;
}
