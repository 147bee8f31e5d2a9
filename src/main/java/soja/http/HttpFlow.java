/*
 * Keeps per-flow data in the HTTP session so several JSPs and servlets can share it across
 * requests. A GUID flow id travels between pages as a request attribute or as the "_HttpFlowId"
 * hidden field, and it names a session attribute holding a Map of values. Keys may be prefixed
 * with a step name, as "step.key", to keep stages apart. Every write refreshes a "_ValidTime"
 * entry in that Map to now plus validTime; this marks the attribute as a flow Map and lets
 * clearInvalidHttpFlows drop stale ones. Dotted keys such as "user.userId" read or write a
 * property of a stored object through ReflectUtils.
 */
package soja.http;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import soja.base.DateUtils;
import soja.base.RandomStrg;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.tools.ReflectUtils;

/**
 * WEB应用时的流程管理器
 * 当需要在多个JSP及Servlet之间共享数据时，用本类进行管理
 */
public class HttpFlow {
    /**
     * In seconds: 30 × 60 = 1800, added to the current time by getDateBySeconds on every write.
     */
    private static long validTime = 30L * 60L;  //默认在Session中存活的时间为30分钟

    /**
     * 得到HttpFlowName(为取得一个Session中唯一的属性名称)
     * @param request Http请求对象
     * @return
     */
    public static String getHttpFlowName(HttpServletRequest request){
        // A fixed name whatever the request; it serves as the request attribute, the request
        // parameter and the hidden field name alike.
        return "_HttpFlowId";
    }

    /**
     * 得到HttpFlowStep(为实现对Session数据的分段管理)
     * @param request Http请求
     * @return
     */
    public static String getHttpFlowStep(HttpServletRequest request){
        return "_HttpFlowStep";
    }

    /**
     * 当前的流程ID
     * @param request Http请求
     * @return 流程ID
     */
    public static String getHttpFlowId(HttpServletRequest request){
        // A request attribute, set by createHttpFlowId earlier in the same request, wins. A
        // submitted parameter is kept only if the session already holds a flow Map under that id;
        // otherwise null is returned, so a submitted id can never name some other session
        // attribute.
        String ls_HttpFlowId = (String)request.getAttribute(getHttpFlowName(request));
        if (StringUtils.isEmpty(ls_HttpFlowId)){
            ls_HttpFlowId = request.getParameter(getHttpFlowName(request));
            if (!StringUtils.isEmpty(ls_HttpFlowId) && !isHttpFlow(request, ls_HttpFlowId))
                ls_HttpFlowId = null;
        }
        return ls_HttpFlowId;
    }

    /**
     * 判断Session中该名称的属性是否为HttpFlow的流程数据
     */
    private static boolean isHttpFlow(HttpServletRequest request, String httpFlowId){
        // getSession(false) avoids creating a session just to check an id.
        HttpSession session = request.getSession(false);
        if (session == null)
            return false;
        Object lo_Value = session.getAttribute(httpFlowId);
        // "_ValidTime" is written by every setValueOnHttpFlow call, so only Maps created there
        // qualify.
        return (lo_Value instanceof Map) && ((Map) lo_Value).containsKey("_ValidTime");
    }

    /**
     * 获取HttpFlow表单
     * @param request Http请求
     * @return
     */
    public static String getHttpFlowInput(HttpServletRequest request){
        String ls_HttpFlowId = createHttpFlowId(request);
        // Calls createHttpFlowId, so rendering the field also fixes the id for the rest of this
        // request.
        return "<input type=\"hidden\" name=\""+getHttpFlowName(request)+"\" "+" value=\""+escapeHtml(ls_HttpFlowId)+"\">";
    }

