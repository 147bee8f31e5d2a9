/*
 * Reports this library's name and version, checks a caller's minimum version against it, and
 * returns entries from a list of modification notes. The numbers default to 1.3.0 and are then
 * overwritten from the package manifest of the class named soja.base.DeadCycle. The specification
 * version, split at the dot, gives major and minor, and the implementation version gives revision.
 * An Exception while reading or parsing keeps the defaults only for fields not yet assigned, so a
 * failing minor parse still leaves an updated major.
 */
package soja.base;

public class SojaVersion implements Version {
	
	static Class sojaVersionClass;
	
  private static int SOJA_MAJOR_VERSION = 1;
	private static int SOJA_MINOR_VERSION = 3;
	private static int SOJA_REVISION_VERSION = 0;
	
	static Class deadCycleClass;
	
  static {
		try {
			SOJA_MAJOR_VERSION = Integer.parseInt(StringUtils.before(deadCycle().getPackage().getSpecificationVersion(), "."));
			SOJA_MINOR_VERSION = Integer.parseInt(StringUtils.after(deadCycle().getPackage().getSpecificationVersion(), "."));
			SOJA_REVISION_VERSION = Integer.parseInt(deadCycle().getPackage().getImplementationVersion());
		}
		catch(Exception e) {
		}
	}
	
	private static final String modifiedInfo[];

