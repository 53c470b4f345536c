/*
 * Hands out one shared StorageManager per process, created on the first request; it keeps no state
 * of its own.
 */
package taltetra.com.fakegpslocation.storage;

public class StorageManager {
    private static StorageManager instance;

    public static StorageManager getInstance() {
        if (instance == null) instance = new StorageManager();
        return instance;
    }
}
