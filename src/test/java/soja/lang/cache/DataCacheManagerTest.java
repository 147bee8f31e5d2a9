/*
 * Checks the cache of DataCacheManagerImpl, which holds an assigned entry until its life time runs
 * out and rebuilds an entry with life time 0 on every read. It counts reads in its status map and,
 * once a maximum size is set, evicts the least recently used entry. Every build goes through one
 * CountingBuilder, so the number after "#" shows exactly when the cache called a builder.
 */
package soja.lang.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

import soja.database.DbConnection;
import soja.lang.cache.impl.DataCacheManagerImpl;
import soja.lang.cache.impl.DataEntryImpl;

public class DataCacheManagerTest {

	/** builds "key#n", n counting the builds */
	static class CountingBuilder implements DataBuilder {
		/**
		 * Shared by every entry, so the count runs across keys: a#1, then never#2, and so on.
		 */
		int builds = 0;

		public Object buildData(String param, Map parameters) {
			return param + "#" + (++builds);
		}

		public void clearData() {
		}

		public void setDbConnection(DbConnection conn) {
		}
	}

	/**
	 * Registers an entry whose key equals its name, with an empty database type and a life time in
	 * milliseconds.
	 */
	private static void assign(DataCache cache, String name, long lifeTime, DataBuilder builder) {
		DataEntry le_Entry = new DataEntryImpl();
		le_Entry.setKey(name);
		le_Entry.setDbType("");
		le_Entry.setLifeTime(lifeTime);
		le_Entry.setDataBuilder(builder);
		cache.assign(name, le_Entry);
	}

	@Test
	public void storesExpiresAndEvictsTheLeastRecentlyUsed() throws Exception {
		DataCacheManager lm_Manager = new DataCacheManagerImpl();
		DataCache lc_Cache = lm_Manager.getDataCache();
		CountingBuilder lb_Builder = new CountingBuilder();
		assign(lc_Cache, "a", 60000, lb_Builder);
		assign(lc_Cache, "b", 60000, lb_Builder);
		assign(lc_Cache, "c", 60000, lb_Builder);
		assign(lc_Cache, "short", 1000, lb_Builder);
		assign(lc_Cache, "never", 0, lb_Builder);

		assertEquals("a#1", lc_Cache.get("a"));
		assertEquals("a#1", lc_Cache.get("a"));
		// With life time 0 nothing is kept, so the second read builds again and gives never#3.
		assertEquals("never#2", lc_Cache.get("never"));
		assertEquals("never#3", lc_Cache.get("never"));
		assertEquals("short#4", lc_Cache.get("short"));
		Thread.sleep(1100);
		// 1100 ms is past the 1000 ms life time, so the entry is rebuilt as short#5.
		assertEquals("short#5", lc_Cache.get("short"));
		// Two reads of "a" leave a count of 1, so the read that built the data is not counted.
		assertEquals(1, ((DataCacheStatus) lm_Manager.getStatus().get("a")).getReadCount());

		lc_Cache.clearAll();
		lc_Cache.setMaxSize(2);
		assertEquals("a#6", lc_Cache.get("a"));
		assertEquals("b#7", lc_Cache.get("b"));
		// Reading a again makes b the least recently used of the two entries held.
		assertEquals("a#6", lc_Cache.get("a"));
		// the third entry pushes out b, the least recently used
		assertEquals("c#8", lc_Cache.get("c"));
		assertNull(lm_Manager.getStatus().get("b"));
		assertEquals("a#6", lc_Cache.get("a"));
		assertEquals("b#9", lc_Cache.get("b"));
		// cached again after its eviction, so a clear drops it
		lc_Cache.clear("b");
		assertEquals("b#10", lc_Cache.get("b"));

		// After destroyed the manager has no status map left and getStatus returns null.
		lm_Manager.destroyed(null);
		assertNull(lm_Manager.getStatus());
	}
}
