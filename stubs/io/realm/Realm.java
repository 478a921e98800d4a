// Stand-in for Realm's database: objects kept in memory per model class, keyed by @PrimaryKey, and
// saved on every committed write to a plain text file in the app's files directory. File format:
// "@class<TAB>field<TAB>..." heads the rows of a class, one tab-separated row per object; "#" lines
// are comments; \ escapes tab (\t), newline (\n), return (\r), \ @ and #, and \N is null.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class Realm {
    private static Context context;
    private static RealmConfiguration defaultConfiguration;
    // One realm, and so one store, per file.
    private static final Map<File, Realm> realms = new HashMap<>();

    private final File file;
    private final RealmConfiguration configuration;
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;
    // Bumped on every change, so RealmResults know to re-run their query.
    int version;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm, which gives each thread its own instance and checks that it is used only
     * there, every thread here gets the same instance for the file, and nothing checks the calling
     * thread.
     */
    public static Realm getDefaultInstance() {
        if (context == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and Realm.setDefaultConfiguration first");
        }
        File file = new File(context.getFilesDir(), "default.realm");
        Realm realm = realms.get(file);
        if (realm == null) {
            realm = new Realm(file, defaultConfiguration);
            realms.put(file, realm);
        }
        return realm;
    }

    private Realm(File file, RealmConfiguration configuration) {
        this.file = file;
        this.configuration = configuration;
        try {
            if (!file.exists() && configuration.assetFile != null) {
                // Unlike Realm, whose asset is a binary database, the asset copied here must be in
                // the text format described above, or loading it fails.
                try (InputStream in = context.getAssets().open(configuration.assetFile)) {
                    Files.copy(in, file.toPath());
                }
            }
            if (file.exists()) load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load() throws IOException {
        Class<?> clazz = null;
        Field[] columns = null;
        try (BufferedReader reader = Files.newBufferedReader(file.toPath())) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cells = line.split("\t", -1);
                if (line.startsWith("@")) {
                    clazz = Class.forName(cells[0].substring(1));
                    columns = new Field[cells.length - 1];
                    for (int i = 1; i < cells.length; i++) columns[i - 1] = field(clazz, cells[i]);
                } else {
                    RealmObject object = newInstance(clazz);
                    for (int i = 0; i < columns.length; i++) {
                        columns[i].set(object, parse(columns[i].getType(), cells[i]));
                    }
                    store(object);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException("Bad realm file " + file, e);
        }
    }

    private void save() throws IOException {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : tables.entrySet()) {
            List<Field> fields = fields(table.getKey());
            StringJoiner head = new StringJoiner("\t", "@" + table.getKey().getName() + "\t", "");
            for (Field f : fields) head.add(f.getName());
            lines.add(head.toString());
            for (RealmObject object : table.getValue().values()) {
                StringJoiner row = new StringJoiner("\t");
                for (Field f : fields) row.add(format(get(f, object)));
                lines.add(row.toString());
            }
        }
        File temp = new File(file.getPath() + ".tmp");
        Files.write(temp.toPath(), lines);
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static String format(Object value) {
        if (value == null) return "\\N";
        StringBuilder b = new StringBuilder();
        for (char c : value.toString().toCharArray()) {
            b.append(c == '\t' ? "\\t" : c == '\n' ? "\\n" : c == '\r' ? "\\r" : "\\@#".indexOf(c) >= 0 ? "\\" + c : c);
        }
        return b.toString();
    }

    private static Object parse(Class<?> type, String s) {
        if (s.equals("\\N")) return null;
        if (type == int.class || type == Integer.class) return Integer.valueOf(s);
        if (type == long.class || type == Long.class) return Long.valueOf(s);
        if (type == double.class || type == Double.class) return Double.valueOf(s);
        if (type == float.class || type == Float.class) return Float.valueOf(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s);
        // Unlike Realm, which also stores dates, byte arrays, linked objects and lists, this stub
        // reads back only int, long, double, float, boolean, their boxed forms and String, and any
        // other field type makes loading fail.
        if (type != String.class) throw new IllegalArgumentException("Unsupported field type " + type);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && ++i < s.length()) {
                c = s.charAt(i);
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            b.append(c);
        }
        return b.toString();
    }

    // Stored fields of a model class: its own non-static, non-transient fields.
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<?> clazz) {
        try {
            return (T) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Copies every stored field of from into to.
    private static <E> E copy(Object from, E to) {
        try {
            for (Field f : fields(from.getClass())) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return to;
    }

    private static Object key(RealmObject object) {
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return get(f, object);
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey");
    }

    // Inserts a copy of object, or copies it over the stored object with the same key.
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E store(E object) {
        for (Field f : fields(object.getClass())) {
            if (f.isAnnotationPresent(Required.class) && get(f, object) == null) {
                throw new IllegalArgumentException("Field " + f.getName() + " is required");
            }
        }
        LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
        Object key = key(object);
        E row = (E) table.get(key);
        if (row == null) row = newInstance(object.getClass());
        copy(object, row).realm = this;
        table.put(key, row);
        version++;
        return row;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        tables.get(object.getClass()).remove(key(object));
        // Unlike Realm, where a deleted object becomes invalid and reading its fields throws, here
        // its fields stay readable and only its link to the realm is cleared.
        object.realm = null;
        version++;
    }

    Collection<RealmObject> rows(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        return table == null ? Collections.emptyList() : table.values();
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Cannot modify a realm outside a write transaction");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (!configuration.allowWritesOnUiThread && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Writes on the UI thread are not allowed by the configuration");
        }
        begin();
    }

    private void begin() {
        if (inTransaction) throw new IllegalStateException("Already in a write transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        version++;
        try {
            save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    // Runs the transaction now and reports on this thread's Looper later. On failure the store is
    // put back as it was; without onError the failure is thrown on the Looper.
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        // Realm runs async transactions on a background thread, but this one blocks the caller, so
        // a long transaction started on the UI thread stalls that thread.
        Handler handler = new Handler(Looper.myLooper());
        Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables = new LinkedHashMap<>();
        Map<RealmObject, RealmObject> saved = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
            for (RealmObject o : table.getValue().values()) saved.put(o, copy(o, Realm.<RealmObject>newInstance(o.getClass())));
        }
        try {
            begin();
            transaction.execute(this);
            inTransaction = false;
            save();
            if (onSuccess != null) handler.post(onSuccess::onSuccess);
        } catch (Throwable error) {
            inTransaction = false;
            tables = savedTables;
            for (Map.Entry<RealmObject, RealmObject> o : saved.entrySet()) copy(o.getValue(), o.getKey()).realm = this;
            handler.post(() -> {
                if (onError == null) throw new RuntimeException("Async transaction failed", error);
                onError.onError(error);
            });
        }
        version++;
    }

    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject o : objects) copyToRealmOrUpdate(o);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return store(object);
    }

    // Detached copies: changing them does not change the realm.
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E o : objects) copies.add(copy(o, newInstance(o.getClass())));
        return copies;
    }
}
