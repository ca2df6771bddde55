/*
 * Single-method listener interface; implementers react in onPrepared.
 */
package unnamed;

public interface Callback {
    void onPrepared();
}
