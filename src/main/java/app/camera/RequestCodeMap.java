/*
 * Raw HashMap subtype that RequestQueue fills with CameraAction to setValueToHAL code entries.
 */
package app.camera;

import java.util.HashMap;

public final class RequestCodeMap extends HashMap {
}
