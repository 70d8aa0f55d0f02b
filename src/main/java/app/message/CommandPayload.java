/*
 * Builds and reads the small JSON control messages: a sender creates one with a type and an
 * optional target, fills body with setValue or setPairs, and calls build to get the text, while a
 * receiver parses with the JSONObject constructor and reads the fields directly.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON control message between guest and host: {"type", "target", "payload"}. type is REQ, RESP
 * or INFO; target names the subject (MediaConfig, ChangeMedia, CameraEffectList, server_status...).
 */
public final class CommandPayload {
    public final String type;
    public final String target;
    /**
     * The message content; setValue and setPairs fill it too.
     */
    public JSONObject body;

    public CommandPayload(String type) {
        this(type, null);
    }

    public CommandPayload(String type, String target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Reads a received message. Missing keys stay null.
     */
    public CommandPayload(JSONObject json) {
        // optString with a null fallback keeps an absent key apart from an empty string.
        this.type = json.optString("type", null);
        this.target = json.optString("target", null);
        this.body = json.optJSONObject("payload");
    }

    public final void setValue(Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even when put threw, so body then holds an empty object and not its earlier
        // content.
        this.body = object;
    }

    /**
     * Each pair becomes one key of the content, e.g. ("hdr", "1") gives {"hdr":"1"}.
     */
    public final void setPairs(android.util.Pair[] pairs) {
        JSONObject object = new JSONObject();
        try {
            for (android.util.Pair pair : pairs) {
                // A repeated key overwrites the earlier pair; a throw stops the loop and keeps
                // only the pairs put before it.
                object.put((String) pair.first, pair.second);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.body = object;
    }

    public final String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", this.type);
            // Null target and body are left out, so new CommandPayload("RESP").build() gives just
            // {"type":"RESP"}.
            if (this.target != null) {
                json.put("target", this.target);
            }
            if (this.body != null) {
                json.put("payload", this.body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
