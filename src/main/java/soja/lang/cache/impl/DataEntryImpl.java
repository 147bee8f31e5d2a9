package soja.lang.cache.impl;

import java.util.Map;

import soja.base.StringUtils;
import soja.lang.cache.DataBuilder;
import soja.lang.cache.DataEntry;

/**
 * @see DataEntry 的基类方法实现.
 * @see DataCache
 */

public class DataEntryImpl implements DataEntry {

    // 数据产生类的实例
    private DataBuilder dataBuilder;

    // 数据条件名
    private String key;

    // 生成数据时需要的辅助条件
    private Map parameters;

    // 数据的有效期
    private long lifeTime = -1;

    // 数据产生的数据库类型, 可以为 APP(连接至应用数据库), SYS(连接至系统数据库)
    private String dbType = "APP";

    /**
     * 创建一个 DataEntry 数据登记对象
     */
    public DataEntryImpl() {
    }

    /**
     * 设置数据条件主关键码(关键字)
     * 
     * <p>
     * 条件名是对数据本身的说明,也是数据
     * 
     * @param key
     *            要生成的数据名
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 设置数据的产生方法。
     * 
     * <p>
     * DataBuilder 是产生数据的产生类,一个 DataBuilder 可以产生同一类数据(相对于生成方法相同和数据条件),<br>
     * 
     * <br>
     * 同时,不同的数据可以使用相同的数据产生类。
     * 
     * @param builder
     *            用于产生此组数据的产生类
     * @see DataBuilder
     */
    public void setDataBuilder(DataBuilder builder) {
        dataBuilder = builder;
    }

    /**
     * 设置辅助数据条件(参数)
     * 
     * <p>
     * 对数据来源限制说明
     * 
     * @param params
     *            数据产生类在生成本数据时需要的参数
     */
    public void setParameters(Map params) {
        parameters = params;
    }

    /**
     * 返回生成此组数据的数据条件
     * 
     * @return 此组数据的数据条件
     * @see #setKey
     */
    public String getKey() {
        return key;
    }

    /**
     * 取得用于生成本数据的生成类对象
     * 
     * @return 数据产生类对象
     * 
     * @see #setDataBuilder
     */
    public DataBuilder getDataBuilder() {
        return dataBuilder;
    }

    /**
     * 取得用于生成本数据的数据条件(参数)
     * 
     * @return 数据条件(参数)
     */
    public Map getParameters() {
        return parameters;
    }

    /**
     * 设置这组数据的产生时所使用的数据库类型, 可以是 APP(默认) 或者 SYS(系统数据库)
     * 
     * @param type
     *            数据库类型
     */
    public void setDbType(String type) {
        // The check ignores case, so "app" is stored as given and later compared with
        // equalsIgnoreCase; an empty type stores null and selects no connection.
        if (StringUtils.equalsIgnoreCase(type, "App") || StringUtils.equalsIgnoreCase( type, "SYS")) {
            this.dbType = type;
        } else {
            if (StringUtils.isEmpty(type)) {
                this.dbType = null;
            } else {
                throw new RuntimeException("无效的数据库类型");
            }
        }
    }

    /**
     * 取得得这组数据的产生时所使用的数据库类型
     * 
     * @return 数据库类型
     */
    public String getDbType() {
        return dbType;
    }

    /**
     * 设置本数据的有效期.
     * 
     * <p>
     * 本方法指定生成的数据在数据缓存池中存留的时间，期间，系统内部对共享数据的使用都直接从缓冲池中获取。
     * <br>
     * 要关闭本数据缓存功能，所指定的有效期值应当为0或小于0.
     * 
     * @param ms
     *            要设置数据的有效期,时间单位为毫秒.
     */
    public void setLifeTime(long ms) {
        this.lifeTime = ms;
    }

    /**
     * 返回本条数据的有效期
     * 
     * @return 此条数据的有有效期,为毫秒表示,小于0表示无有效期
     * @see #setLifeTime(long)
     */
    public long getLifeTime() {
        return lifeTime;
    }
}
