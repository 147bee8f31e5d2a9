package soja.lang.cache;

import java.util.Map;

import javax.servlet.ServletContext;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaManager;
import soja.lang.handshake.HandShake;
import soja.lang.handshake.HandShakeable;

/**
 * DataCache 数据缓存对象的工厂
 * 
 * <p>
 * 通过继承这个类,可以使用默认数据缓存管理算法,管理 DataCache 类数据缓存
 * 
 * @see DataCache
 */
public abstract class DataCacheManager implements HandShakeable, SojaManager {

    // DataCache 标准实现类
    static Class dataCacheImplClass;

    // 数据缓存对象
    private DataCache dataCache = null;

    // 数据缓存对象的类
    private final Class dataCacheClass;

    public DataCacheManager() {
        // The implementation class is resolved once and then shared by every manager instance
        // through the static field.
        if ( dataCacheImplClass == null) {
            try {
                dataCacheImplClass = Class.forName("soja.lang.cache.impl.DataCacheImpl");
            } catch ( ClassNotFoundException e) {
                throw new NoClassDefFoundError( e.getMessage());
            }
        }
        dataCacheClass = dataCacheImplClass;
    }

    /**
     * 获得数据缓存对象
     * 
     * <p>
     * 获得的是已经通过 HandShake 与本管理对象挂钩的数据缓存对象
     * 
     * @return 挂载数据库后的数据缓存对象.
     */
    public DataCache getDataCache() {
        // The cache is created lazily on first call. If instantiation fails, the warning is logged
        // and handShake still runs with a null cache, and null is returned.
        if ( dataCache == null) {
            try {
                dataCache = (DataCache) dataCacheClass.newInstance();
                dataCache.setCacheName( getCacheName());
            } catch ( Exception e) {
                SojaLog.log( SojaLevel.WARNING, e);
            }
            // HandShake ties the new cache to this manager's hands, such as the database
            // statements, before anyone can use it.
            HandShake.handShake( this, dataCache);
        }
        return dataCache;
    }

    /**
     * 获得数据缓存池的名称<br/><br/>
     * 
     * 如需使用不同的名称, 需要在继承类中覆盖 getCacheName() 方法
     * 
     * @return 数据缓存池的名称
     */
    public String getCacheName() {
        // The default name is the fully qualified class name, so each subclass gets a distinct
        // cache name unless it overrides this.
        return getClass().getName();
    }

    /**
     * 取得 DataCache 中的统计信息表.
     * 
     * <p>
     * 表示数字索引: 数据名; 表示值: 一个 DataCacheStatus 对象.
     * 
     * @return 获得的统计信息, 若未创建 dataCache 时,则返回 null
     * @see DataCacheStatus
     */
    public Map getStatus() {
        // Returns null, not an empty map, while getDataCache has never been called or after
        // destroyed.
        return dataCache != null ? dataCache.getStatus() : null;
    }

    /**
     * 由服务器或容器在加载完毕后发起的回调函数.
     * 
     * <p>
     * 在你的继承类中,可以侦听此方法以便在服务器或容器刚加载完毕 DataCacheManager 类之后采取措施. <br>
     * <br>
     * 具体方法可以通过 <code>servletContext.getAttribute() / servletContext.getAttributeNames()<code> 方法取得预先存储于容器中的对象依次检出.
     * 
     * @param servletContext
     *            容器对象
     * 
     */
    public void initialized(ServletContext servletContext) {
    }

    /**
     * 由服务器或容器在销毁之前发起的回调函数.
     * 
     * <p>
     * 在你的继承类中,可以侦听此方法以便在服务器或容器中销毁 DataCacheManager 类之前采取措施. <br>
     * <br>
     * 具体方法可以通过 <code>servletContext.getAttribute() / servletContext.getAttributeNames()<code> 方法取得预先存储于容器中的对象依次检出.
     * 
     * @param servletContext
     *            容器对象
     * 
     */
    public void destroyed(ServletContext servletContext) {
        if ( dataCache != null) {
            SojaLog.log( SojaLevel.FINER, new StringBuffer("撤消 DataCache: ").append( dataCache.getClass().getName()).toString());
            dataCache.destroy();
            // Dropping the reference lets a later getDataCache build a fresh cache.
            dataCache = null;
        }
    }

    /**
     * 加载必须在即刻产生的数据缓存池数据
     * 
     * <p>
     * 例如有些缓存会在系统启动时产生的，这时就必须在系统启动的时候就将这部分数据载入.
     */
    public abstract void load();
}
