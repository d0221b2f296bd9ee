// Stand-in for PayPal checkout (the PayPal SDK and its servers can't be had here). A billing stand-in:
// it answers unpaid. Only test code may set paid to true.
package stub.pay;

import java.util.UUID;

public class PayPalStandIn {
    public static boolean paid = false;

    /** Returns the PayPal payment id when the payment of amount went through, else null. */
    public static String pay(String amount) {
        return paid ? "PAY-" + UUID.randomUUID() : null;
    }
}
