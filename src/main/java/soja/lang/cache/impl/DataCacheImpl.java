/*
 * Builds named data lazily and caches it. Each name is registered with a DataEntry whose
 * DataBuilder produces the value on the first get, and again after expiry, clearing or eviction.
 * Parallel HashMaps keyed by data name hold entries, values, build and expire times, statistics,
 * dependents, and a per-name SignObject that makes builds of one name run one at a time. Clearing
 * a name cascades to every name registered as depending on it. When maxSize is positive, the
 * Policy picks a key to drop whenever a build pushes the cache past that size.
 */
package soja.lang.cache.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.database.DbConnection;
import soja.lang.cache.DataBuilder;
import soja.lang.cache.DataCache;
import soja.lang.cache.DataCacheStatus;
import soja.lang.cache.DataEntry;
import soja.lang.handshake.HandData;
import soja.lang.policy.Policy;
import soja.lang.policy.PolicyLRU;

/**
 * 数据缓存操作类<br/><br/>
 */
public class DataCacheImpl implements DataCache {

	// 算法类
	private Policy policy = new PolicyLRU();

	// 数据实体, 键为数据名称, 值为一个 DataEntry 对象
	private HashMap lm_DataEntries = new HashMap();

	// 缓存数据, 键为数据名称, 值为实际的数据对象
	private HashMap lm_DataCache = new HashMap();

	// 缓存数据有效期, 键为数据名称, 值为数据有效期
	private HashMap lm_DataLifeTime = new HashMap();

	// 缓存数据状态信息, 键为数据名称, 值为数据的缓存状态
	private HashMap lm_DataStatus = new HashMap();

	// 缓存数据依从关系列表, 键为数据名称, 值为一个 List 对象, 内容为所有依从此键的子键
	private HashMap lm_Depends = new HashMap();

	// 缓存数据的并发标志表, 用于并发锁
	private HashMap lm_Flags = new HashMap();

	// 应用数据库连接
	private DbConnection appDbConnection = null;

	// 系统数据库连接
	private DbConnection sysDbConnection = null;
	
	// 数据缓存对象名称
	private String cacheName = null;
	
	// 缓存数据最大数量
	private int maxSize = 0;
	
	public DataCacheImpl() {
	}

	/**
	 * 无依赖数据对象登记接口
	 * 
	 * <p>
	 * 登记数据对象到数据缓存池,同时登记这组数据对应的数据来源、依赖关系.
	 * 
	 * @param dataName
	 *            唯一的数据名称,不可重复
	 * @param entry
	 *            数据登记对象
	 */

	public void assign(String dataName, DataEntry entry) {
		// An empty dependency array registers the entry under no parent name.
		assign(dataName, entry, new String[0]);
	}

	/**
	 * 依赖数据对象登记接口
	 * 
	 * @param dataName
	 *            唯一的数据名称,不可重复
	 * @param entry
	 *            数据登记对象
	 * @param depends
	 *            这组数据依赖的数据名
	 * @see DataEntry
	 */

	public void assign(String dataName, DataEntry entry, String depends) {
		// Wrapping means a null depends becomes a one-element array holding null, so the name is
		// listed under a null key.
		assign(dataName, entry, new String[] { depends });
	}

	/**
	 * 依赖数据对象登记接口
	 * 
	 * @param dataName
	 *            唯一的数据名称,不可重复
	 * @param entry
	 *            数据登记对象
	 * @param depends
	 *            这组数据依赖的数据名列表
	 * @see DataEntry
	 */

	public void assign(String dataName, DataEntry entry, String[] depends) {
		// A null entry is ignored. Repeating a name replaces its entry and statistics, and each
		// call appends dataName to its parents' lists again.
		if (entry != null) {
			lm_DataEntries.put(dataName, entry);
			if (depends != null) {
				for (int i = 0; i < depends.length; i++) {
					// lm_Depends maps a parent name to the names that depend on it, which is the
					// direction clear follows when cascading.
					List ll_Depends = (List) lm_Depends.get(depends[i]);
					if (ll_Depends == null) {
						ll_Depends = new ArrayList();
						lm_Depends.put(depends[i], ll_Depends);
					}
					ll_Depends.add(dataName);
				}
			}
			// 装载缓存状态类
			DataCacheStatus dcs = new DataCacheStatus( dataName);
			if (dcs != null) {
				lm_DataStatus.put(dataName, dcs);
			}
		}
	}

	/**
	 * 取得指定名称的数据
	 * 
	 * <p>
	 * 如果缓存池中没有所需数据,将按照登记此数据时候的数据来源信息,通过特定的数据产生类自动产生
	 * 
	 * @param dataName
	 *            取数据的名称
	 * @return 取得的数据
	 * @see DataEntry
	 */

