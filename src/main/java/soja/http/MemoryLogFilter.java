/*
 * Servlet filter that appends one line per matching request to a memory log file, recording JVM
 * memory figures together with request details. On the first request it resolves the file path and
 * writes a header with the start time and runtime sizes. Each later request that passes canLog
 * fills a map of values, renders it through the configured EL-style template and appends the
 * result, then always continues the chain. init must run first, because it sets the template and
 * the include and exclude lists that doFilter and canLog read.
 */
package soja.http;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import soja.base.DateUtils;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.tools.ReflectUtils;

/**
 * 内存日志过滤器
 *
 */
public class MemoryLogFilter implements Filter {
    
    /** 日志文件名称 */
    private String logFile = null;
    
    /** 包括URI */
    private String[] contains = null;
    
    /** 排除URI */
    private String[] except = null;
    
    /** 日志内容格式 */
    private String format = null;
    
    /**
     * Lock used only to make the one-time file setup and header write happen once.
     */
    private Object oLogFile = new Object();

    /**
     * Nothing needs releasing, because the file is opened and closed for each write.
     */
    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest hRequest = (HttpServletRequest) request;
        
        // 创建日志文件
        if (logFile == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // writing the header again.
            synchronized (oLogFile) {
                // 创建日志文件
                if (logFile == null) {
                    // The file is opened in append mode, so each server start adds a new "#"
                    // header block after the earlier entries.
                    logFile = SojaProperties.getFileNameWithPath("sojaMemory.txt");
                    PrintWriter pw = new PrintWriter(new FileWriter(logFile, true), true);
                    pw.println("# Web Server Start [" + DateUtils.formatDate("yyyy-MM-dd HH:mm:ss") + "]");
                    pw.println("# totalMemory=" + Runtime.getRuntime().totalMemory());
                    pw.println("# maxMemory=" + Runtime.getRuntime().maxMemory());
                    pw.println("# freeMemory=" + Runtime.getRuntime().freeMemory());
                    pw.println("# availableProcessors=" + Runtime.getRuntime().availableProcessors());
                    pw.close();
                }
            }
        }
        
        // 是否可以记录URI
        String ls_Uri = hRequest.getRequestURI().toString();
        // Logging happens before chain.doFilter, so the memory figures show the state before this
        // request is processed.
        if (canLog(ls_Uri)) {
            // 初始化EL变量
            Map properties = new HashMap();
            // Memory values are in bytes, as Runtime reports them. Each map key is a name the
            // format template can reference, such as ${freeMemory}.
            properties.put("totalMemory", new Long(Runtime.getRuntime().totalMemory()));
            properties.put("maxMemory", new Long(Runtime.getRuntime().maxMemory()));
            properties.put("freeMemory", new Long(Runtime.getRuntime().freeMemory()));
            properties.put("availableProcessors", new Integer(Runtime.getRuntime().availableProcessors()));
            properties.put("date", DateUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
            properties.put("url", hRequest.getRequestURL().toString());
            properties.put("uri", ls_Uri);
            properties.put("query", hRequest.getQueryString());
            properties.put("remoteAddr", hRequest.getRemoteAddr());
            properties.put("remoteHost", hRequest.getRemoteHost());
            properties.put("remoteUser", hRequest.getRemoteUser());
            properties.put("pathInfo", hRequest.getPathInfo());
            properties.put("protocol", hRequest.getProtocol());
            // Records the session id the client sent, without creating a session.
            properties.put("sessionId", hRequest.getRequestedSessionId());
            properties.put("scheme", hRequest.getScheme());
            properties.put("serverName", hRequest.getServerName());
            properties.put("servletPath", hRequest.getServletPath());
            properties.put("serverPort", new Integer(hRequest.getServerPort()));
            
            // 格式化Log字符
            PrintWriter pw = new PrintWriter(new FileWriter(logFile, true), true);
            // Renders the template against the map, for example
            // "${date},${freeMemory},${url}${query}". The file is then opened, appended to and
            // closed for this single line.
            pw.println(ReflectUtils.getELValueForString(properties, format));
            pw.close();
        }
        
        // The chain always continues, whether or not the request was logged.
        chain.doFilter(request, response);
    }

    public void init(FilterConfig config) throws ServletException {
        // 获取日志格式
        format = config.getInitParameter("format");
        // Default template: the date, the free memory and the full URL followed by the query
        // string.
        if (StringUtils.isEmpty(format))
            format = "${date},${freeMemory},${url}${query}";
        
        // 获取包含的URL
        String ls_Contains = config.getInitParameter("contains");
        // Comma-separated fragments; when set, only URIs containing one of them (ignoring case)
        // are logged.
        if (!StringUtils.isEmpty(ls_Contains))
            contains = StringUtils.split(ls_Contains, ",");
        
        // 获取排除的URL
        String ls_Except = config.getInitParameter("except");
        // Without an except parameter, common static-file suffixes are excluded by default, so the
        // exclude list is always filled.
        if (StringUtils.isEmpty(ls_Except))
            ls_Except = ".jpg,.jpeg,.gif,.js,.css,.bmp,.mpg,.mpeg,.mid,.mp3";
        if (!StringUtils.isEmpty(ls_Except)) {
            except = StringUtils.split(ls_Except, ",");
        }
    }
    
    /**
     * Exclusion wins over inclusion. For example, with contains "/app", "/app/list.do" is logged,
     * but "/app/a.JS" is not, because ".js" matches as a case-insensitive suffix.
     */
    private boolean canLog(String ls_Uri) {
        // 默认为真
        boolean lb_CanLog = true; 
        
        // 是否包括
        if (contains != null) {
            // With an include list set, a URI is dropped unless one of the fragments matches it.
            lb_CanLog = false;
            for (int i = 0; i < contains.length; i++) {
                if (StringUtils.containsIgnoreCase(ls_Uri, contains[i])) {
                    lb_CanLog = true;
                    break;
                }
            }
        }
        
        // 是否排除
        if (except != null) {
            for (int i = 0; i < except.length; i++) {
                // Both strings are upper-cased, so the suffix match ignores case.
                if (StringUtils.endsWith(StringUtils.toUpperCase(ls_Uri), StringUtils.toUpperCase(except[i]))) {
                    lb_CanLog = false;
                    break;
                }
            }
        }

        return lb_CanLog;
    }

}
