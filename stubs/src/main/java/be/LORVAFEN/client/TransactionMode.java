// Stand-in for the database server's client library, which can't be had: only what DBrowser calls.
package be.LORVAFEN.client;

/**
 * The mode a transaction is started in. The stand-in runs every transaction the same way.
 */
public enum TransactionMode {
    UPDATE
}
