package app.trimmer;

/**
 * A PIN dialog that succeeded, handed to DispatchTask 12 (posts "passsucces", closes the dialog).
 */
public final class DialogResultTask {
    public final Object owner;

    public DialogResultTask(Object owner) {
        this.owner = owner;
    }
}
