package au.com.melmeren.geometry;

import java.util.UUID;

/**
 * Base of the objects the server identifies by id. Two objects with the same id are equal.
 */
public abstract class ManagedObject {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Returns a new random unique id.
     */
    public String generateId() {
        // Only returns a new id; the caller must pass it to setId for it to take effect.
        return UUID.randomUUID().toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ManagedObject)) return false;

        final ManagedObject that = (ManagedObject) o;
        // Two objects with null ids are equal, and so are instances of different subclasses that
        // share an id.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps this consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
