/*
 * Contract for running SQL statements, creating the database and returning SqliteCursor query
 * results.
 */
package cn.com.elrotor.vocphoto.db;

public interface DatabaseOperator {

	void execSQL(String sql);
	
	void execSQL(String sql, Object[] params);
	
	void createDatabase();
	
	public SqliteCursor query(final String sql, String[] params);
	
	public SqliteCursor query(final String sql);
}
