package soja.lang.cache;

import java.util.Map;

import soja.lang.handshake.HandShakeable;
import soja.lang.policy.Policy;

/**
 * 数据缓存操作接口<br/><br/>
 */

public interface DataCache extends HandShakeable {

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
    public void assign(String dataName, DataEntry entry);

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
    public void assign(String dataName, DataEntry entry, String depends);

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

    public void assign(String dataName, DataEntry entry, String[] depends);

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
    public Object get(String dataName);

    /**
     * 获得本缓冲池中的统计信息表.
     * 
     * <p>
     * 表示数字索引: 数据名; 表示值: 一个 DataCacheStatus 对象.
     * 
     * @see DataCacheStatus
     */
    public Map getStatus();

    /**
     * 清除某个数据名称的数据
     * 
     * <p>
     * 在清空时,会接着清空所有的依赖数据
     * 
     * @param dataName
     *            数据的名称
     */
    public void clear(String dataName);

    /**
     * 清除以一个特定字符串开始的所有数据名称的数据
     * 
     * <p>
     * 在清空时,会接着清空所有的依赖数据
     * 
     * @param preDataName
     *            数据的名称开头字符串
     */
    public void clearLike(String preDataName);

    /**
     * 清空所有数据
     */
    public void clearAll();

    /**
     * 辅助命名名称<br>
     * <br>
     * 输出系统异常的唯一标识, 用于根据日志调试错误
     * 
     * @param cacheName
     *            数据缓存对象名称
     */
    public void setCacheName(String cacheName);

    /**
     * 指定数据缓存池的最大数量
     * 
     * <p>
     * 当所有数据产生时,如果缓存池中已有数据量已经超过此大小,则自动按照预设的算法对缓存池中的对象进行减除
     * 
     * @param maxSize
     *            最大数据量
     */
    public void setMaxSize(int maxSize);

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
    public void setPolicy(Policy policy);

    /**
     * 撤消本DataCache数据缓存池对象
     */
    public void destroy();

}
