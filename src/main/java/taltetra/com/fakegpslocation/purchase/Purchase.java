package taltetra.com.fakegpslocation.purchase;

/**
 * A store purchase as the store reports it. UserManager keeps it through Gson.
 */
public class Purchase {

    private String orderId;
    private int purchaseState;
    private String developerPayload;

    public Purchase(String orderId, int purchaseState, String developerPayload) {
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
