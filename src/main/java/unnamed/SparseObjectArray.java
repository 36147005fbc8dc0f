/*
 * Keeps int keys sorted in one array with their values in a parallel array, so lookups are binary
 * searches. Deletion only marks a slot with DELETED and sets gcNeeded. size, keyAt, valueAt,
 * indexOfKey, and a put into full arrays compact the arrays first, so indices hold only between
 * such calls. put reuses a deleted slot at the insert point; otherwise it shifts later entries
 * right and grows the arrays when full.
 */
package unnamed;

/** Maps int keys to objects, kept in sorted arrays, in the manner of
 *  SparseArray. */
public final class SparseObjectArray
{
  /** Marks a removed entry until the next gc(). */
  private static final Object DELETED = new Object();

  private boolean gcNeeded = false;
  private int[] keys;
  private Object[] values;
  private int size;

  public SparseObjectArray() {
      this(10);
  }

  private SparseObjectArray(int initialCapacity)
  {
      initialCapacity = idealArraySize(initialCapacity);
      keys = new int[initialCapacity];
      values = new Object[initialCapacity];
      size = 0;
  }

  /**
   * Binary search in the first size entries of a sorted array. Returns the
   * index of value, or the complement of the index where it would go.
   */
  private static int binarySearch(int[] a, int size, int value)
  {
      // Invariant: every index up to lo holds a smaller key and every index from hi holds a key
      // not smaller; e.g. keys 3,7,9 with value 8 end at hi 2, returning ~2, which is -3.
      int lo = -1, hi = size;
      while (hi - lo > 1) {
          int mid = (lo+hi)/2;
          if (a[mid] < value) {
              lo = mid;
          }
          else {
              hi = mid;
          }
      }

      if (hi == size) {
          return ~hi;
      }
      else if (a[hi] == value) {
          return hi;
      }
      else {
          return ~hi;
      }
  }

  private void gc() {
      int n = size;
      int o = 0;
      int[] keys = this.keys;
      Object[] values = this.values;

      // Moves each live entry down to slot o, keeping key order, and nulls the moved-from value
      // slot.
      for (int i = 0; i < n; i++) {
          Object val = values[i];

          if (val != DELETED) {
              if (i != o) {
                  keys[o] = keys[i];
                  values[o] = val;
                  values[i] = null;
              }

              o++;
          }
      }

      gcNeeded = false;
      size = o;
  }

  /**
   * Rounds up so that capacity times 4 is a power of two minus 12; e.g. 10 gives 40, raised to 52,
   * so 13 slots.
   */
  private static int idealArraySize(int x) {
      x *= 4;

      for (int i = 4; i < 32; ++i) {
          if (x <= (1 << i) - 12) {
              x = (1 << i) - 12;
              break;
          }
      }

      return x / 4;
  }

  public final int size()
  {
      if (gcNeeded) {
          gc();
      }

      return size;
  }

  public final Object get(int key)
  {
      int i = binarySearch(keys, size, key);

      // Deleted slots keep their key, so the search can land on them; they read as absent.
      if (i < 0 || (values[i] == DELETED)) {
          return null;
      }
      else {
          return values[i];
      }
  }

  public final void put(int key, Object value)
  {
      int i = binarySearch(keys, size, key);

      if (i >= 0) {
          values[i] = value;
      }
      else {
          i = ~i;

          // Reusing a deleted slot keeps the order, because the new key sorts exactly at this
          // index.
          if (i < size && values[i] == DELETED) {
              keys[i] = key;
              values[i] = value;
              return;
          }

          // Compaction is tried only when the arrays are full, since it may free enough room to
          // avoid growing.
          if (gcNeeded && size >= keys.length) {
              gc();

              // Search again because indices may have changed.
              i = ~binarySearch(keys, size, key);
          }

          if (size >= keys.length) {
              // Growth rounds size+1 up; e.g. full at 13 gives 14, which becomes 29 slots.
              int n = idealArraySize(size + 1);

              int[] nkeys = new int[n];
              Object[] nvalues = new Object[n];

              System.arraycopy(keys, 0, nkeys, 0, keys.length);
              System.arraycopy(values, 0, nvalues, 0, values.length);

              keys = nkeys;
              values = nvalues;
          }

          // Later entries shift one slot right to open index i.
          if (size - i != 0) {
              System.arraycopy(keys, i, keys, i + 1, size - i);
              System.arraycopy(values, i, values, i + 1, size - i);
          }

          keys[i] = key;
          values[i] = value;
          size++;
      }
  }

  /**
   * Only values are cleared; old keys remain but lie beyond size.
   */
  public final void clear() {
    int n = size;
    Object[] values = this.values;

    for (int i = 0; i < n; i++) {
        values[i] = null; 
    }

    size = 0;
    gcNeeded = false;
  }

  public final void delete(int key)
  {
      int i = binarySearch(keys, size, key);

      if (i >= 0) {
          if (values[i] != DELETED) {
              values[i] = DELETED;
              gcNeeded = true;
          }
      }
  }

  /**
   * The index is used without compacting first, so it refers to the current layout, unlike keyAt
   * and valueAt.
   */
  public final void removeAt(int index) {
    if (values[index] != DELETED) {
      values[index] = DELETED;
      gcNeeded = true;
    }
  }

  public final int keyAt(int index) {
      if (gcNeeded) {
          gc();
      }

      return keys[index];
  }

  public final Object valueAt(int index) {
      if (gcNeeded) {
          gc();
      }

      return values[index];
  }

  /**
   * Compacts first so the result matches keyAt and valueAt; a negative result is the complement of
   * the insert point.
   */
  public final int indexOfKey(int key) {
      if (gcNeeded) {
          gc();
      }

      return binarySearch(keys, size, key);
  }
}
