package app.permission;

/**
 * Told when the user turned a permission request down.
 */
public interface PermissionCallback {

    void onDenied();
}