	// A missing class is an error, not swallowed by the version lookup above
	private static Class deadCycle() {
		if (deadCycleClass == null) {
			try {
				deadCycleClass = Class.forName("soja.base.DeadCycle");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return deadCycleClass;
	}
	
  /**
   * Loads and caches this class's Class object, then builds the text from a fresh instance's
   * product name and the three static numbers.
   */
  public static String getVersion() {
		if (sojaVersionClass == null) {
			try {
				sojaVersionClass = Class.forName("soja.base.SojaVersion");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		// The product's name before the number, for example "Soja 1.3.0".
		return new StringBuffer(new SojaVersion().getProductName()).append(" ").append(SOJA_MAJOR_VERSION).append(".").append(SOJA_MINOR_VERSION).append(".").append(SOJA_REVISION_VERSION).toString();
	}
	
  public static String getModified() {
		return getModified(",");
	}
	
  public static String getModified(String delimiter) {
		return getModified(delimiter, 10);
	}
	
  public static String getModified(String separate, int count) {
		String ds_Modified = "";
		// Walks from the last entry backwards, so later entries come first. li_Count is
		// incremented before the check, so with count 2 the entries at 39 and 38 are joined and
		// the loop stops when li_Count reaches 3. A count of zero or less returns all 40 entries.
		for (int i = modifiedInfo.length - 1, li_Count = 0; i >= 0 && (++li_Count <= count || count <= 0); i--) {
			// The separator goes only between entries, never before the first.
			if (!ds_Modified.equals("")) {
				ds_Modified = new StringBuffer(String.valueOf(ds_Modified)).append(String.valueOf(separate)).toString();
			}
			ds_Modified = new StringBuffer(String.valueOf(ds_Modified)).append(String.valueOf(modifiedInfo[i])).toString();
		}
		
		return ds_Modified;
	}
	
  public static int getModifiedCount() {
		return modifiedInfo.length;
	}
	
  @Override
  public String getProductName() {
		return "Soja";
	}
	
  @Override
  public int getMajorVersion() {
		return SOJA_MAJOR_VERSION;
	}
	
  @Override
  public int getMinorVersion() {
		return SOJA_MINOR_VERSION;
	}
	
  @Override
  public int getRevisionVersion() {
		return SOJA_REVISION_VERSION;
	}
	
  @Override
  public void necessitate(int pi_Major, int pi_Minor, int pi_Revision) throws LackingVersionException {
		necessitate(null, pi_Major, pi_Minor, pi_Revision);
	}
	
  @Override
  public void necessitate(String psProductName, int pi_Major, int pi_Minor, int pi_Revision) throws LackingVersionException {
		// Rejects only a request strictly newer than the current version, comparing major, then
		// minor, then revision. With 1.3.0, necessitate(1, 2, 9) and (1, 3, 0) pass while (1, 3,
		// 1) and (2, 0, 0) throw. A null product name goes through nullToString for the message.
		if (pi_Major > SOJA_MAJOR_VERSION || pi_Major == SOJA_MAJOR_VERSION && pi_Minor > SOJA_MINOR_VERSION || pi_Major == SOJA_MAJOR_VERSION && pi_Minor == SOJA_MINOR_VERSION && pi_Revision > SOJA_REVISION_VERSION) throw new LackingVersionException(new StringBuffer("Lacking version of Soja. ").append(StringUtils.nullToString(psProductName)).append(" 系统需要 soja ").append(pi_Major).append(".").append(pi_Minor).append(".").append(pi_Revision).append(", 目前为 ").append(String.valueOf(getVersion())).toString());
	}

	static {
		// Static initializers run in textual order, so this array is assigned after the version
		// block above, which never reads it; getModified reads it from the end backwards.
		modifiedInfo = new String[]{
						"1.3.40819 提取了 SojaProperties 中有关版本信息到 SojaVersion",
						"1.3.40819 建立页码管理工具 soja.http.PageNoUtils",
						"1.3.40827 修改 soja.base.StringUtils.getKeyValue 函数",
						"1.3.40829 完善 soja.base.StringUtils 类",
						"1.3.40829 允许 soja.dataview.* 的 tableName 为 null",
						"1.3.40902 修正 soja.base.TreeViewItem，可以通过 getProperties 获取所有属性",
						"1.3.40902 修正 soja.database.Column, 可以通过 getProperties 获取所有属性",
						"1.3.40903 修正 soja.database.SQLAnalyser, 修正分析器",
						"1.3.40921 增加 soja.base.StringUtils.toBoolean 方法",
						"1.3.40921 增加自带的 JDom 关于 XML 的分析器, soja 不再需要 JDom 的支持文件",
						"1.3.41004 修正 soja.base.SojaLog 的读取文件方法",
						"1.3.41004 增加 soja.base.StringUtils.length 方法",
						"1.3.41004 重新改造数据库配置文件(soja.database)",
						"1.3.41008 增加时间陷阱 soja.http.TimerPit 类, 用于检测文件时间",
						"1.3.41025 增加代码池 DfcCode 对象",
						"1.3.41028 修改权限体系",
						"1.3.41105 增加排序的 Vector: SortVector",
						"1.3.50608 增加 Alert、Layout、Broadcast 信息",
						"1.3.50804 支持多级单位的系统管理员",
						"1.3.50829 当系统管理员(SYS)密码遗忘时, 通过直接操作数据库, 删除该用户, 系统能够自动重建",
						"1.3.50829 增加工作日志的支持 soja.sysmanager.WorkRecordManager",
						"1.3.50906 修正 RandomStrg 产生方法, 去除 getGUID(int) 方法",
						"1.3.50918 修正并发访问出错的Bug",
						"1.3.51001 单位和用户的关系进行修正",
						"1.3.51025 修正显示子单位(getSubOffices)的Bug",
						"1.3.51030 修正菜单的读取方法(soja.sysmanager.Menu*)",
						"1.3.51107 修正读取多单位用户出错的Bug",
						"1.3.51125 增加支持 Properties 类型的配置文件",
						"1.3.60207 允许产生系统Id为空的认证，这时所有信息都从soja读取",
						"1.3.60320 增加 soja.secrity 包, 支持 DES, DS 加密算法",
						"1.3.60322 修正 soja.database.Row, 支持 EL",
						"1.3.60325 修正 SojaProperties, 支持读取 XML 的 Attribute",
						"1.3.60331 修正 DbTable, 支持 ORACLE 下的分页",
						"1.3.60331 soja.filemanager.upload 组件, 禁止 jsp 上传, 并允许设定其他文件类型",
						"1.3.60411 修正 DbStatement 操作数据库的机制, 延迟到执行语句时产生数据库连接",
						"1.3.60420 数据库连接池支持Apache, Oracle, Resin2 DataSource",
						"1.3.60426 数据库DbStatement 禁止直接访问数据库连接(Connection)",
						"1.3.60508 数据库DbStatement改变成interface, 其实现部分可访问数据库连接",
						"1.3.60516 增加lang.el的支持",
						"1.3.60815 修改认证体系, 引入 Passport"
		};
	}
}
