package soja.database.impl;

import java.util.Map;

import soja.database.DbConnection;
import soja.database.DbResultSet;
import soja.lang.cache.DataBuilder;

/**
 * 作为 DataCacheManager的 DataBuilder 的实现, 从数据库里装入数据, 由 DbResultSet 返回数据.
 */
class DataBuilderForDbResultSet implements DataBuilder {
	
	/**
	 * dbResultSet
	 */
	DbResultSet dbrs = null;
	
	/**
	 * DataBuilderForDbResultSet 构造器
	 */
	DataBuilderForDbResultSet(DbResultSet dbrs) {
		// The result set is held as given and handed out by buildData until clearData runs.
		this.dbrs = dbrs; 
	}
	
	/* (non-Javadoc)
	 * @see soja.lang.cache.DataBuilder#setDbConnection(soja.database.DbConnection)
	 */
	public void setDbConnection(DbConnection dbConnection) {
	}

	/* (non-Javadoc)
	 * @see soja.lang.cache.DataBuilder#setConfig(java.util.Map)
	 */
	public void setConfig(Map config) {
	}

	/* (non-Javadoc)
	 * @see soja.lang.cache.DataBuilder#buildData(java.lang.String, java.util.Map)
	 */
	public Object buildData(String key, Map parameters) {
		// The key and parameters are ignored; every call returns the same result set given to the
		// constructor, or null once clearData has run.
		return dbrs;
	}

	/* (non-Javadoc)
	 * @see soja.lang.cache.DataBuilder#clearData()
	 */
	public void clearData() {
		// Only drops this reference; the result set itself is not closed here.
		dbrs = null;
	}

}
