/*
 * Maps an annotated entity class to one SQLite table and reads and writes it through reflection.
 * Subclasses fix the entity type, which the constructor reads from the generic superclass; the
 * static createTable and dropTable work on any class. Every method finds its columns through
 * columnFields, which collects the @Column fields of the class and its superclasses in BeanTools
 * order, so the table layout, inserts and reads all agree.
 */
package com.leaf.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.leaf.library.db.annotation.Column;
import com.leaf.library.db.annotation.Table;
import com.leaf.library.util.BeanTools;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 按 @Table / @Column 注解读写一张表的 DAO。T 是实体类（取自子类声明的泛型参数），PK 是主键类型。
 * 只有带 @Column 的字段入库；int/Integer 存 INTEGER，其余按字符串存 TEXT。
 */
public abstract class TemplateDAO<T, PK> {
    private SQLiteOpenHelper dbHelper;
    private Class<T> clazz;

    @SuppressWarnings("unchecked")
    public TemplateDAO(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        // The class must directly extend TemplateDAO with a concrete entity type, such as UserDAO
        // extends TemplateDAO<User, Integer>; otherwise this cast or the class cast below fails.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        this.clazz = (Class<T>) type.getActualTypeArguments()[0];
    }

    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    public String getTableName() {
        return tableName(clazz);
    }

    /**
     * Returns the new row id that SQLiteDatabase.insert gives, which is -1 when the insert fails.
     */
    public long insert(T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields(clazz)) {
                Object value = field.get(entity);
                String name = columnName(field);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return getWritableDatabase().insert(getTableName(), null, values);
    }

    public List<T> find(String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getWritableDatabase().query(getTableName(), columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        try {
            List<Field> fields = columnFields(clazz);
            while (cursor.moveToNext()) {
                // The entity needs an accessible no-argument constructor.
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    // 没查这一列（columns 只选了部分列）或值为 null 时保持默认值
                    if (index < 0 || cursor.isNull(index)) continue;
                    if (isInt(field)) {
                        // Non-int fields are set from the string value, so a @Column field that is
                        // neither int, Integer nor String cannot be filled here.
                        field.set(entity, cursor.getInt(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is closed even when reflection fails and the exception is rethrown.
            cursor.close();
        }
        return list;
    }

    /**
     * 按注解建表
     */
    public static void createTable(SQLiteDatabase db, Class<?> cls) {
        // For example, @Table(name = "user") with @Column int id and @Column(name = "nick") String
        // name gives CREATE TABLE IF NOT EXISTS user (id INTEGER, nick TEXT); no primary key or
        // constraint is added.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(cls)).append(" (");
        List<Field> fields = columnFields(cls);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) sql.append(", ");
            sql.append(columnName(field)).append(isInt(field) ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    public static void dropTable(SQLiteDatabase db, Class<?> cls) {
        // Only the table is removed; IF EXISTS makes a missing table a no-op.
        db.execSQL("DROP TABLE IF EXISTS " + tableName(cls));
    }

    private static String tableName(Class<?> cls) {
        // The class must carry @Table, or getAnnotation returns null and this throws.
        return cls.getAnnotation(Table.class).name();
    }

    private static List<Field> columnFields(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : BeanTools.getAllFieldsList(cls)) {
            if (field.getAnnotation(Column.class) != null) {
                // setAccessible lets private fields be read and written by insert and find.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        // An empty name, the annotation's default, falls back to the Java field name.
        return name.length() == 0 ? field.getName() : name;
    }

    private static boolean isInt(Field field) {
        // Both the primitive and the boxed int count as integer columns; every other type is TEXT.
        return field.getType() == int.class || field.getType() == Integer.class;
    }
}
