package soja.lang.cache;

import java.util.Map;

import soja.database.DbConnection;

/**
    DataBuilder 是产生数据缓存池中的数据的类。<br/><br/>
 */

public interface DataBuilder {
	/**
		产生特定的数据
			@param param  产生这组数据的条件
			@param parameters  产生这组数据中所需的其他参数
		@see DataEntry
	 */

	public Object buildData(String param, Map parameters) throws Exception;

	/**
	 * 本方法在数据缓存被清除时调用, 当数据产生类持有某些动态产生的对象时应当在这里予以释放
	 */
	public void clearData();

	/**
	 * 设置数据产生中需要数据库操作的取得数据连接
	 * 
	 * @param conn 数据连接对象
	 * @see DbConnection
	 */
	public void setDbConnection(DbConnection conn);
}
