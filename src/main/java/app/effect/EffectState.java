/*
 * Plain mutable holder: both public fields start at 0, meaning no effect, and are set directly.
 */
package app.effect;

/**
 * The effect last applied on the host camera: its type (0 for none, see EffectTypeMapper) and its
 * value, a level for face and 1/0 for the on/off effects. It is reapplied when the capture session
 * is rebuilt.
 */
public final class EffectState {
    public int type;
    public int value;
}
