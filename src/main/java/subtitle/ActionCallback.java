package subtitle;

/**
 * One line of timed text delivered by the player; text is the raw (HTML) string.
 */
public class ActionCallback {
    public final Object text;

    public ActionCallback(Object text) {
        this.text = text;
    }
}
