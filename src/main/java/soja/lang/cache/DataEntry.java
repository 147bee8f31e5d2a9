package soja.lang.cache;

import java.util.Map;

/**
    DataEntry 包括了一组数据的数据来源信息等。<br/><br/>

    <p>DataEntry 包括了四类信息:<br><br>
    <li> 数据产生的位置信息</li>
    <li> 数据产生的方式</li>
    <li> 数据产生的参数</li>
    <li> 数据的有效时间</li>
    <p><br>

 */

public interface DataEntry {

	/**
	 * 设置数据条件主关键码(关键字)，这是对数据本身的说明，也就是要生成一组怎样的数据.
	 * 
	 * @param key 要生成的数据名
	 */
	
	public void setKey(String key);
    
	/**
	 * 设置数据的产生方法。
	 * 
	 * <p>DataBuilder 是产生数据的产生类，一个 DataBuilder 可以产生同一类数据(相对于生成方法相同和数据条件)，
	 * 同时，不同的数据可以使用相同的数据产生类。
	 * <br>
	 * 
	 * @param builder 用于产生此组数据的产生类
	 * @see DataBuilder
	 */
	
	public void setDataBuilder( DataBuilder builder);

	/**
	 * 设置辅助数据条件(参数)，这是对数据来源限制说明。
	 * 
	 * @param params 数据产生类在生成本数据时需要的参数
	 */
	
	public void setParameters( Map params);

	/**
	 * 返回生成此组数据的数据条件
	 * 
	 * @return 此组数据的数据条件
	 * @see #setKey
	 */
	
	public String getKey();
	
	/**
	 * 取得用于生成本数据的生成类对象
	 * 
	 * @return 数据产生类对象
	 * 
	 * @see #setDataBuilder
	 */
	
	public DataBuilder getDataBuilder();
	
	/**
	 * 取得用于生成本数据的数据条件(参数)
	 * 
	 * @return 数据条件(参数)
	 */
	
	public Map getParameters();

    /**
     * 设置这组数据的产生时所使用的数据库类型, 可以是 APP(应用数据库, 属正常类型,默认) 或者 SYS(系统数据库)
     * 
     * @param type 数据库类型
     */
    public void setDbType( String type);
    
    /**
     * 取得得这组数据的产生时所使用的数据库类型
     * 
     * @return 数据库类型
     */
    public String getDbType();
    
	/**
	 * 设置本数据的有效期.
	 * 
	 * <p>本方法指定生成的数据在数据缓存池中存留的时间，期间，系统内部对共享数据的使用都直接从缓冲池中获取。
	 * <br>
	 * 要关闭本数据缓存功能，所指定的有效期值应当为0或小于0.
	 * 
	 * @param ms 要设置数据的有效期,时间单位为毫秒.
	 */
	
	public void setLifeTime( long ms);
	
	/**
	 * 返回本条数据的有效期
	 * 
	 * @return 此条数据的有有效期,为毫秒表示,小于0表示无有效期
	 * @see #setLifeTime
	 */
	
	public long getLifeTime();
	
}
