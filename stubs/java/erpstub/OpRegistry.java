// Stand-in for the ERP back end: the table of operations by path.
package erpstub;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Operations by path (matched ignoring case, as the ERP's web server does). A job group registers its
 * paths in one class with a static register(OpRegistry) method, listed once in {@link Ops#registerAll}.
 * Registering a path again replaces the earlier operation.
 */
public final class OpRegistry {
    /** A registered operation and how its answer travels. */
    public static final class Entry {
        public final String path;
        public final Op op;
        /** true: plain JSON answer and no password check (login, logout, change password). */
        public final boolean plain;

        Entry(String path, Op op, boolean plain) {
            this.path = path;
            this.op = op;
            this.plain = plain;
        }
    }

    private final Map<String, Entry> ops = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** A normal operation: zipped answer; a request "context" must name a known user with the right password. */
    public OpRegistry zipped(String path, Op op) {
        ops.put(norm(path), new Entry(norm(path), op, false));
        return this;
    }

    /** A plain-JSON operation (Common/User/Login, Logout, ChangePassword). */
    public OpRegistry plain(String path, Op op) {
        ops.put(norm(path), new Entry(norm(path), op, true));
        return this;
    }

    public Entry find(String path) {
        return path == null ? null : ops.get(norm(path));
    }

    public Map<String, Entry> all() {
        return Collections.unmodifiableMap(ops);
    }

    private static String norm(String p) {
        String s = p.trim();
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
