/*
 * Creates, reads, deletes and re-parents offices stored in the system database, and grants or
 * withdraws a system's access to them. Office ids are hierarchical: each child id is its parent's
 * id plus two characters, so tree queries here work by prefix match plus an exact length. Methods
 * that query or write open their own connection through DbResource.createSysDbConnection. They
 * either hand that connection to the TableOfficeInfo, TableOfficeSystem or TableUserOffice helpers
 * or run SQL through a DbStatement. Writes then clear the data cache so later reads rebuild
 * DbOffice objects from fresh rows.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.CannotGetConnectionException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.Row;
import soja.lang.cache.DataBuilder;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeAlreadyExistsException;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

public class DbOfficeManager implements OfficeManager {
    /**
     * Property key read by setOfficeParent; when the property is set, its value names a
     * DataBuilder class that is instantiated and run after the move's SQL batch and before commit.
     */
    public final static String CHANGING_PARENT_CLASSKEY = ".config.className.changingParentOffice";
    /**
     * Supplies the current system id via getSystemInfo and is handed to every DbOffice built here;
     * deleteOffice also reaches the OfficeManager through it.
     */
    private SysManagerFactory factory;

    public DbOfficeManager(SysManagerFactory factory) {
        this.factory = factory;
    }

	// 建立单位
    public Office createOffice(String parentOfficeId, String officeCode, String officeName) throws OfficeAlreadyExistsException, UnauthorizedException, OfficeNotFoundException {
        TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableOfficeInfo.setDbConnection(dbConnection);

            // The code check runs first, so a duplicate code is rejected before the parent is
            // looked up or anything is built.
            if (tableOfficeInfo.checkOfficeByCode(officeCode)) {
                throw new OfficeAlreadyExistsException();
            }

            // The result is discarded; the call is made only so that an OfficeNotFoundException
            // for the parent aborts creation. A null parentOfficeId fails with a
            // NullPointerException from toUpperCase.
            getOffice(parentOfficeId);
            Office lo_Office = new DbOffice(parentOfficeId, officeCode, officeName,factory);

            // Cleared after the DbOffice is built so cached OFFICE data does not hide the new
            // office.
            dbConnection.createDbStatement().clearDataCache("OFFICE");
            return lo_Office;
		
		} catch (SQLException ex) {
            throw new UnauthorizedException(ex.getMessage());
        }
    }

	// 读取某用户所属单位
	public Office getOffice(User user) throws OfficeNotFoundException, UnauthorizedException {
		String ls_OfficeId = null;
		try {
			TableUserOffice tableUserOffice = new TableUserOffice();
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableUserOffice.setDbConnection(dbConnection);
			
			List lv_Data = tableUserOffice.getOfficeIds(dbConnection.getSystemId(), user.getUserId());
			// Only the first row is used, so a user linked to several offices gets whichever
			// office the helper returns first; an empty list leaves the id null.
			if (!lv_Data.isEmpty()) ls_OfficeId = ((Row)lv_Data.get(0)).getString("单位ID");
			
			if (ls_OfficeId == null)
				throw new OfficeNotFoundException("没有对应的Office");
			
			return new DbOffice(ls_OfficeId,factory);
			
		} catch (NoSuchColumnException ex) {
			SojaLog.log(SojaLevel.WARNING, "[DbUser] 执行语句出错: 不可知的列类型!", ex);
			throw new UnauthorizedException("不可知的列类型! " + ex.getMessage());
			
		} catch (CannotGetConnectionException ex) {
			throw new UnauthorizedException(ex.getName());
			
		} catch (SQLException ex) {
			SojaLog.log(SojaLevel.WARNING, "[DbUser] 执行语句出错!", ex);
			throw new UnauthorizedException(ex.getMessage());
			
		}
	}

    // 根据单位编号读取单位
    public Office getOffice(String officeId) throws OfficeNotFoundException, UnauthorizedException {
        // Ids are upper-cased and trimmed before lookup, so " 01a " and "01A" reach the same
        // office; a null id throws a NullPointerException.
        String ls_OfficeId = officeId.toUpperCase().trim();
        return new DbOffice(ls_OfficeId,factory);
    }

    // 根据单位代码读取单位
    public Office getOfficeByCode(String officeCode) throws OfficeNotFoundException, UnauthorizedException {
        // Codes are stored upper-cased (TableOfficeInfo.insertOffice/saveOffice)
        String ls_OfficeCode = officeCode.toUpperCase().trim();
        return new DbOffice(null, ls_OfficeCode,factory);
    } 

	// 删除单位
	public void deleteOffice(Office office) throws UnauthorizedException {
		String ls_OfficeId = office.getOfficeId();
		TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
		TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();
		
        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            
            // 检查是否存在用户
            DbStatement dbs = dbConnection.createDbStatement();
            // First guard: any DfcUserOffice row for the office blocks deletion.
            dbs.setPstmt("Select Count(*) From DfcUserOffice Where OfficeId = ?");
            dbs.setString(1, ls_OfficeId);
            DbResultSet rs = dbs.executeDbQuery();
            if (rs.next() && rs.getRow().getInt(1) > 0)
                throw new UnauthorizedException("存在属于该单位的用户!");
				
            // 检查是否子单位
            String ls_Sql = "Select Count(*) From DfcOfficeInfo Where OfficeId Like ? "
				+ " And Length(OfficeId) > "+ls_OfficeId.length();
           	// The statement is passed through the provider's refreshSql before it is prepared, and
           	// the same DbStatement is reused for both counts.
           	ls_Sql = dbs.getDbProvider().refreshSql(ls_Sql);
           	dbs.setPstmt(ls_Sql);
           	dbs.setString(1, ls_OfficeId + "%");
            DbResultSet rs1 = dbs.executeDbQuery();
            if (rs1.next() && rs1.getRow().getInt(1) > 0)
                throw new UnauthorizedException("该单位存在子单位!");
				
			tableOfficeSystem.setDbConnection(dbConnection);
			
			// 撤销系统访问权限
			if (tableOfficeSystem.checkOutside(factory.getSystemInfo().getSystemId(), ls_OfficeId)) {
				factory.getOfficeManager().revokeSystem(office, factory.getSystemInfo().getSystemId());
				
			} else { // 删除单位
				tableOfficeSystem.deleteByOffice(ls_OfficeId);
				
				tableOfficeInfo.setDbConnection(dbConnection);
				tableOfficeInfo.deleteOffice(ls_OfficeId);
				
				dbConnection.createDbStatement().clearDataCache("OFFICE");
			}
            
		}  catch (Exception ex) {
            SojaLog.log(SojaLevel.SEVERE, "deleteOffice: 执行单位(Office)语句出错!", ex);
            throw new UnauthorizedException("内部数据库错误! " + ex.getMessage());
			
        }
	}

	// 设置父单位
	public boolean setOfficeParent(Office office, Office parentOffice, int orderId) throws UnauthorizedException {
		String ls_ClassName = SojaProperties.getProperty(CHANGING_PARENT_CLASSKEY);
		
		DbStatement dbs = null;
        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            dbs = dbConnection.createDbStatement();

			String ls_OldOfficeId = office.getOfficeId();
			// The new id is computed before the transaction starts, as the first free two-digit
			// slot under the new parent at or after orderId (see getNewOfficeId).
			String ls_NewOfficeId = getNewOfficeId(dbs, parentOffice.getOfficeId(), orderId);
			String ls_OldOfficeCode = office.getOfficeCode();
			// The "*" prefix keeps the inserted row's code different from the old row's code while
			// both rows exist. The last statement of the batch restores the original code once the
			// old row is deleted.
			String ls_NewOfficeCode = "*" + office.getOfficeCode();
			String ls_OfficeName = office.getOfficeName();
			String ls_OfficeLevel = String.valueOf(office.getOfficeLevel());
			
			// Autocommit is turned off so the SQL batch and the optional DataBuilder hook commit
			// or roll back together; the finally block turns it back on.
			dbs.setAutoCommit(false);

			// Statement order matters: insert the row under the new id, repoint system, property
			// and user links to it, delete the old row, then restore the code. Values are embedded
			// through quote rather than bound as parameters.
			List ll_Sqls = new ArrayList();
			// 保存新单位id，用于修复单位代码; the name as stored is toString(), getOfficeName() escapes it
      ll_Sqls.add("Insert Into DfcOfficeInfo (officeId, officeCode, officeName) Values('"+quote(ls_NewOfficeId)+"', '"+quote(ls_NewOfficeCode)+"', '"+quote(office.toString())+"')");

			ll_Sqls.add("Update DfcOfficeSystem Set officeId = '"+quote(ls_NewOfficeId)+"'"
				+ " Where officeId = '"+quote(ls_OldOfficeId)+"'");

			ll_Sqls.add("Update DfcOfficeProp Set officeId = '"+quote(ls_NewOfficeId)+"'"
				+ " Where officeId = '"+quote(ls_OldOfficeId)+"'");

			ll_Sqls.add("Update DfcUserOffice Set officeId = '"+quote(ls_NewOfficeId)+"'"
				+ " Where officeId = '"+quote(ls_OldOfficeId)+"'");
				
      ll_Sqls.add("Delete From DfcOfficeInfo Where officeId = '"+quote(ls_OldOfficeId)+"'");
      ll_Sqls.add("Update DfcOfficeInfo Set officeCode = '"+quote(ls_OldOfficeCode)+"' Where officeId = '"+quote(ls_NewOfficeId)+"'");
			
			dbs.executeUpdate(ll_Sqls);
			
			// Runs only when the property is set. The class needs a public no-argument constructor
			// and receives the same connection plus the old and new ids, the code, name and level.
			// A class that is not a DataBuilder raises an UnauthorizedException, which the catch
			// blocks below rewrap as "内部执行错误(...)".
			if (ls_ClassName != null) {
				Object lo_Class = Class.forName(ls_ClassName).newInstance();
				
				Map lm_Parameter = new HashMap();
				lm_Parameter.put("oldOfficeId", ls_OldOfficeId);
				lm_Parameter.put("newOfficeId", ls_NewOfficeId);
				lm_Parameter.put("officeCode", ls_OldOfficeCode);
				lm_Parameter.put("officeName", ls_OfficeName);
				lm_Parameter.put("officeLevel", ls_OfficeLevel);
				if (lo_Class instanceof DataBuilder) {
					DataBuilder db = (DataBuilder)lo_Class;
					db.setDbConnection(dbConnection);
					db.buildData(null, lm_Parameter);
				} else
					throw new UnauthorizedException("类 "+ls_ClassName+" 必须是 DataBuilder 的实例");
				
			}

			// A null key is passed, unlike the "OFFICE" clears elsewhere, because ids change
			// across several tables.
			dbs.commit();
			dbs.clearDataCache(null);

			// The method either returns true or throws; it never returns false.
			return true;

		} catch (ClassNotFoundException ex) {
			throw new UnauthorizedException("内部错误(类类"+ls_ClassName+") 不存在");
			
		} catch (SQLException ex) {
			throw new UnauthorizedException("内部数据库执行错误("+ex.getMessage()+")");
			
		} catch (InstantiationException ex) {
			throw new UnauthorizedException("内部错误(类 "+ls_ClassName+" 无效");
			
		} catch (IllegalAccessException ex) {
			throw new UnauthorizedException("内部错误(类 "+ls_ClassName+" 无效");
			
		} catch (NoSuchColumnException ex) {
			throw new UnauthorizedException("内部数据库执行错误("+ex.getMessage()+")");
			
		} catch (Exception ex) {
			throw new UnauthorizedException("内部执行错误("+ex.getMessage()+")");
			
		} finally {
			// Runs after success as well; once commit has happened, the rollback has nothing left
			// to undo. After a failure it discards the uncommitted batch. Errors here are ignored
			// so they cannot mask the original exception.
			if (dbs != null) {
				try {
					dbs.rollback(); dbs.setAutoCommit(true);
				} catch (Exception ex) {}
			}
			
		}
	}

	// 转义 SQL 字符串中的单引号
	private static String quote(String value) {
		// Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
		// becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	// 给单位分配某系统访问权限
	public boolean assignSystem(Office office, String systemId) throws UnauthorizedException {
		boolean lb_Result = false;
		TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

        try {
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableOfficeSystem.setDbConnection(dbConnection);
			
			// The helper's result is returned as-is. Any exception is only logged, so a failure
			// shows up as false rather than as a thrown UnauthorizedException.
			lb_Result = tableOfficeSystem.insert(systemId, office.getOfficeId());
			
			// USER is cleared along with OFFICE after a change in a system's access to an office.
			dbConnection.createDbStatement().clearDataCache("USER");
			dbConnection.createDbStatement().clearDataCache("OFFICE");
			
		} catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, "出错!", ex);
			
        }
		
		return lb_Result;
    }

	// 撤销某系统对该单位的访问权限
	public boolean revokeSystem(Office office, String systemId) throws UnauthorizedException {
		boolean lb_Result = false;
		TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

        try {
			DbConnection dbConnection = DbResource.createSysDbConnection();
			tableOfficeSystem.setDbConnection(dbConnection);
			
			// Same pattern as assignSystem: exceptions are logged and reported as false.
			lb_Result = tableOfficeSystem.delete(systemId, office.getOfficeId());
			
			dbConnection.createDbStatement().clearDataCache("USER");
			dbConnection.createDbStatement().clearDataCache("OFFICE");
			
		} catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, "出错!", ex);
			
        }
		
		return lb_Result;
    }

    // 读取当前系统的所有单位
    public List getOffices() throws UnauthorizedException {
		List lv_Office = new ArrayList();
        TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
        TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableOfficeInfo.setDbConnection(dbConnection);
            
            Collection lc_OfficeInfo = tableOfficeInfo.getOffices(factory.getSystemInfo().getSystemId());
            tableOfficeSystem.setDbConnection(dbConnection);
            
            Collection lc_OfficeSystem =
				tableOfficeSystem.getOfficesBySystem(factory.getSystemInfo().getSystemId()).getRows();
            
			// Ids are collected first, then each is turned into a DbOffice sharing the same two
			// row collections, so no query is made per office.
			String[] ls_OfficeId = new String[lc_OfficeInfo.size()];
			int i = 0;
            for (Iterator lit_Office = lc_OfficeInfo.iterator(); lit_Office.hasNext();)
				ls_OfficeId[i++] = ((Row)lit_Office.next()).getString("单位ID");
				
            for (int j = 0; j < ls_OfficeId.length; j++) {
				Office lo_Office =
					new DbOffice(ls_OfficeId[j], lc_OfficeInfo, lc_OfficeSystem, factory, true);
				lv_Office.add(lo_Office);
			}
			
        } catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, "出错!", ex);
			
        }
		
        return lv_Office;      
    }

    // 读取指定单位以下的所有单位
    public List getSubOffices(Office office) throws UnauthorizedException {
    	return getSubOffices(office, false);
    }
    // 读取指定单位以下的直接单位
    public List getDirectSubOffices(Office office) throws UnauthorizedException {
    	return getSubOffices(office, true);
    }

    /**
     * Loads this system's office rows for the given office and all office-system rows once, then
     * hands them to the in-memory walk below. Errors are logged and yield an empty list.
     */
    private List getSubOffices(Office office, boolean lb_Direct) throws UnauthorizedException {
		List lv_Office = new ArrayList();
        TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
        TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableOfficeInfo.setDbConnection(dbConnection);
            
            Collection lc_OfficeInfo =
             	tableOfficeInfo.getOffices(factory.getSystemInfo().getSystemId(),
             	                           office.getOfficeId()).getRows();
            
            tableOfficeSystem.setDbConnection(dbConnection);
            Collection lc_OfficeSystems =
				tableOfficeSystem.getOfficesBySystem(factory.getSystemInfo().getSystemId()).getRows();
            
            lv_Office = getSubOffices(office, lc_OfficeInfo, lc_OfficeSystems, lb_Direct);
			
        } catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, "出错!", ex);
			
        }
        
        return lv_Office;        
    }

    /**
     * Walks the preloaded rows depth-first. Direct children are ids that start with the parent id
     * and are exactly two characters longer. For parent "01" with rows 0101, 010101 and 0102, the
     * direct mode gives [0101, 0102] and the full mode gives [0101, 010101, 0102].
     */
    private List getSubOffices(Office office, Collection lc_Offices, Collection lc_OfficeSystems,
                               boolean lb_Direct) throws UnauthorizedException {
		List lv_Office = new ArrayList();
		List lv_SubOfficeIds = new ArrayList();
			
        for (Iterator lit_Offices = lc_Offices.iterator(); lit_Offices.hasNext();) {
			Row row = (Row)lit_Offices.next();
			try {
				String ls_SubOfficeId = row.getString("单位ID");
				// Rows without the id column are skipped silently.
				if (StringUtils.startsWith(ls_SubOfficeId, office.getOfficeId())
					&& StringUtils.length(ls_SubOfficeId) == StringUtils.length(office.getOfficeId())+2)
				lv_SubOfficeIds.add(ls_SubOfficeId);
			} catch (NoSuchColumnException ex) {}
		}
			
		for (Iterator lit_SubOffices = lv_SubOfficeIds.iterator(); lit_SubOffices.hasNext();) {
			String ls_SubOfficeId = (String)lit_SubOffices.next();
			// A child whose DbOffice cannot be built is skipped together with its whole subtree.
			// In full mode each child's descendants follow it immediately.
			try {
				Office lo_Office = new DbOffice(ls_SubOfficeId, lc_Offices, lc_OfficeSystems, factory, true);
				lv_Office.add(lo_Office);
					
				if (!lb_Direct) lv_Office.addAll(getSubOffices(lo_Office, lc_Offices, lc_OfficeSystems, lb_Direct));
					
			} catch (OfficeNotFoundException ex) {}
		}

        return lv_Office;        
    }

    // 读取当前系统以外的具体单位Id的单位
    public Office getOfficeOutside(String officeId) throws OfficeNotFoundException, UnauthorizedException {
        String ls_OfficeId = officeId.toUpperCase().trim();

        TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
        TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableOfficeInfo.setDbConnection(dbConnection);
            
            Collection lc_OfficeInfo =
				tableOfficeInfo.getOffices().getRows();
            
            tableOfficeSystem.setDbConnection(dbConnection);
            Collection lc_OfficeSystem =
				tableOfficeSystem.getOfficesExceptSystem(factory.getSystemInfo().getSystemId()).getRows();               
                
			// Uses all office rows but only office-system rows outside the current system, with
			// the last flag false. Any failure, including OfficeNotFoundException, reaches the
			// caller as UnauthorizedException.
			return new DbOffice(ls_OfficeId, lc_OfficeInfo, lc_OfficeSystem, factory, false);
			
        } catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, "出错!", ex);
			throw new UnauthorizedException(ex.getMessage());
			
        }
    }

    // 读取当前系统以外的所有单位
    public List getOfficesOutside() throws UnauthorizedException {
		List lv_Office = new ArrayList();

        TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
        TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

        try {
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableOfficeInfo.setDbConnection(dbConnection);
            
            Collection lc_OfficeInfo =
				tableOfficeInfo.getOffices().getRows();
            
            tableOfficeSystem.setDbConnection(dbConnection);
            Collection lc_OfficeSystem =
				tableOfficeSystem.getOfficesExceptSystem(factory.getSystemInfo().getSystemId()).getRows();
                              
			// Ids come from the outside office-system rows, not from the office table, and each id
			// found there yields one DbOffice.
			String[] ls_OfficeId = new String[lc_OfficeSystem.size()];
			int i = 0;
            for (Iterator lit_Offices = lc_OfficeSystem.iterator(); lit_Offices.hasNext();) {
				Row lr_Office = (Row)lit_Offices.next();
				ls_OfficeId[i++] = lr_Office.getString("单位Id");
			}

            for (int j = 0; j < ls_OfficeId.length; j++) {
				Office lo_Office =
					new DbOffice(ls_OfficeId[j], lc_OfficeInfo, lc_OfficeSystem, factory, false);
				lv_Office.add(lo_Office);
			}
			
        } catch (Exception ex) {
            SojaLog.log(SojaLevel.WARNING, "出错!", ex);
			throw new UnauthorizedException(ex.getMessage());
			
        }
        
		return lv_Office;      
    } 

	// 计算父单位下可用的新单位编号（父编号 + 两位序号）
	public static String getNewOfficeId(DbStatement dbs, String parentOfficeId,
									    int orderId) throws SQLException, NoSuchColumnException {
		// Candidate id is the parent id plus the last two digits of "00"+orderId. Parent "01" with
		// orderId 3 gives "0103"; only the last two digits survive, so orderId 103 would also give
		// "0103".
		String ls_NewOfficeId = parentOfficeId +
			StringUtils.right("00"+orderId, 2);
			
		// Because the id is a string, ">=" works lexically; with a shared prefix and a two-digit
		// suffix this matches numeric order. Deeper descendants also match the LIKE and are
		// filtered below.
		String ls_Sql = "Select officeId From DfcOfficeInfo "
			+ " Where officeId Like ?"
			+ " And officeId >= ?"
			+ " Order By officeId";
		dbs.setPstmt(ls_Sql);
		dbs.setString(1, parentOfficeId + "%");
		dbs.setString(2, ls_NewOfficeId);
		DbResultSet dbrs = dbs.executeDbQuery();

		while (dbrs.next()) {
			String ls_Id = dbrs.getRow().getString("officeId");
			// Keeps only direct children, i.e. ids exactly two characters longer than the parent.
			if (StringUtils.length(ls_Id) != StringUtils.length(parentOfficeId)+2)
				continue;
			// The suffix must be numeric, or Integer.valueOf throws NumberFormatException.
			// Example: children 0103, 0104 and 0106 with orderId 3 give 3→4 and 4→5, then 6>5
			// stops the loop, so the result is "0105".
			int li_Order = Integer.valueOf(StringUtils.right(ls_Id,2)).intValue();
			if (li_Order == orderId) orderId++;
			if (li_Order > orderId) break;
		}
			
		return parentOfficeId +
			StringUtils.right("00"+orderId, 2);
	}
}
