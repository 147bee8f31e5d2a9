/*
 * A DataCacheManager that preloads nothing and keeps system and application DbStatement objects,
 * exposing them as hands under SYSDBS and APPDBS.
 */
package soja.lang.cache.impl;

import java.util.HashMap;
import java.util.Map;

import soja.database.DbStatement;
import soja.lang.cache.DataCacheManager;
import soja.lang.handshake.HandData;

/**
 * @see DataCacheManager 基类方法实现
 */
public class DataCacheManagerImpl extends DataCacheManager {

	// 系统数据库操作对象
	private DbStatement sysDbs = null;
	
	// 应用数据库操作对象
	private DbStatement appDbs = null;
	
	public DataCacheManagerImpl() {
	}

	/**
	 * SYSDBS and APPDBS are also keys in DataCacheImpl.defineHand.
	 */
	public Map defineHand() {
		Map map = new HashMap();
		map.put( "SYSDBS", new HandData( sysDbs));
		map.put( "APPDBS", new HandData( appDbs));
		return map;
	}
	
	public void setSysDbStatement( DbStatement dbs){
		this.sysDbs = dbs;
	}

	public void setAppDbStatement( DbStatement dbs){
		this.appDbs = dbs;
	}
	
	public void load() {
	}

}
