package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link java.util.concurrent.Future} to which listeners can be added.
 *
 * @param <V> the type of value returned by the future.
 */
public interface ListenableFuture<V> extends Future<V> {

    /**
     * Adds a listener to this future.
     *
     * @param listener the listener to invoke.
     * @param executor to be used to invoke the given {@code listener}.
     */
    void addListener(final Runnable listener, final Executor executor);

}