	public Object get(String dataName) {
		Object data = null;

		DataCacheStatus dcs = null;
		SignObject signObject;

		// 取得数据名称的并发锁
		synchronized (lm_Flags) {
			// The per-name SignObject is created under lm_Flags, so two first callers for a name
			// share one object.
			signObject = (SignObject) lm_Flags.get(dataName);
			if (signObject == null) {
				signObject = new SignObject();
				lm_Flags.put(dataName, signObject);
			}
			// 如果设定了最大数量, 则将本次访问的键登记到算法中
			if( maxSize > 0){
				// Every access is reported to the policy while a size limit is set, which gives
				// getTrashKey its usage history.
				policy.addKey(dataName);
			}
		}

		// 如果此数据正在执行装载,则等待
		if (signObject.getValue() == SignObject.CREATING) {
			synchronized (signObject) {
			}
			synchronized (lm_DataCache) {

			Date ldt_Build = (Date) lm_DataLifeTime.get(dataName + ".build");
			Date ldt_Expire = (Date) lm_DataLifeTime.get(dataName + ".expire");
			boolean lb_Valid = false;

			// A missing expire time counts as valid. Expire times are written only for entries
			// with a positive lifetime.
			if (ldt_Expire == null
					|| DateUtils.getTodayForUtilDate().before(ldt_Expire)) {
				lb_Valid = true;
			}

			if (lb_Valid) {
				data = lm_DataCache.get(dataName);
			}
			}
		}
		// 如果这个数据已经产生过,则从缓冲池中取得此数据,同时增加此数据的读取次数
		else if (signObject.getValue() == SignObject.CREATED) {
			synchronized (lm_DataCache) {
			Date ldt_Build = (Date) lm_DataLifeTime.get(dataName + ".build");
			Date ldt_Expire = (Date) lm_DataLifeTime.get(dataName + ".expire");
			boolean lb_Valid = false;

			if (ldt_Expire == null
					|| DateUtils.getTodayForUtilDate().before(ldt_Expire)) {
				lb_Valid = true;
			}

			if (lb_Valid) {
				data = lm_DataCache.get(dataName);
			}

			// The read is counted even when the value has expired and is about to be rebuilt.
			dcs = (DataCacheStatus) lm_DataStatus.get(dataName);
			if (dcs != null) {
				dcs.addReadCount();
			}
			}
		}
		// Data is null when the name was never built, has expired, was cleared or evicted, or was
		// never stored because its lifetime is zero or less. Each case rebuilds inside the
		// per-name lock.
		if (data == null) {
			synchronized (signObject) {
				try {
					// Marking CREATING before the build sends later callers into the waiting
					// branch instead of starting a second build.
					signObject.setValue(SignObject.CREATING);

					DataEntry dataEntry = (DataEntry) lm_DataEntries
							.get(dataName);
					// An unregistered name builds nothing, and get returns null.
					if (dataEntry != null) {
						DataBuilder dataBuilder = dataEntry.getDataBuilder();

						// Both checks run before the builder is touched, so a missing connection
						// fails the call without storing anything. A null dbType matches neither
						// check, and the builder keeps whatever connection it already had.
						if( StringUtils.equalsIgnoreCase( dataEntry.getDbType(), "SYS") && sysDbConnection == null){
							throw new Exception(new StringBuffer("[DataCache] (").append( cacheName).append(")系统数据库连接未进行设置").toString());
						}
						if( StringUtils.equalsIgnoreCase( dataEntry.getDbType(), "APP") && appDbConnection == null){
							throw new Exception(new StringBuffer("[DataCache] (").append( cacheName).append(")应用数据库连接未进行设置").toString());
						}
						
						if( StringUtils.equalsIgnoreCase( dataEntry.getDbType(), "SYS")){
							dataBuilder.setDbConnection( sysDbConnection);
						}
						else if( StringUtils.equalsIgnoreCase( dataEntry.getDbType(), "APP")){
							dataBuilder.setDbConnection( appDbConnection);
						}
						
						SojaLog.log( SojaLevel.FINE, new StringBuffer("[DataCache] (").append( cacheName).append(") 产生 ").append(dataName).append(" 数据(根据 ").append( dataBuilder.getClass().getName()).append(")").toString());
						// The builder receives the entry's key and parameters, not the cache name.
						data = dataBuilder.buildData(dataEntry.getKey(),
								dataEntry.getParameters());

						synchronized (lm_DataCache) {
						// 如果需要对数据进行缓存
						if (dataEntry.getLifeTime() > 0) {
							lm_DataCache.put(dataName, data);
							if (lm_DataStatus.get(dataName) == null) {
								lm_DataStatus.put(dataName, new DataCacheStatus( dataName));
							}
						}

						// dcs is non-null only when this call came through the CREATED branch, so
						// data size and expiry are recorded only on rebuilds.
						if (dcs != null) {
							dcs.setDataSize(StringUtils.size(data));
						}

						Date ldt_Build = DateUtils.getTodayForUtilDate();
						lm_DataLifeTime.put(dataName + ".build", ldt_Build);

						if (dataEntry.getLifeTime() > 0) {
							// The lifetime is passed as whole seconds by integer division: 90500
							// ms becomes 90, and anything under 1000 ms becomes 0.
							Date ldt_Expire = DateUtils.getDateBySeconds(
									ldt_Build,
									dataEntry.getLifeTime() / 1000);
							if (dcs != null) {
								dcs.setLifeTime(ldt_Expire);
							}
							SojaLog.log( SojaLevel.FINEST, new StringBuffer(
											"[DataCache] 数据缓存 ").append(dataName)
											.append(" 数据(").append("有效期至 ")
											.append(ldt_Expire).append(")")
											.append(" 写入 DataCache 池(")
											.append( cacheName).append("), 已有数量: ").append( lm_DataCache.size()).toString());
							lm_DataLifeTime.put(dataName + ".expire",
									ldt_Expire);
						}

						// 缓存数据量过大时
                        if( maxSize > 0 && lm_DataCache.size() > maxSize){
							// At most one key is dropped per build. With maxSize 3, storing a
							// fourth value evicts one policy-chosen key. Only its value and status
							// are removed; its entry, times and flag stay, so a later get rebuilds
							// it.
							Object lastKey = policy.getTrashKey();
							lm_DataCache.remove( lastKey);
							SojaLog.log( SojaLevel.FINEST, new StringBuffer(
									"[DataCache] 数据缓存(").append( cacheName).append(") ").append( policy.getName()).append(" - ")
									.append("丢弃超过最大容量(").append( maxSize).append(")的数据 ")
									.append( lastKey).toString());
							// 同时清空数据的状态
							lm_DataStatus.remove( lastKey);
						}
						}
					}
				} catch (Exception e) {
					SojaLog.log( SojaLevel.WARNING, e);
					// Only the message of the original exception is carried in the
					// RuntimeException.
					throw new RuntimeException(e.getMessage());
				} finally {
					// CREATED is set even after a failure, so the next caller takes the cached
					// path, finds no value and builds again. notifyAll runs while signObject is
					// held.
					signObject.setValue(SignObject.CREATED);
					signObject.notifyAll();
				}
			}
		}
		return data;
	}

