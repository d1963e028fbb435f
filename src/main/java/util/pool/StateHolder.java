package util.pool;

/**
 * The pool state a {@link Pools.Poolable} object keeps: whether it currently sits in its pool.
 */
public abstract class StateHolder {

    public static final class DefaultStateHolder extends StateHolder {
        /**
         * Set when the object is released to its pool, cleared when it is acquired again.
         */
        public volatile boolean released;
    }
}
