/*
 * Models a permission as a one-character level code from "1" (most rights) to "5" (none), plus an
 * optional special-permission string. Names and digits are reduced to that code by transAdvanced,
 * and levels are compared with String.compareTo, which on single digits matches numeric order. Two
 * permissions can be merged into one that keeps the higher level and both special strings.
 * getSpecials parses the special string into a map of names, and equality and hashing look only at
 * the level.
 */
package soja.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类封装了高级权限和特殊权限 <br>
 * 高级权限分为五级,分别是 <br>
 * SYSTEM_RIGHTS:系统管理 权限等级：最高 数值 1 <br>
 * DBA_RIGHTS:数据库管理 数值 2 <br>
 * DATA_RIGHTS:数据维护 数值 3 <br>
 * READ_RIGHTS:只读 数值 4 <br>
 * NONE_RIGHTS:禁止 权限等级：最低 数值 5 <br>
 * <BR>
 * 构造函数的参数为高级权限,默认没有特殊权限 <br>
 * 权限可以包括多个特殊权限字符 <br>
 * 
 */

public class Permission implements java.io.Serializable {

	/**
	 * Each constant goes through transAdvanced, so their levels are "1" to "5" in this order.
	 */
	public static final Permission SYSTEM_RIGHTS = new Permission("SYSTEM_RIGHTS");
	public static final Permission DBA_RIGHTS    = new Permission("DBA_RIGHTS");
	public static final Permission DATA_RIGHTS   = new Permission("DATA_RIGHTS");
	public static final Permission READ_RIGHTS   = new Permission("READ_RIGHTS");
	public static final Permission NONE_RIGHTS   = new Permission("NONE_RIGHTS");
	// 高级权限默认数值为4,即默认只读权限
	private String advancedPermission = "4";
	// 特殊权限默认为null
	private String specialPermission = null;
	// 一个map用于保存specialPermission特殊权限
	Map mSpecials = new HashMap();

	/**
	 * 高级权限的构造函数初始化,默认没有特殊权限
	 * @param pAdvancedPermission 高级权限
	 */
	public Permission( String pAdvancedPermission ) {
		// Any null or unrecognised input becomes "4", the read-only level.
		advancedPermission = transAdvanced( pAdvancedPermission );
		specialPermission = null;
	}

	/**
	 * 高级权限和特殊权限的构造
	 * @param pAdvancedPermission 高级权限
	 * @param pSpecialPermission 特殊权限
	 */
	public Permission( String pAdvancedPermission, String pSpecialPermission ) {
		advancedPermission = transAdvanced( pAdvancedPermission );
		specialPermission = pSpecialPermission;
	}

	/**
	 * 传入一个高级权限的实体后构造
	 * @param pAdvancedPermission 高级权限
	 * @param pSpecialPermission 特殊权限
	 */
	public Permission( Permission pAdvancedPermission, String pSpecialPermission ) {
		advancedPermission = pAdvancedPermission.getAdvancedValue();
		specialPermission = pSpecialPermission;
	}

	/**
	 * 传入两个权限的实体后构造, 最高权限优先;特殊权限合并 <br>
	 * @param pPermission
	 * @param pPermission2
	 */
	public Permission( Permission pPermission, Permission pPermission2 ) {
		// A null argument counts as level "5", so it can only tie with, never beat, a non-null
		// one.
		String ls_perm1 = NONE_RIGHTS.getAdvancedValue();
		String ls_perm2 = NONE_RIGHTS.getAdvancedValue();
		if (pPermission != null) {
			ls_perm1 = pPermission.getAdvancedValue().trim();
		}
		if ( pPermission2 != null) {
			ls_perm2 = pPermission2.getAdvancedValue().trim();
		}
		String ls_NewPermission;
		// 数值越小权限越高
		if (ls_perm1.compareTo(ls_perm2) < 0) {
			ls_NewPermission = ls_perm1;
		} else {
			ls_NewPermission = ls_perm2;
		}
		advancedPermission = ls_NewPermission;
		if (pPermission == null) {
			specialPermission = (pPermission2 == null) ? null : pPermission2.specialPermission;
		} else if (pPermission2 == null) {
			specialPermission = pPermission.specialPermission;
		} else {
			// The two special strings are joined end to end, e.g. "[a]" and "[b]" become "[a][b]".
			specialPermission = pPermission.specialPermission + pPermission2.specialPermission;
		}

	}

