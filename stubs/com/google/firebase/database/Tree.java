// Stand-in for the Firebase Realtime Database SDK: the in-process tree that every
// FirebaseDatabase.getInstance() shares, its value listeners and its push ids.
// A node is a TreeMap<String, Object> in key order, or a String / Long / Double / Boolean leaf;
// an absent node (and an empty map) is null. Nodes are never changed once stored: a write copies
// the maps along its path, so a snapshot keeps the value it was taken with.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
final class Tree {

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asIndex(a), y = asIndex(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** The client's own state under ".info": always connected, since the tree is in-process. */
    private static final Object INFO = map(".info", map("connected", true));

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long pushCount;

    private static final class Registration {
        final String[] path;
        final int limit;
        final ValueEventListener listener;
        Object last;

        Registration(String[] path, int limit, ValueEventListener listener) {
            this.path = path;
            this.limit = limit;
            this.listener = listener;
        }
    }

    synchronized Object read(String[] path, int limit) {
        Object node = path.length > 0 && path[0].equals(".info") ? INFO : root;
        for (String key : path) {
            node = node instanceof TreeMap ? ((TreeMap<?, ?>) node).get(key) : null;
        }
        if (limit > 0 && node instanceof TreeMap && ((TreeMap<?, ?>) node).size() > limit) {
            TreeMap<String, Object> last = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) node).descendingMap().entrySet()) {
                if (last.size() == limit) break;
                last.put(e.getKey(), e.getValue());
            }
            node = last;
        }
        return node;
    }

    /** Stores a node (null removes) and tells each listener whose value changed by it. */
    synchronized void write(String[] path, Object node) {
        root = with(root, path, 0, node);
        for (Registration r : registrations) {
            Object now = read(r.path, r.limit);
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                deliver(r, now);
            }
        }
    }

    synchronized void listen(String[] path, int limit, ValueEventListener listener, boolean once) {
        Object node = read(path, limit);
        if (once) {
            DataSnapshot snapshot = new DataSnapshot(keyOf(path), node);
            onMain(() -> listener.onDataChange(snapshot));
            return;
        }
        Registration r = new Registration(path, limit, listener);
        r.last = node;
        registrations.add(r);
        deliver(r, node);
    }

    /** Removes the listener as registered on this very path and query, as the real SDK does. */
    synchronized void unlisten(String[] path, int limit, ValueEventListener listener) {
        registrations.removeIf(r ->
                r.listener == listener && r.limit == limit && Arrays.equals(r.path, path));
    }

    /**
     * A push id: 8 characters of creation time in ms, then 12 of a counter, in an alphabet whose
     * characters sort in ASCII order, so ids sort by creation and never repeat.
     */
    synchronized String pushId() {
        char[] id = new char[20];
        long time = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--, time >>>= 6) id[i] = PUSH_CHARS.charAt((int) (time & 63));
        long count = pushCount++;
        // The real SDK fills these 12 characters randomly; here a per-process counter does.
        for (int i = 19; i >= 8; i--, count >>>= 6) id[i] = PUSH_CHARS.charAt((int) (count & 63));
        return new String(id);
    }

    private void deliver(Registration r, Object node) {
        DataSnapshot snapshot = new DataSnapshot(keyOf(r.path), node);
        onMain(() -> {
            boolean registered;
            synchronized (this) {
                registered = registrations.contains(r);
            }
            if (registered) r.listener.onDataChange(snapshot);
        });
    }

    /** Callbacks and task results run on the main looper, as the real SDK delivers them. */
    static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> Task<T> completeOnMain(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMain(() -> source.setResult(result));
        return source.getTask();
    }

    static String[] path(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    static String keyOf(String[] path) {
        return path.length == 0 ? null : path[path.length - 1];
    }

    static Integer asIndex(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    private static Object with(Object node, String[] path, int depth, Object value) {
        if (depth == path.length) return value;
        TreeMap<String, Object> copy = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = with(copy.get(path[depth]), path, depth + 1, value);
        if (child == null) copy.remove(path[depth]);
        else copy.put(path[depth], child);
        return copy.isEmpty() ? null : copy;
    }

    private static TreeMap<String, Object> map(String key, Object value) {
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.put(key, value);
        return map;
    }
}
