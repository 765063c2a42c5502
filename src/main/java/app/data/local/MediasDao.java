package app.data.local;

/**
 * Access to the databean table. Callers cast to MediasDao_Impl.
 */
public interface MediasDao {
}
