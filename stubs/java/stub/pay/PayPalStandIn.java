// Stand-in for PayPal checkout (the PayPal SDK and its servers can't be had here). A billing stand-in:
// it answers unpaid. Only test code may set paid to true.
package stub.pay;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PayPalStandIn {
    public static boolean paid = false;
    /** The payment ids handed out; the shop stand-in takes only these as paid, each once. */
    private static final Set<String> ids = ConcurrentHashMap.newKeySet();

    /** Returns the PayPal payment id when the payment of amount went through, else null. */
    public static String pay(String amount) {
        if (!paid) {
            return null;
        }
        String id = "PAY-" + UUID.randomUUID();
        ids.add(id);
        return id;
    }

    /** Whether this PayPal payment id was handed out by pay() and not yet used. */
    public static boolean take(String paymentId) {
        return ids.remove(paymentId);
    }
}
