package amazon.android.di.internal;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Generic <key, value> multimap allows a single key to have multiple values associated with a single key. This multiple value collection can be
 * accessed via the {@link #get(Object)} call.
 * 
 * @param <Key> The type of the key associated with the value
 * @param <Value> The generic type (or superclass) for the values stored with a single key
 */
public final class Multimap<Key, Value> {
    /** Backing map of each key to its set of values. */
    private final ConcurrentHashMap<Key, Set<Value>> mBackingMap;

    /** Creates an empty map that will map keys to sets of values */
    public Multimap() {
        // The key map is concurrent; each key's values are held in a copy-on-write set.
        mBackingMap = new ConcurrentHashMap<Key, Set<Value>>();
    }

    /** Removes all keys and values from the map. */
    public final void clear() {
        mBackingMap.clear();
    }

    /**
     * Adds the specified value to the set of values associated with the specified key, creating the set if the key is not yet present.
     * 
     * @param key The key to attach the given value to
     * @param val The value to attach to the given key
     */
    public final void put(final Key key, final Value val) {
        // Values live in a set, so adding an equal value twice keeps a single copy.
        if (!mBackingMap.containsKey(key)) {
            // initialize key first time around
            mBackingMap.putIfAbsent(key, new CopyOnWriteArraySet<Value>());
        }

        // get the handlers
        final Set<Value> handlers = mBackingMap.get(key);
        // add them to handlers
        handlers.add(val);
    }

    /**
     * Add all given values to the collection for the given key.
     * 
     * @param key The key to add the values for
     * @param val The collection of values to add
     */
    public final void putAll(final Key key, final Collection<? extends Value> val) {
        // The new set is a copy of val, so later changes to the caller's collection do not reach
        // the map. An empty val still creates the key.
        if (!mBackingMap.containsKey(key)) {
            // initialize key first time around
            final Set<Value> existing = mBackingMap.putIfAbsent(key, new CopyOnWriteArraySet<Value>(val));
            if (existing != null) {
                existing.addAll(val);
            }
        } else {
            // or add the collection to our existing
            mBackingMap.get(key).addAll(val);
        }
    }

    /**
     * @param key The key to check for existence in the collection
     * @return True if the collection contains values attached mapped to the given key. False otherwise.
     */
    public final boolean containsKey(final Key key) {
        // True even when the key maps to an empty set, as after putAll with an empty collection.
        return mBackingMap.containsKey(key);
    }

    /**
     * @param key The key to retrieve the values for
     * @return An unmodifiable collection of values associated with the supplied key. If there are no values associated with the key then an empty
     *         collection is returned.
     */
    public final Collection<Value> get(final Key key) {
        if (!mBackingMap.containsKey(key)) {
            // just for consistency and inexpensiveness, return an empty set
            return Collections.emptySet();
        }

        // The view is read-only but live: later put calls for this key show through it.
        return Collections.unmodifiableCollection(mBackingMap.get(key));
    }
}
