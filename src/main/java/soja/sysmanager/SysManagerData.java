/*
 * Expands delimited placeholders in a query or text template into values for the logged-in user,
 * taken from an Authorization and an HTTP request. The public refreshData reads the user's office,
 * its sub-offices and its chain of parent offices once, caches them in fields, and on every call
 * substitutes fixed placeholders for office, office-and-subs, related offices and user. List
 * placeholders go through replaceList, which can split long lists into OR-joined copies of a
 * <repeat> block. Any placeholder still left is then resolved from session attributes or request
 * parameters.
 */
package soja.sysmanager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import soja.base.DeadCycle;
import soja.base.ParamUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;

public class SysManagerData
{
  private String ls_OfficeId = null;
  private String ls_OfficeName = null;
  private String ls_OfficeCode = null;
  private List ll_SubOfficesCode = new ArrayList();
  private List ll_SubOfficesId = new ArrayList();
  private List ll_OfficeAndSubsCode = new ArrayList();
  private List ll_OfficeAndSubsId = new ArrayList();
  private List ll_RelativeOfficesCode = new ArrayList();
  private List ll_RelativeOfficesId = new ArrayList();
  private String ls_OfficeParentCode = null;
  private String ls_OfficeParentId = null;
  private String ls_UserId = null;
  private String ls_UserName = null;

  public SysManagerData()
  {
  }

  /**
   辅助方法 : 刷新出数据视图
   @param baseString 原始串, 如: NO@@单位@@
   */
  public String refreshData(String baseString, Authorization authorization,
      HttpServletRequest request)
  {
    // Uses "@@" as both the left and the right delimiter.
    return refreshData(baseString , authorization , request , "@@" , "@@");
  }

