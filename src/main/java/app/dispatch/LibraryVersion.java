/*
 * Immutable value that pairs a library name with a version string; both are required, and
 * equality, hashing and the text form use exactly these two fields.
 */
package app.dispatch;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String str, String str2) {
        // The checks run in field order, so a null name is reported before the version is
        // examined.
        if (str == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = str;
        if (str2 == null) {
            throw new NullPointerException("Null version");
        }
        this.version = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) obj;
        // Both fields must match, so two objects with the same name but different versions are not
        // equal.
        if (!this.libraryName.equals(libraryVersion.libraryName) || !this.version.equals(libraryVersion.version)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses a multiply-xor mix with the constant 1000003 so that equal objects hash alike; the
        // name is mixed in first, so swapping the two values changes the hash.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version=");
        String str = this.version;
        return append.append(str).append("}").toString();
    }
}
