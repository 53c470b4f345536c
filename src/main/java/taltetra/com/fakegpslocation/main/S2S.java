/*
 * Declares an empty public class S2S with no fields or methods.
 */
package taltetra.com.fakegpslocation.main;

public class S2S {
}
