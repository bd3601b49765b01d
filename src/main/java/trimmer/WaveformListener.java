package trimmer;

/**
 * Owner of an EditorGraph. The graph scrolls and taps through the AudioEditor's own fields, so no
 * callback is declared.
 */
public interface WaveformListener {
}
