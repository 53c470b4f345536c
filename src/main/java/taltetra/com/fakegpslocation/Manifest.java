/*
 * Holds one permission-name string constant, reachable as Manifest.permission.C2D_MESSAGE.
 */
package taltetra.com.fakegpslocation;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.vendor.gcm.permission.C2D_MESSAGE";
    }
}
