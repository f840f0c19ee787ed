// Stand-in for the platform's transaction manager: the in-memory store has no transactions.
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
