/*
 * Declares an empty class with no fields or methods.
 */
package taltetra.com.fakegpslocation.feedback;

public class FeedbackManager {
}
