/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not
 * served here). Differences from the real one: no server, no FirebaseApp and no persistence; the
 * whole database is one in-memory JSON tree shared by the process (static), written by the app,
 * by tests and by runs playing the backend and the driver app. Writes apply at once; listeners
 * are told on the Android main thread (posted), as the real client does.
 * Tests empty it with FirebaseDatabase.getInstance().getReference().setValue(null); listeners
 * stay attached, as they would in the real database.
 *
 * Stored values are immutable: String, Boolean, Long (every whole number, as the real database
 * returns them), Double, or an unmodifiable sorted Map for a node with children. Empty nodes do
 * not exist.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Keys that are 32-bit integers come first in numeric order, then the others in text order. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a), ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final int VALUE = 0, ADDED = 1, CHANGED = 2, REMOVED = 3;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    // ---------------------------------------------------------------- tree

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        if (path != null) {
            for (String p : path.split("/")) {
                if (!p.isEmpty()) parts.add(p);
            }
        }
        return parts.toArray(new String[0]);
    }

    static String[] concat(String[] a, String[] b) {
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Keys are not checked here, so any path segment is stored; the real client throws for a path
     * segment containing . # $ [ or ].
     */
    void write(String[] path, Object value) {
        Object stored = toStored(value);
        synchronized (this) {
            Object oldRoot = root;
            root = with(oldRoot, path, 0, stored);
            for (Registration r : new ArrayList<>(registrations)) {
                r.changed(get(oldRoot, r.path), get(root, r.path));
            }
        }
    }

    private static Object with(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        Object child = with(copy.get(path[i]), path, i + 1, value);
        if (child == null) copy.remove(path[i]);
        else copy.put(path[i], child);
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    /** Turns what the caller gives (Map, List, array, POJO, number, String, Boolean) into a stored value. */
    @SuppressWarnings("unchecked")
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e18) return (long) d;
            return d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Non-String map keys are turned into text here; the real serializer throws for a
                // Map with non-String keys.
                putStored(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putStored(map, String.valueOf(i), list.get(i));
        } else if (value instanceof Object[]) {
            Object[] arr = (Object[]) value;
            for (int i = 0; i < arr.length; i++) putStored(map, String.valueOf(i), arr[i]);
        } else {
            try {
                // Every public no-argument getter becomes a key; the @Exclude and @PropertyName
                // annotations the real serializer honours are not read.
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                            || m.getDeclaringClass() == Object.class) continue;
                    String prop = null;
                    if (name.startsWith("get") && name.length() > 3) prop = name.substring(3);
                    else if (name.startsWith("is") && name.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = name.substring(2);
                    if (prop == null) continue;
                    putStored(map, Character.toLowerCase(prop.charAt(0)) + prop.substring(1), m.invoke(value));
                }
                for (Field f : value.getClass().getFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
                    putStored(map, f.getName(), f.get(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not serialize " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) map.put(key, stored);
    }

    private static Integer asInt(String s) {
        if (s.isEmpty() || s.length() > 11) return null;
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- listeners

    synchronized void addValueListener(String[] path, ValueEventListener listener, boolean single) {
        Registration r = new Registration(path, listener, null, single);
        registrations.add(r);
        r.post(VALUE, new DataSnapshot(path, get(root, path)), null);
    }

    synchronized void addChildListener(String[] path, ChildEventListener listener) {
        Registration r = new Registration(path, null, listener, false);
        registrations.add(r);
        r.changed(null, get(root, path));
    }

    synchronized void removeListener(String[] path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (Objects.equals(String.join("/", r.path), String.join("/", path))
                    && (r.value == listener || r.child == listener)) {
                registrations.remove(r);
            }
        }
    }

    private synchronized boolean isRegistered(Registration r) {
        return registrations.contains(r);
    }

    private synchronized void unregister(Registration r) {
        registrations.remove(r);
    }

    /** One listener attached at one location. */
    private class Registration {
        final String[] path;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean single;

        Registration(String[] path, ValueEventListener value, ChildEventListener child, boolean single) {
            this.path = path;
            this.value = value;
            this.child = child;
            this.single = single;
        }

        /** Called under the database lock with the old and new value at this location. */
        void changed(Object before, Object after) {
            if (value != null) {
                if (!Objects.equals(before, after)) post(VALUE, new DataSnapshot(path, after), null);
                return;
            }
            Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
            Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
            for (Map.Entry<?, ?> e : oldChildren.entrySet()) {
                if (!newChildren.containsKey(e.getKey())) {
                    post(REMOVED, new DataSnapshot(concat(path, new String[]{(String) e.getKey()}), e.getValue()), null);
                }
            }
            String previous = null;
            for (Map.Entry<?, ?> e : newChildren.entrySet()) {
                DataSnapshot s = new DataSnapshot(concat(path, new String[]{(String) e.getKey()}), e.getValue());
                Object old = oldChildren.get(e.getKey());
                if (old == null) post(ADDED, s, previous);
                else if (!old.equals(e.getValue())) post(CHANGED, s, previous);
                previous = (String) e.getKey();
            }
        }

        /** Runs one callback on the main thread, unless the listener has been removed by then. */
        void post(final int kind, final DataSnapshot snapshot, final String previous) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isRegistered(Registration.this)) return;
                    switch (kind) {
                        case VALUE:
                            if (single) unregister(Registration.this);
                            value.onDataChange(snapshot);
                            break;
                        case ADDED:
                            child.onChildAdded(snapshot, previous);
                            break;
                        case CHANGED:
                            child.onChildChanged(snapshot, previous);
                            break;
                        default:
                            child.onChildRemoved(snapshot);
                    }
                }
            });
        }
    }
}