	/**
	 * 转换为高级权限的代码
	 */
	private String transAdvanced(String pAdvancedPermission) {
		String ls_AdvancedPermission = pAdvancedPermission;
		if (ls_AdvancedPermission == null) {
			ls_AdvancedPermission = "4";
		} else {
			ls_AdvancedPermission = ls_AdvancedPermission.trim();
		}
		// Digits must match exactly, while names are matched ignoring case after trimming, e.g. "
		// dba_rights " becomes "2".
		if (ls_AdvancedPermission.equals("1") || ls_AdvancedPermission.equalsIgnoreCase("SYSTEM_RIGHTS")) {
			ls_AdvancedPermission = "1";
		} else if (ls_AdvancedPermission.equals("2") || ls_AdvancedPermission.equalsIgnoreCase("DBA_RIGHTS")) {
			ls_AdvancedPermission = "2";
		} else if (ls_AdvancedPermission.equals("3") || ls_AdvancedPermission.equalsIgnoreCase("DATA_RIGHTS")) {
			ls_AdvancedPermission = "3";
		} else if (ls_AdvancedPermission.equals("4") || ls_AdvancedPermission.equalsIgnoreCase("READ_RIGHTS")) {
			ls_AdvancedPermission = "4";
		} else if (ls_AdvancedPermission.equals("5") || ls_AdvancedPermission.equalsIgnoreCase("NONE_RIGHTS")) {
			ls_AdvancedPermission = "5";
		} else {
			ls_AdvancedPermission = "4";
		}
		return ls_AdvancedPermission;
	}

	/**
	 * 返回一个只有高级权限的实体
	 */
	public Permission getAdvanced() {
		// The new instance carries only the level; special permissions are dropped.
		return new Permission(advancedPermission);
	}

	/**
	 * 返回高级权限的状态码
	 */
	public String getAdvancedValue() {
		return advancedPermission;
	}

	/**
	 * 返回高级权限的名称
	 */
	public String getAdvancedName() {
		return advancedPermission.equals("1")?"系统管理权限":
			   advancedPermission.equals("2")?"数据库管理权限":
			   advancedPermission.equals("3")?"数据维护权限":
			   advancedPermission.equals("4")?"只读权限":
			   advancedPermission.equals("5")?"禁止权限":"未知权限";

	}

	/**
	 * 高级权限的比较,返回比较结果.
	 */
	public boolean hasAdvanced(Permission pAdvancedPermission) {
		// A null requirement counts as met.
		if (pAdvancedPermission == null) {
			return true;
		}

		// True when this level is equal or higher, e.g. "1" against "3" compares negative, so
		// true.
		return advancedPermission.compareTo(pAdvancedPermission.getAdvancedValue()) <= 0;
	}

	/**
	 * 设置高级权限
	 */
	public Permission setAdvanced(String pAdvancedPermission) {
		String ls_AdvancedPermission = pAdvancedPermission;
		if (ls_AdvancedPermission == null) {
			// Here null means the "5" level, unlike the constructors, where null means "4".
			ls_AdvancedPermission = "NONE_RIGHTS";
		}
		// A temporary Permission is built only to reuse transAdvanced on the input.
		advancedPermission = new Permission(ls_AdvancedPermission).getAdvancedValue();
		return Permission.this;
	}

	/**
	 * 返回特殊权限
	 */
	public String getSpecial() {
		return specialPermission;
	}

	/**
	 * 将特殊权限解析后以map返回
	 */
	public Map getSpecials() {
		// The map is rebuilt on every call, so earlier results are not updated by later setSpecial
		// calls.
		mSpecials = new HashMap();
		if (StringUtils.isEmpty(specialPermission)) {
			return mSpecials;
		}

		// Each piece from splitting at "]" is keyed by its text after "[" when it has one,
		// otherwise by itself, and every key maps to Boolean.TRUE.
		String[] specials = StringUtils.split(specialPermission, "]");
		for (int i = 0; i < specials.length; i++) {
			if (StringUtils.contains(specials[i], "[")) {
				mSpecials.put(StringUtils.after(specials[i], "["), Boolean.TRUE);
			} else {
				mSpecials.put(specials[i], Boolean.TRUE);
			}
		}
		return mSpecials;
	}

	/**
	 * 设置特殊权限
	 */
	public Permission setSpecial(String pSpecialPermission) {
		specialPermission = pSpecialPermission;
		return Permission.this;
	}

	/**
	 * Compares levels only; two permissions with different special strings are equal if their
	 * levels match.
	 */
	public boolean equals(Permission pPermission) {
		if (pPermission == null) {
			return false;
		}
		return StringUtils.equals(getAdvancedValue(), pPermission.getAdvancedValue());
	}

	@Override
	public int hashCode() {
		// Uses the level alone, matching what equals compares.
		return getAdvancedValue().hashCode();
	}

}
