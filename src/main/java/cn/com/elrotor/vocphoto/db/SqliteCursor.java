/*
 * Record-set abstraction over query results: positioning, row count, column reads by name rather
 * than index, requery and closing.
 */
package cn.com.elrotor.vocphoto.db;

/**
 * 封装查询出的记录集
 */
public interface SqliteCursor {

    void close();
    
    boolean moveToPosition(int position);
    
    int getCount();

    int getInt(String columnName);

    String getString(String columnName);

    boolean moveToNext();

    boolean moveToFirst();

    boolean getBoolean(String string);

    boolean requery();
    
}
