/*
 * Pools objects for reuse: every factory method wraps an a.f.h.g of the given capacity in e, which
 * takes from that inner pool on acquire and calls the d factory only when the pool hands back
 * null. On release, e runs the g resetter first, then gives the item to the inner pool and returns
 * that pool's answer. Items that implement f get d().a(false) on each acquire and d().a(true) on
 * each release. List pools default to capacity 20 and clear each list on release.
 */
package com.bumptech.glide.util.l;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
  // Resetter that leaves released instances untouched.
  private static final g<Object> a = new g<Object>() {
    @Override
    public void a(@NonNull Object object) {
    }
  };

  @NonNull
  public static <T extends f> a.f.h.e<T> a(int size, @NonNull d<T> factory) {
    return a(new a.f.h.g(size), factory);
  }

  @NonNull
  public static <T> a.f.h.e<List<T>> b() {
    return a(20);
  }

  @NonNull
  public static <T> a.f.h.e<List<T>> a(int size) {
    d<List<T>> factory = new d<List<T>>() {
      @NonNull
      @Override
      public List<T> a() {
        return new ArrayList();
      }
    };
    g<List<T>> resetter = new g<List<T>>() {
      @Override
      public void a(@NonNull List<T> list) {
        list.clear();
      }
    };
    return a(new a.f.h.g(size), factory, resetter);
  }

  @NonNull
  private static <T extends f> a.f.h.e<T> a(@NonNull a.f.h.e<T> pool, @NonNull d<T> factory) {
    return a(pool, factory, a());
  }

  @NonNull
  private static <T> a.f.h.e<T> a(@NonNull a.f.h.e<T> pool, @NonNull d<T> factory, @NonNull g<T> resetter) {
    return new e<>(pool, factory, resetter);
  }

  @NonNull
  private static <T> g<T> a() {
    // The unchecked cast holds for any T because the shared resetter never touches its argument.
    return (g<T>) a;
  }

  public interface d<T> {
    T a();
  }

  public interface f {
    @NonNull
    c_2 d();
  }

  // Pool wrapper that creates instances on demand and resets them on release.
  private static final class e<T> implements a.f.h.e<T> {
    private final a.f.h.e<T> c;
    private final d<T> a;
    private final g<T> b;

    e(@NonNull a.f.h.e<T> pool, @NonNull d<T> factory, @NonNull g<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      Object item = this.c.acquire();
      if (item == null) {
        item = this.a.a();
        // Level 2 is Log.VERBOSE, so a creation is logged only when verbose logging is on for this
        // tag.
        if (Log.isLoggable("FactoryPools", 2)) {
          Log.v("FactoryPools", "Created new " + item.getClass());
        }
      }

      if (item instanceof f) {
        ((f)item).d().a(false);
      }

      return (T) item;
    }

    @Override
    public boolean a(@NonNull T item) {
      if (item instanceof f) {
        ((f)item).d().a(true);
      }

      this.b.a(item);
      return this.c.a(item);
    }
  }

  public interface g<T> {
    void a(@NonNull T item);
  }
}
