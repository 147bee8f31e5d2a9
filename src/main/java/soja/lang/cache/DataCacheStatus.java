package soja.lang.cache;

import java.util.Date;

import soja.base.DateUtils;

/**
 * 数据缓存的统计对象<br/><br/>
 */
public class DataCacheStatus {

	// 本缓存对象名称
	private String cacheName;
	
	// 建立日期
	private Date builtDate;
	
	// 被读取的次数
	private int readCount;
	// 被清除的次数
	private int clearCount;
	// 数据量
	private int dataSize;
	// 数据有效期
	private Date lifeTime;
	
	public DataCacheStatus( String cacheName){
		this.cacheName = cacheName;
		// The build date is fixed when the status object is created, that is when the entry is
		// assigned.
		this.builtDate = DateUtils.getTodayForUtilDate();
	}
	
	/**
	 * 增加读取次数
	 */
	public void addReadCount(){
		// Counters are plain ints with no synchronization, so concurrent updates can be lost.
		readCount += 1;
	}
	
	/**
	 * 增加清除次数
	 */
	public void addClearCount(){
		clearCount += 1;
	}
	
	/**
	 * 设置数据量
	 */
	public void setDataSize( int size){
		// Overwrites the previous size instead of adding to it; the value is the size of the
		// latest built data.
		dataSize = size;
	}
	
	/**
	 * 取得缓存对象名称
	 * 
	 * @return 本缓存对象名称
	 */
	public String getCacheName(){
		return cacheName;
	}
	
	/**
	 * 取得建造时间
	 * 
	 * @return 建造类对象的日期
	 */
	public Date getBuiltDate(){
		return builtDate;
	}
	
	/**
	 * 取得读取次数
	 * 
	 * @return 获得的读取次数
	 */
	public int getReadCount(){
		return readCount;
	}

	/**
	 * 取得被清除次数
	 * 
	 * @return 获得的清除次数
	 */
	public int getClearCount(){
		return clearCount;
	}

	/**
	 * 取得数据量
	 * 
	 * @return 获得的数据量
	 */
	public int getDataSize(){
		return dataSize;
	}
	
	/**
	 * 设置数据有效期
	 * 
	 * @param lifeTime 有效期日期
	 */
	public void setLifeTime( Date lifeTime){
		this.lifeTime = lifeTime;
	}
	
	/**
	 * 取得数据的有效期
	 * 
	 * @return 获得的数据有效期
	 */
	public Date getLifeTime(){
		return lifeTime;
	}
}