  public String refreshData(String baseString,
                            Authorization authorization,
                            HttpServletRequest request,
                            String psLeftSperator ,
                            String psRightSperator)
  {
    // Returns at once when no left delimiter is present, so no authorization data is read.
    if (StringUtils.indexOf(baseString , psLeftSperator) < 0)
    {
      return baseString;
    }

    //  取出 baseString 结果集的各下属机构及己方机构等
    //  因此是一个费时的过程, 只做一次
    if (ls_OfficeId == null && authorization != null)
    {
      try
      {
        Office myOffice = authorization.getUser().getOffice();
        ls_OfficeId = myOffice.getOfficeId();
        ls_OfficeName = myOffice.getOfficeName();
        ls_OfficeCode = myOffice.getOfficeCode();

        List ll_Officelist = myOffice.getSubOffices();
        // Each sub-office is stored wrapped in brackets, so codes 01 and 02 become "[01]" and
        // "[02]".
        ll_SubOfficesCode = new ArrayList();
        ll_SubOfficesId = new ArrayList();
        for (int i = 0; i < ll_Officelist.size(); i++)
        {
          Office lp_OfficeInfo = (Office) ll_Officelist.get(i);
          ll_SubOfficesCode.add("[" + lp_OfficeInfo.getOfficeCode() + "]");
          ll_SubOfficesId.add("[" + lp_OfficeInfo.getOfficeId() + "]");
        }
        Office loffice_Parent = authorization.getUser().getOffice().
            getOfficeParent();
        // Walks up the parent chain and concatenates it into one string: parent A with grandparent
        // B gives "[A][B]".
        while (loffice_Parent != null)
        {
          ls_OfficeParentCode = StringUtils.nullToString(
              ls_OfficeParentCode) + "[" +
              loffice_Parent.getOfficeCode() + "]";
          ls_OfficeParentId = StringUtils.nullToString(ls_OfficeParentId) +
              "[" + loffice_Parent.getOfficeId() + "]";
          loffice_Parent = loffice_Parent.getOfficeParent();
        }

        ls_UserId = authorization.getUser().getUserId();
        ls_UserName = authorization.getUser().getUserName();
      }
      catch (Exception e)
      {
        SojaLog.log(SojaLevel.WARNING, "DataView.refreshData", e);
      }
    }

    // Bracketed copies of the own code and id are kept apart from the raw fields, which the
    // single-value placeholders use unbracketed.
    String ls_OfficeCodeTemp = null;
    if (!StringUtils.isEmpty(ls_OfficeCode))
    {
      ls_OfficeCodeTemp = "[" + ls_OfficeCode + "]";
    }
    String ls_OfficeIdTemp = null;
    if (!StringUtils.isEmpty(ls_OfficeId))
    {
      ls_OfficeIdTemp = "[" + ls_OfficeId + "]";
    }

    //单位代码-------just like "@@单位@@"
    baseString = StringUtils.replace(baseString , psLeftSperator + "单位" + psRightSperator, StringUtils.nullToString(ls_OfficeCode));
    //单位Id
    baseString = StringUtils.replace(baseString , psLeftSperator + "单位ID" + psRightSperator, StringUtils.nullToString(ls_OfficeId));
    //单位名称
    baseString = StringUtils.replace(baseString , psLeftSperator + "单位名称" + psRightSperator, StringUtils.nullToString(ls_OfficeName));

    //子单位-------just like "@@子单位@@"
    baseString = replaceList(baseString , psLeftSperator + "子单位" + psRightSperator, ll_SubOfficesCode);

    //子单位Id-------just like "@@子单位ID@@"
    baseString = replaceList(baseString , psLeftSperator + "子单位ID" + psRightSperator, ll_SubOfficesId);

    //单位及子单位-------just like "@@单位及子单位@@"
    ll_OfficeAndSubsCode = new ArrayList();
    // The combined lists are rebuilt from the cached pieces on every call, with the own office
    // added after its sub-offices.
    ll_OfficeAndSubsCode.addAll(ll_SubOfficesCode);
    ll_OfficeAndSubsCode.add(ls_OfficeCodeTemp);
    baseString = replaceList(baseString , psLeftSperator + "单位及子单位" + psRightSperator, ll_OfficeAndSubsCode);

    //单位及子单位Id-------just like "@@单位及子单位ID@@"
    ll_OfficeAndSubsId = new ArrayList();
    ll_OfficeAndSubsId.addAll(ll_SubOfficesId);
    ll_OfficeAndSubsId.add(ls_OfficeIdTemp);
    baseString = replaceList(baseString , psLeftSperator + "单位及子单位ID" + psRightSperator, ll_OfficeAndSubsId);

    //相关单位（单位及下属单位， 及其上级单位）
    ll_RelativeOfficesCode = new ArrayList();
    ll_RelativeOfficesCode.addAll(ll_OfficeAndSubsCode);
    // The whole parent chain is added as a single list entry, so replaceList counts it as one item
    // when splitting into groups of 20.
    if (ls_OfficeParentCode != null)
    {
      ll_RelativeOfficesCode.add(ls_OfficeParentCode);
    }
    baseString = replaceList(baseString , psLeftSperator + "相关单位" + psRightSperator, ll_RelativeOfficesCode);
    //相关单位Id（单位及下属单位， 及其上级单位）
    ll_RelativeOfficesId = new ArrayList();
    ll_RelativeOfficesId.addAll(ll_OfficeAndSubsId);
    if (ls_OfficeParentId != null)
    {
      ll_RelativeOfficesId.add(ls_OfficeParentId);
    }
    baseString = replaceList(baseString , psLeftSperator + "相关单位ID" + psRightSperator, ll_RelativeOfficesId);

    //登陆操作员
    baseString = StringUtils.replace(baseString , psLeftSperator + "操作员" + psRightSperator, StringUtils.nullToString(ls_UserId));
    //登陆操作员
    baseString = StringUtils.replaceIgnoreCase(baseString , psLeftSperator + "用户Id" + psRightSperator, StringUtils.nullToString(ls_UserId));
    //登陆操作员
    baseString = StringUtils.replace(baseString , psLeftSperator + "用户名称" + psRightSperator, StringUtils.nullToString(ls_UserName));

    //从httpRequest中提取变量
    if (request != null)
    {
      // Passing true creates a session when the request has none.
      HttpSession session = request.getSession(true);
      String ls_ParamName = null;
      try
      {
        String ls_ParamValue = null;
        // Each pass hands deadCycle a string made from the current template, name and value.
        DeadCycle deadCycle = new DeadCycle();
        while(true)
        {
          deadCycle.remove("baseString=" + baseString + ",ls_ParamName=" + ls_ParamName + ",ls_ParamValue=" + ls_ParamValue);

          // Takes the first name still enclosed by the delimiters; null means none remain and the
          // loop stops.
          ls_ParamName = StringUtils.substringBySperator(baseString,psLeftSperator,psRightSperator);
          if (ls_ParamName == null)
          {
            break;
          }

          String ls_TempParamName = ls_ParamName;
          // Both the "session." and "request." prefixes are 8 characters long. For example,
          // "@@session.deptId@@" reads session key "deptId", while a name with no prefix is read
          // from the request.
          if (StringUtils.startsWithIgnoreCase(ls_TempParamName,"session."))
          {
            ls_TempParamName=StringUtils.substring(ls_TempParamName,8);
            ls_ParamValue = ParamUtils.getParameter(session,ls_TempParamName);
          }
          else
          {
            if (StringUtils.startsWithIgnoreCase(ls_TempParamName,"request."))
            {
              ls_TempParamName=StringUtils.substring(ls_TempParamName,8);
            }
            ls_ParamValue = ParamUtils.getParameter(request,ls_TempParamName);
          }

          // the value stands inside an SQL string literal, so its single quotes are doubled
          baseString = StringUtils.replace(baseString , psLeftSperator + ls_ParamName + psRightSperator, StringUtils.nullToString(ls_ParamValue).replace("'", "''"));
        }
      }
      catch (Exception e)
      {
        // On failure the template is returned with only the substitutions done so far.
        SojaLog.log(SojaLevel.WARNING, "获取 " + baseString + " 中的参数 " + ls_ParamName + " 的值", e);

      }
    }
    return baseString;
  }

