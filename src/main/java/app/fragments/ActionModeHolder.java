package app.fragments;

/**
 * Holds only a reference to its QueueFragment and has no behaviour of its own.
 */
public final class ActionModeHolder {

    public final QueueFragment owner;

    public ActionModeHolder(QueueFragment owner) {
        this.owner = owner;
    }

}
