package util.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

/**
 * Provides factory methods for creating {@link Pool} implementations.
 */
public final class Pools {

  public static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {}
      };

  /**
   * Creates a new {@link Pool} backed by a {@link SimplePool} with the given
   * {@code maxPoolSize}, whose instances are not reset when released.
   *
   * @param maxPoolSize The maximum allowed size of the pool.
   * @param factory     The factory to use for creating new instances.
   * @param <T>         The type of {@link Poolable} to pool.
   * @return A pool of {@code T}.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T extends Poolable> Pool<T> create(int maxPoolSize,
      ObjectFactory<T> factory) {
    var pool = new SimplePool<T>(maxPoolSize);
    // The raw type lets the shared Object resetter serve any T; its reset does nothing.
    Resetter resetter = NO_OP_RESETTER;
    return new LoggingPool<T>(pool, factory, resetter);
  }

  /** A factory for creating new instances of a particular class. */
  public interface ObjectFactory<T> {
    T create();
  }

  /** An object that resets instances of a particular class so they can be reused. */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * A type of object that keeps a {@link StateHolder} recording whether it is pooled.
   */
  public interface Poolable {
    /** Returns the holder of this object's pool state. */
    StateHolder getStateHolder();
  }

  /**
   * Wraps another pool, creates through the factory on a miss, and tracks the released flag of
   * Poolable instances.
   */
  public static final class LoggingPool<T> implements Pool<T> {
    public final Pool<T> pool;
    public final ObjectFactory<T> factory;
    public final Resetter<T> resetter;

    public LoggingPool(Pool<T> pool, ObjectFactory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public final T acquire() {
      // The wrapped pool returns null when empty; the factory then makes a new instance.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          result.getClass().toString();
        }
      }
      // The state holder must be a DefaultStateHolder, otherwise the cast throws
      // ClassCastException.
      if (result instanceof Poolable) {
        ((StateHolder.DefaultStateHolder) ((Poolable) result).getStateHolder()).released = false;
      }
      return result;
    }

    @Override
    public final boolean release(T instance) {
      // The flag is set and the reset runs even when the wrapped pool rejects the instance and
      // returns false.
      if (instance instanceof Poolable) {
        ((StateHolder.DefaultStateHolder) ((Poolable) instance).getStateHolder()).released = true;
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