  /**
   辅助方法-将sql语句中的"@@单位及子单位@@"等转换为
   <repeat>单位代码 in (S1,S2,...) [or]</repeat> 的组合,
   每满 20 个则以分句[ OR ] 的形式追加,
   似: <repeat>单位代码 in (S1,S2,...) [or]
   单位代码 in (S21,S22,...)</repeat>

   @return 如果没有标志 <repeat> 则直接将列表拼接后替换.
   */
  private String replaceList(String sql, String replacedStr, List list)
  {
    // Because && binds tighter than ||, the plain path is taken when neither repeat tag is present
    // or the placeholder is absent. It joins the entries with no separator, for example
    // "[01][02]".
    if (StringUtils.indexOf(sql, "<repeat>") < 0 &&
        StringUtils.indexOf(sql, "</repeat>") < 0 ||
        StringUtils.indexOf(sql, replacedStr) < 0
        )
    {
      String ls_NewStr = "";
      for (int i = 0; i < list.size(); i++)
      {
        ls_NewStr += list.get(i);
      }
      return StringUtils.replace(sql, replacedStr, ls_NewStr);
    }

    // Only the text inside the first <repeat> block is used as the template.
    String ls_RepeatStr = StringUtils.substringBySperator(sql, "<repeat>"
                                                          , "</repeat>");
    String ls_NewStr = "";
    String ls_ListStr = "";

    // 20个单位为一个界限
    for (int i = 0; i <= list.size(); i++)
    {
      if (i < list.size())
      {
        ls_ListStr += list.get(i);
      }

      // A group is closed after every 20th entry, but only if more entries follow, and once more
      // at the end. With 45 entries the groups are 20, 20 and 5; with exactly 20 there is one
      // group; an empty list still yields one copy with an empty replacement.
      if (((i + 1) % 20 == 0 && i + 1 < list.size()) || i == list.size())
      {
        ls_NewStr += StringUtils.replace(ls_RepeatStr
                                         , replacedStr, ls_ListStr);
        if (i == list.size())
        {
          break;
        }
        // 初始化以用作新循环
        ls_ListStr = "";
        // The resulting copies are joined by " OR ", for example "R1 OR R2 OR R3".
        ls_NewStr += " OR ";
      }
    }

    // The whole block, tags included, is replaced by the joined copies in parentheses.
    return StringUtils.replace(sql
                               , "<repeat>" + ls_RepeatStr + "</repeat>"
                               , "(" + ls_NewStr + ")");
  }
}