    /**
     * 对HTML属性值中的特殊字符进行转义(流程ID可能来自请求参数)
     */
    private static String escapeHtml(String value){
        if (value == null)
            return "null";
        // "&" is replaced first so the entities added after it are not escaped again.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * 获取HttpFlowStep表单
     * @param request Http请求
     * @param step HttpFlow处理步骤
     * @return
     */
    public static String getHttpFlowStepInput(HttpServletRequest request, String step){
        return "<input type=\"hidden\" name=\""+getHttpFlowStep(request)+"\" "+" value=\""+step+"\">";
    }

    /**
     * 如果还没有HttpFlowId，则创建HttpFlowId并放置到Request中
     * @param request Http请求
     * @return 返回HttpFlowId
     */
    public static String createHttpFlowId(HttpServletRequest request){
        // Reuses a valid id or makes a new GUID, and always stores it as a request attribute, so
        // later calls in the same request get the same id without checking the session again.
        String ls_HttpFlowId = getHttpFlowId(request);
        if (StringUtils.isEmpty(ls_HttpFlowId)){
            ls_HttpFlowId = RandomStrg.getGUID();
        }
        request.setAttribute(getHttpFlowName(request),ls_HttpFlowId);
        return ls_HttpFlowId;
    }

    public static void clearHttpFlowId(HttpServletRequest request){
        String ls_HttpFlowId = getHttpFlowId(request);
        if (!StringUtils.isEmpty(ls_HttpFlowId)) {
            // Removes the request attribute and every session attribute whose name starts with the
            // id, which includes the flow Map stored under exactly the id.
            request.removeAttribute(getHttpFlowName(request));

            HttpSession session = request.getSession();

            Enumeration enumAttribute = session.getAttributeNames();
            while (enumAttribute.hasMoreElements()) {
                String ls_Name = (String) enumAttribute.nextElement();
                if (StringUtils.startsWith(ls_Name, ls_HttpFlowId)) {
                    session.removeAttribute(ls_Name);
                }
            }
        }
    }

    /**
     * 清除所有已经失效的Http流程
     * @param request
     */
    public static void clearInvalidHttpFlows(HttpServletRequest request){
        // Only Maps carrying a Date under "_ValidTime" are candidates. Once the current time is
        // after that date, the Map is removed along with any attribute named id + ".validTime".
        HttpSession session = request.getSession();

        Enumeration enumAttribute = session.getAttributeNames();
        while (enumAttribute.hasMoreElements()){
            String ls_Name = (String) enumAttribute.nextElement();
            Object lo_Value = session.getAttribute(ls_Name);
            Object lo_ValidTime = (lo_Value instanceof Map) ? ((Map) lo_Value).get("_ValidTime") : null;
            if ( (lo_ValidTime != null)&(lo_ValidTime instanceof Date) ){
                if (DateUtils.getTodayForUtilDate().after((Date)lo_ValidTime)){
                    session.removeAttribute(ls_Name);
                    session.removeAttribute(ls_Name+".validTime");
                }
            }
        }
    }
    
    /**
     *  HttpFlow的流程数据在同一Session中通过一个Map对象进行管理<p>
     *  页面在结束前，应该调用setValuesOnHttpFlow方法防止Map失效
     *  引发错误.<p>
     *  应尽量只处理基础数据类型。
     *  @param request Http请求
     *  @param keyName 键值，如：user.userId。当不带"."时，可以获取各类对象
     *  @return 属性值
     */
    public static Object getValueOnHttpFlow(HttpServletRequest request,String keyName){
        return getValueOnHttpFlow(request, null, keyName);
    }

    /**
     *  HttpFlow的流程数据在同一Session中通过一个Map对象进行管理<p>
     *  页面在结束前，应该调用setValuesOnHttpFlow方法防止Map失效
     *  引发错误.<p>
     *  应尽量只处理基础数据类型。
     *  @param request Http请求
     *  @param step 流程步骤
     *  @param keyName 键值，如：user.userId。当不带"."时，可以获取各类对象
     *  @return 属性值
     */
    public static Object getValueOnHttpFlow(HttpServletRequest request, String step, String keyName){
        // Reading goes through getSession(), which creates a session if none exists, and creates a
        // flow id if none is valid. So even a read leaves an id on the request, but it never
        // extends "_ValidTime".
        HttpSession session = request.getSession();

        String ls_ObjectName = StringUtils.before(keyName,".");
        String ls_PropertyName = StringUtils.after(keyName,".");

        String ls_HttpFlowId = getHttpFlowId(request);
        if (StringUtils.isEmpty(ls_HttpFlowId))
            ls_HttpFlowId = createHttpFlowId(request);
        
        Map lm_Value = (Map) session.getAttribute(ls_HttpFlowId);
        Object lo_Object;

        if (lm_Value == null)
            lo_Object = null;
        else {
            // A non-null step prefixes the key, so step "s1" and key "user" look up "s1.user". An
            // empty step gives ".user", and a null step uses the bare name.
            lo_Object = lm_Value.get((step == null ? "" : step+".") + ls_ObjectName);
        }

        // Without a dot, the stored object is returned itself; with one, such as "user.userId",
        // ReflectUtils reads that property from the stored "user" object.
        return StringUtils.isEmpty(ls_PropertyName)?lo_Object:ReflectUtils.getValue(lo_Object,ls_PropertyName);
    }

    /**
     * 返回流程中所有的参数值
     * @param request Http请求
     * @param step 流程步骤
     * @return 参数值
     */
    @SuppressWarnings("unchecked")
	public static Map<String,Object> getValuesOnHttpFlow(HttpServletRequest request, String step){
        HttpSession session = request.getSession();

        String ls_HttpFlowId = getHttpFlowId(request);
        if (StringUtils.isEmpty(ls_HttpFlowId))
            ls_HttpFlowId = createHttpFlowId(request);

        // Returns a new Map, so adding or removing keys in it leaves the session untouched, though
        // the values are the same objects.
        Map<String, Object> lm_Value = (Map<String, Object>) session.getAttribute(ls_HttpFlowId);

        Map<String,Object> lm_Values = new HashMap<String,Object>();

        if (lm_Value == null)
            return lm_Values;
        else{
            Iterator<String> lit_Names = lm_Value.keySet().iterator();
            while (lit_Names.hasNext()){
                String ls_Name = lit_Names.next();
                // A null step returns every entry, including "_ValidTime". A non-empty step keeps
                // only entries prefixed step + "." and strips the prefix, so "s1.name" becomes
                // "name". An empty step returns an empty Map.
                if ( (step == null) || ( (!StringUtils.isEmpty(step)) && StringUtils.startsWith(ls_Name, step+".")) ){
                    String ls_NewName = ls_Name;
                    if (step!=null)
                        ls_NewName = StringUtils.after(ls_Name, step+".");
                    lm_Values.put(ls_NewName,lm_Value.get(ls_Name));
                }
            }
        }
        return lm_Values;
    }

    /**
     * Same dotted-key read as getValueOnHttpFlow, but taken directly from session attributes, with
     * no flow id or step.
     */
    public static Object getValue(HttpSession session,String keyName){

        String ls_ObjectName = StringUtils.before(keyName,".");
        String ls_PropertyName = StringUtils.after(keyName,".");

        Object lo_Object = session.getAttribute(ls_ObjectName);

        return StringUtils.isEmpty(ls_PropertyName)?lo_Object:ReflectUtils.getValue(lo_Object,ls_PropertyName);
    }

    /**
     * Same dotted-key read, taken from request attributes instead.
     */
    public static Object getValue(HttpServletRequest request,String keyName){
        String ls_ObjectName = StringUtils.before(keyName,".");
        String ls_PropertyName = StringUtils.after(keyName,".");

        Object lo_Object = request.getAttribute(ls_ObjectName);

        return StringUtils.isEmpty(ls_PropertyName)?lo_Object:ReflectUtils.getValue(lo_Object,ls_PropertyName);
    }

    /**
     * 设置流的属性值,直接从请求对象中获取参数
     * @param request Http请求对象
     */
    public static void setValuesOnHttpFlow(HttpServletRequest request){
        setValuesOnHttpFlow(request, null);
    }

    /**
     * 设置流的属性值,直接从请求对象中获取参数
     * @param request Http请求对象
     * @param step Http流程
     */
    public static void setValuesOnHttpFlow(HttpServletRequest request, String step){
        // Stores every request parameter, including the submitted "_HttpFlowId" and
        // "_HttpFlowStep" fields. getParameter keeps only the first value of a multi-valued
        // parameter.
        Enumeration enumName = request.getParameterNames();
        while (enumName.hasMoreElements()){
            String keyName = (String) enumName.nextElement();
            setValueOnHttpFlow(request, step, keyName, request.getParameter(keyName));
        }
    }

    /**
     * 设置流的属性值,直接从请求对象中取值
     * @param request Http请求对象
     * @param keyNames 请求参数名称数组
     */
    public static void setValuesOnHttpFlow(HttpServletRequest request,String step,String[] keyNames){
        // A name missing from the request stores null, replacing any earlier value.
        for (int i=0;i<keyNames.length;i++){
            setValueOnHttpFlow(request, step, keyNames[i], request.getParameter(keyNames[i]));
        }
    }

    /**
     * 设置流的属性值
     * @param request Http请求对象
     * @param keyName 键值，如：user.userId
     * @param value 对应于键值的对象
     */
    public static void setValueOnHttpFlow(HttpServletRequest request,String keyName,Object value){
        setValueOnHttpFlow(request, null, keyName, value);    
    }

    /**
     * 设置流的属性值
     * @param request Http请求对象
     * @param step Http流程
     * @param keyName 键值，如：user.userId
     * @param value 对应于键值的对象
     */
    public static void setValueOnHttpFlow(HttpServletRequest request,String step,String keyName,Object value){
        HttpSession session = request.getSession();

        String ls_ObjectName = StringUtils.before(keyName,".");
        String ls_PropertyName = StringUtils.after(keyName,".");

        String ls_HttpFlowId = getHttpFlowId(request);
        if (StringUtils.isEmpty(ls_HttpFlowId))
            ls_HttpFlowId = createHttpFlowId(request);

        // Every write creates the flow Map if it is missing and pushes "_ValidTime" to now plus
        // validTime, so a flow lives as long as it keeps being written.
        Map<String, Object> lm_Value = (Map<String, Object>) session.getAttribute(ls_HttpFlowId);
        if (lm_Value==null){
            lm_Value = new HashMap<String, Object>();
            session.setAttribute(ls_HttpFlowId, lm_Value);
        }

        Date ld_ValidTime = DateUtils.getDateBySeconds(DateUtils.getTodayForUtilDate(), validTime);
        lm_Value.put("_ValidTime",ld_ValidTime);

        String ls_AttributeName = (step == null ? "" : step+".") + ls_ObjectName;
        Object lo_Object = lm_Value.get(ls_AttributeName);

        // A plain key replaces the entry. A dotted key such as "user.userId" sets a property on
        // the object already stored under "user" and leaves the entry itself in place.
        if (StringUtils.isEmpty(ls_PropertyName))
            lm_Value.put(ls_AttributeName, value);
        else
            ReflectUtils.setValue(lo_Object,ls_PropertyName,value);
    }

    /**
     * Only dotted keys have any effect; a plain key never replaces the session attribute.
     */
    public static void setValue(HttpSession session,String keyName,Object value){
        String ls_ObjectName = StringUtils.before(keyName,".");
        String ls_PropertyName = StringUtils.after(keyName,".");

        Object lo_Object = session.getAttribute(ls_ObjectName);

        if (!StringUtils.isEmpty(ls_PropertyName))
            ReflectUtils.setValue(lo_Object, ls_PropertyName, value);
    }
    
    /**
     * As with the session version, a plain key changes nothing here.
     */
    public static void setValue(HttpServletRequest request,String keyName,Object value){
        String ls_ObjectName = StringUtils.before(keyName,".");
        String ls_PropertyName = StringUtils.after(keyName,".");

        Object lo_Object = request.getAttribute(ls_ObjectName);

        if (!StringUtils.isEmpty(ls_PropertyName))
            ReflectUtils.setValue(lo_Object, ls_PropertyName, value);
    }

    /**
     * 将HttpFlow中的参数移动到Request中
     * @param request Http请求对象
     */
    public static void moveToRequest(HttpServletRequest request){
        // Copies every flow entry into request attributes under the same names, including
        // "_ValidTime" and keys with their step prefix. The session Map is left intact.
        String ls_HttpFlowId = getHttpFlowId(request);
        if (!StringUtils.isEmpty(ls_HttpFlowId)){
            Map lm_HttpFlowValues = getValuesOnHttpFlow(request,null);
            if (lm_HttpFlowValues != null) {
                Iterator lit_Name = lm_HttpFlowValues.keySet().iterator();

                while (lit_Name.hasNext()) {
                    String ls_Key = (String) lit_Name.next();
                    SojaLog.log(SojaLevel.FINEST,"[HttpFlow] "+ls_Key+" Move From Session To Rquest");
                    request.setAttribute(ls_Key, lm_HttpFlowValues.get(ls_Key));
                }
            }
        }
    }
}
