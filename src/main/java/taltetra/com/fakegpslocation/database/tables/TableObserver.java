/*
 * Callback for table changes that passes the table name and an action code; the ACTION_ constants
 * 0 to 2 index ACTION_NAME.
 */
package taltetra.com.fakegpslocation.database.tables;

public interface TableObserver {
	
	public int ACTION_UPDATE = 0;
	public int ACTION_DELETE = 1;
	public int ACTION_INSERT = 2;
	
	public String[] ACTION_NAME = {"UPDATE" ,"DELETE","INSERT" };
	public void onTableChanged(String tableName, int action);
	

	
}