	/**
	 * 清除某个数据名称的数据
	 * 
	 * <p>
	 * 在清空时,会接着清空所有的依赖数据
	 * 
	 * @param dataName
	 *            数据的名称
	 */

	public void clear(String dataName) {
		// Starts a dependency cascade with an empty visited list.
		clear(dataName, null);
	}

	/**
	 * 清空所有数据
	 */
	public void clearAll() {
		SojaLog.log( SojaLevel.FINE, new StringBuffer("[DataCache] 清除 DataCache 池(").append( cacheName).append(")所有数据").toString());

		// Each registered name is cleared first so every builder gets clearData. The maps are then
		// emptied except lm_DataEntries, so registrations survive and the next get rebuilds.
		Iterator lit_DataName = lm_DataEntries.keySet().iterator();
		while (lit_DataName.hasNext()) {
			String ls_DataName = (String) lit_DataName.next();

			clear(ls_DataName);
		}

		lm_DataCache.clear();
		lm_DataLifeTime.clear();
		lm_DataStatus.clear();
		lm_Depends.clear();
		// Dropping the flags gives each name a new SignObject on its next get.
		lm_Flags.clear();
	}

	/**
	 * 清除以一个特定字符串开始的所有数据名称的数据
	 * 
	 * <p>
	 * 在清空时,会接着清空所有的依赖数据
	 * 
	 * @param preDataName
	 *            数据的名称开头字符串
	 */
	public void clearLike(String preDataName) {
		// A null prefix clears everything. Otherwise each registered name is tested as a
		// case-insensitive prefix match, and each match cascades to its dependents.
		if( preDataName == null){
			clearAll();
		}
		else {
			SojaLog.log( SojaLevel.FINE, new StringBuffer("[DataCache] 清除 DataCache 池(").append( cacheName).append(")中名称以 ").append( preDataName).append(" 开头的所有数据").toString());
			Iterator lit_DataName = lm_DataEntries.keySet().iterator();
			while (lit_DataName.hasNext()) {
				String ls_DataName = (String) lit_DataName.next();
				if( StringUtils.startsWithIgnoreCase( ls_DataName, preDataName)){
					clear(ls_DataName);
				}
			}
		}
	}

