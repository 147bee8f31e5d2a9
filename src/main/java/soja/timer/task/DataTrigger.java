/*
 * Polls a table and, when rows appear whose given column exceeds the last value seen, calls a
 * configured DataBuilder method to process them. Each run reads its settings from getConfig(),
 * builds or reuses the builder, and loads the watermark stored in SojaProperties under a key made
 * from the system id and the "timer" setting. It then counts the matching rows and, when there are
 * any, saves their maximum back under the same key.
 */
package soja.timer.task;

import java.util.HashMap;
import java.util.Map;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.lang.cache.DataBuilder;
import soja.timer.SojaTimerTask;
import soja.tools.ObjectUtils;

/**
 * 数据触发器<br>
 * 系统运行过程中, 在满足一定条件时, 启动相应处理程序进行处理
 */
public class DataTrigger extends SojaTimerTask {
	/**
	 * Watermark: the largest column value already handled, reloaded from properties at the start
	 * of every run.
	 */
	private Object lo_Flag;
	/**
	 * Builder instances by class name, so each DataBuilder class is created and given a connection
	 * once per task; a class that is not a DataBuilder is not stored and is retried on every run.
	 */
	private Map lm_Classes = new HashMap();

	public void run() {
		try {
			Map lm_Config = getConfig();

			String ls_Timer = (String)lm_Config.get("timer");
			String ls_TableName = (String)lm_Config.get("tableName");
			String ls_ColumnName = (String)lm_Config.get("columnName");
			String ls_ClassName = (String)lm_Config.get("className");
			if(ls_ClassName == null)
				ls_ClassName = (String)lm_Config.get("class");
			String ls_MethodName = (String)lm_Config.get("methodName");
			if(ls_MethodName == null)
				ls_MethodName = (String)lm_Config.get("method");
			String ls_InitialName = (String)lm_Config.get("initialName");
			if(ls_InitialName == null)
				ls_InitialName = (String)lm_Config.get("initName");
			if(ls_InitialName == null)
				ls_InitialName = (String)lm_Config.get("initial");
			if(StringUtils.isEmpty(ls_ClassName)) {
				SojaLog.log(SojaLevel.WARNING, "DataTrigger: 没有设置 className");
			} else {
				DataBuilder dataBuilder = (DataBuilder)lm_Classes.get(ls_ClassName);
				if(dataBuilder == null) {
					try {
						Object lo_Class = Class.forName(ls_ClassName).newInstance();
						if(!(lo_Class instanceof DataBuilder)) {
							SojaLog.log(SojaLevel.WARNING, "DataTrigger: className 设置的类必须实现 DataBuilder!");
							return;
						}
						dataBuilder = (DataBuilder)lo_Class;
						DbConnection dbConnection = DbResource.createDbConnection();
						dataBuilder.setDbConnection(dbConnection);
						lm_Classes.put(ls_ClassName, lo_Class);
					} catch(Exception e) {
						SojaLog.log(SojaLevel.WARNING, new StringBuffer("DataTrigger: 无效的 className(!").append(e.getMessage()).append(")").toString());
						return;
					}
				}

				DbStatement dbs = DbResource.createDbConnection().createDbStatement();
				dbs.setLogLevel(getLogLevel());
				lo_Flag = ObjectUtils.getExpObject(SojaProperties.getProperty(new StringBuffer(String.valueOf(SojaProperties.getSystemId())).append(".properties.dataTrigger.").append(ls_Timer).toString()));
				// With no saved watermark, the optional initial method runs first. The watermark
				// is saved only after rows are found, so this repeats on each run until then.
				if(lo_Flag == null && !StringUtils.isEmpty(ls_InitialName)) {
					SojaLog.log(getLogLevel(), SojaLevel.FINER, new StringBuffer("DataTrigger Timer: ").append(ls_Timer).append(" 启动初始化程序(").append(ls_InitialName).append(")").toString());
					dataBuilder.buildData(ls_InitialName, lm_Config);
				}
				// Without a watermark every row counts; with one, only rows whose column is
				// greater than it, bound as the single parameter.
				String ls_Sql = new StringBuffer("Select Count(*), Max(").append(ls_ColumnName).append(") From ").append(ls_TableName).toString();
				if(lo_Flag != null) {
					ls_Sql = new StringBuffer(ls_Sql).append(" Where ").append(ls_ColumnName).append(" > ?").toString();
				}
				dbs.setSql(ls_Sql);
				if(lo_Flag != null) {
					dbs.setObject(1, lo_Flag);
				}
				DbResultSet dbrs = dbs.executeDbQuery();
				if(dbrs.next()) {
					int li_Count = dbrs.getRow().getInt(1);
					Object lo_Max = dbrs.getRow().getObject(2);
					// These entries are written into the map returned by getConfig(); the builder
					// sees the watermark the query used under "columnFlag".
					lm_Config.put("columnFlag", lo_Flag);
					lm_Config.put("_logLevel", getLogLevel());
					if(li_Count > 0) {
						dataBuilder.buildData(ls_MethodName, lm_Config);
						// The new watermark is the Max from the same query, e.g. a previous 100
						// and rows 101..105 give 105 for the next run.
						lo_Flag = lo_Max;
						SojaProperties.setProperty(new StringBuffer(String.valueOf(SojaProperties.getSystemId())).append(".properties.dataTrigger.").append(ls_Timer).toString(), ObjectUtils.getExpString(lo_Flag));
					}
				}
			}
		} catch(Exception e) {
			SojaLog.log(SojaLevel.WARNING, new StringBuffer("错误信息:").append(e.getMessage()).toString());
		}
	}

	public String getName() {
		return "DataTrigger Timer Task";
	}

	/**
	 * Performs one final poll before the task is cancelled.
	 */
	public boolean cancel() {
		run();
		return super.cancel();
	}
}
