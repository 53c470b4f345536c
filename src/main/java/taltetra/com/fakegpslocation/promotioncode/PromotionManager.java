/*
 * Declares an empty class with no fields, constructors or methods.
 */
package taltetra.com.fakegpslocation.promotioncode;

public class PromotionManager {


}