	/**
	 * A value is removed only for names that have a status record. Build and expire times and the
	 * flag are left, so the next get finds no value and rebuilds. The cleared list stops cycles
	 * and duplicates: if A lists B as a dependent and B lists A, clearing A visits B, whose walk
	 * skips A.
	 */
	private void clear(String dataName, List cleared) {
		DataCacheStatus dcs = (DataCacheStatus) lm_DataStatus.get(dataName);
		if (dcs != null) {
			dcs.addClearCount();
			SojaLog.log( SojaLevel.FINE, new StringBuffer("[DataCache] 清除 DataCache 池(").append( cacheName).append(")中 ").append(dataName).append(" 数据").toString());
			lm_DataCache.remove(dataName);
			DataEntry dataEntry = (DataEntry) lm_DataEntries.get(dataName);
			if (dataEntry != null) {
				dataEntry.getDataBuilder().clearData();
			}
		}

		if (cleared == null) {
			cleared = new ArrayList();
		}
		cleared.add(dataName);

		List ll_Depends = (List) lm_Depends.get(dataName);
		if (ll_Depends != null) {
			Iterator lit_Depends = ll_Depends.iterator();
			while (lit_Depends.hasNext()) {
				String ls_NextName = (String) lit_Depends.next();
				if (!cleared.contains(ls_NextName)) {
					clear(ls_NextName, cleared);
				}
			}
		}
	}

	/**
	 * 设置应用数据库连接
	 * 
	 * @param dbConnection
	 *            应用数据库连接
	 */

	public void setAppDbConnection(DbConnection dbConnection) {
		this.appDbConnection = dbConnection;
	}

	public void setSysDbConnection(DbConnection dbConnection) {
		this.sysDbConnection = dbConnection;
	}

	/**
	 * 获得本缓冲池中的统计信息表.
	 * 
	 * <p>
	 * 表示数字索引: 数据名; 表示值: 一个 DataCacheStatus 对象.
	 * 
	 * @see DataCacheStatus
	 */
	public Map getStatus() {
		// The internal map itself is returned, so callers see later changes and can modify it.
		return lm_DataStatus;
	}

	/**
	 * 设置手法列表
	 * 
	 * @return 本类手法的定义列表
	 */
	public Map defineHand() {
		// Each hand pairs a key with the current connection and a property name. DBS is a second
		// key for the application connection.
		Map map = new HashMap();
		map.put("APPDBS", new HandData(appDbConnection, "appDbStatement"));
		map.put("SYSDBS", new HandData(sysDbConnection, "sysDbStatement"));
		map.put("DBS", new HandData(appDbConnection, "appDbStatement"));
		return map;
	}

	/**
	 * 用于内部数据信号表记录
	 */
	class SignObject {
		/**
		 * NOTCREATED is the initial value of every new SignObject. get checks only CREATING and
		 * CREATED, so a NOTCREATED name goes straight to building.
		 */
		public static final int NOTCREATED = 0;
		public static final int CREATING = 1;
		public static final int CREATED = 2;

		private int value = 0;

		public void setValue(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}
	
	/**
	 * 设置数据缓存对象名称
	 * 
	 * @param cacheName 数据缓存对象名称
	 */
	public void setCacheName( String cacheName) {
		this.cacheName = cacheName;
	}
		
	/**
	 * 指定数据缓存池的最大数量
	 * 
	 * <p>
	 * 当所有数据产生时,如果缓存池中已有数据量已经超过此大小,则自动按照预设的算法对缓存池中的对象进行减除
	 * 
	 * @param maxSize
	 *            最大数据量
	 */
	public void setMaxSize( int maxSize) {
		// A value of zero or less turns off both policy notification and eviction.
		this.maxSize = maxSize;
	}

	/**
	 * 设置数据缓存的数据清除策略
	 * 
	 * <p>
	 * 当所有数据产生时,如果缓存池中已有数据量已经超过规定大小,则按照此策略自动对缓存池中的对象进行减除
	 * 
	 * @param policy
	 *            企划的策略对象
	 * @see Policy
	 */
	public void setPolicy( Policy policy){
		// The access history recorded by the previous policy is not transferred to the new one.
		this.policy = policy;
	}
		
	/**
	 * 撤消本DataCache数据缓存池对象
	 */
	public void destroy(){
		// Registrations remain after destroy; only cached data, connections and the name are
		// dropped.
		clearAll();
		appDbConnection = null;
		sysDbConnection = null;
		cacheName = null;
	}
	
}
