package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 代替 LitePal（org.litepal，未提供）：用 android.database.sqlite 存取模型。
 * 表名是类名（小写），列来自字段（long id、String、int、long、boolean）；
 * A 中的 List&lt;B&gt; 且 B 有 A 类型字段时为一对多，B 表用 a_id 列记录所属的 A。
 */
public final class LitePal {

    /**
     * Fields of any other type, such as float, double or Date, are neither columns nor saved here,
     * whereas LitePal stores them.
     */
    private static final Set<Class<?>> TYPES = Set.of(long.class, int.class, boolean.class, String.class);

    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> created = new HashSet<>();

    private LitePal() {
    }

    /**
     * Unlike LitePal, no litepal.xml is read: the database name is fixed as litepal.db, and tables
     * are created on the first use of each model rather than from a configured mapping list and
     * version.
     */
    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        if (db != null) {
            db.close();
        }
        db = null;
        created.clear();
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return findAll(modelClass, false, ids);
    }

    /**
     * 按 id 查找（不给 id 时查全部），eager 为 true 时同时填充一对多的列表
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, isEager, null, null);
        }
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, isEager, "id IN (" + String.join(",", Collections.nCopies(ids.length, "?")) + ")", args);
    }

    /**
     * 删除该 id 的行，返回删除的行数
     */
    public static int delete(Class<?> modelClass, long id) {
        return table(modelClass).delete(name(modelClass), "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * 第一个参数是条件（值用 ? 占位），其余是值
     */
    public static FluentQuery where(String... conditionAndValues) {
        return new FluentQuery(conditionAndValues);
    }

    public static final class FluentQuery {
        private final String[] conditionAndValues;

        FluentQuery(String[] conditionAndValues) {
            this.conditionAndValues = conditionAndValues;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = new String[conditionAndValues.length - 1];
            System.arraycopy(conditionAndValues, 1, args, 0, args.length);
            return query(modelClass, false, conditionAndValues[0], args);
        }
    }

    /**
     * 供 LitePalSupport.save() 调用
     */
    public static boolean save(LitePalSupport model) {
        Class<?> c = model.getClass();
        SQLiteDatabase database = table(c);
        try {
            // The model must declare its own id field or this throws; LitePal keeps the id in its
            // base class and needs none.
            Field idField = c.getDeclaredField("id");
            idField.setAccessible(true);
            long id = idField.getLong(model);
            ContentValues values = new ContentValues();
            for (Field f : c.getDeclaredFields()) {
                if (isColumn(f) && !f.getName().equals("id")) {
                    f.setAccessible(true);
                    Object v = f.get(model);
                    if (v instanceof String) {
                        values.put(f.getName(), (String) v);
                    } else if (v instanceof Boolean) {
                        values.put(f.getName(), (Boolean) v ? 1 : 0);
                    } else if (v != null) {
                        values.put(f.getName(), ((Number) v).longValue());
                    } else {
                        values.putNull(f.getName());
                    }
                }
            }
            if (id == 0 || database.update(name(c), values, "id=?", new String[]{String.valueOf(id)}) == 0) {
                if (id != 0) {
                    values.put("id", id);
                }
                id = database.insert(name(c), null, values);
                if (id == -1) {
                    return false;
                }
                idField.setLong(model, id);
            }
            // 一对多：把本模型的 id 写进列表里已保存的每一项
            for (Field f : c.getDeclaredFields()) {
                Class<?> item = itemType(f, c);
                if (item == null) {
                    continue;
                }
                SQLiteDatabase itemDb = table(item);
                Field itemId = item.getDeclaredField("id");
                itemId.setAccessible(true);
                f.setAccessible(true);
                ContentValues link = new ContentValues();
                link.put(foreignKey(c), id);
                for (Object o : (List<?>) f.get(model)) {
                    long oid = itemId.getLong(o);
                    if (oid != 0) {
                        itemDb.update(name(item), link, "id=?", new String[]{String.valueOf(oid)});
                    }
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> List<T> query(Class<T> c, boolean eager, String where, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        try {
            try (Cursor cursor = table(c).query(name(c), null, where, args, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T model = c.getDeclaredConstructor().newInstance();
                    for (Field f : c.getDeclaredFields()) {
                        if (isColumn(f)) {
                            int i = cursor.getColumnIndexOrThrow(f.getName());
                            Class<?> t = f.getType();
                            f.setAccessible(true);
                            f.set(model, t == String.class ? cursor.getString(i)
                                    : t == long.class ? (Object) cursor.getLong(i)
                                    : t == int.class ? (Object) cursor.getInt(i)
                                    : (Object) (cursor.getInt(i) != 0));
                        }
                    }
                    list.add(model);
                }
            }
            // Eager loading fills only these one-to-many lists; LitePal also loads the other side
            // and other associations.
            if (eager) {
                for (Field f : c.getDeclaredFields()) {
                    Class<?> item = itemType(f, c);
                    if (item == null) {
                        continue;
                    }
                    Field idField = c.getDeclaredField("id");
                    idField.setAccessible(true);
                    f.setAccessible(true);
                    for (T model : list) {
                        f.set(model, query(item, false, foreignKey(c) + "=?",
                                new String[]{String.valueOf(idField.getLong(model))}));
                    }
                }
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 取数据库，第一次用到某个模型时建表
     */
    private static synchronized SQLiteDatabase table(Class<?> c) {
        if (db == null) {
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (created.add(c)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : c.getDeclaredFields()) {
                if (isColumn(f) && !f.getName().equals("id")) {
                    sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
                } else if (isStored(f) && LitePalSupport.class.isAssignableFrom(f.getType())) {
                    sql.append(", ").append(foreignKey(f.getType())).append(" INTEGER");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static boolean isStored(Field f) {
        Column column = f.getAnnotation(Column.class);
        return !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && (column == null || !column.ignore());
    }

    private static boolean isColumn(Field f) {
        return isStored(f) && TYPES.contains(f.getType());
    }

    /**
     * 一对多列表字段的元素类型（元素类要有 owner 类型的字段），不是则为 null
     */
    private static Class<?> itemType(Field f, Class<?> owner) {
        if (!isStored(f) || !List.class.isAssignableFrom(f.getType()) || !(f.getGenericType() instanceof ParameterizedType)) {
            return null;
        }
        Type t = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
        if (t instanceof Class) {
            for (Field back : ((Class<?>) t).getDeclaredFields()) {
                if (back.getType() == owner && isStored(back)) {
                    return (Class<?>) t;
                }
            }
        }
        return null;
    }

    private static String name(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String foreignKey(Class<?> c) {
        return name(c) + "_id";
    }
}
