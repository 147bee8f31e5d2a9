/*
 * Servlet filter that guards pages. A request with no Authorization from HttpUtils is redirected
 * to the login page. A request whose menu permission lacks READ_RIGHTS, or whose menu lookup
 * throws, gets a GBK HTML refusal page. Every other request passes down the chain. The filter
 * keeps no state, and init and destroy do nothing.
 */
package soja.http;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.MenuNotFoundException;

/**
 * Http请求过滤器
 */

public class HttpFilter implements Filter {

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        Authorization authToken = HttpUtils.getAuthorization(request);

        if (authToken == null){  //还没有登录，或已经超时
            // The chain is not called after the redirect, so the requested page never runs for an
            // unauthenticated user.
            response.sendRedirect(request.getContextPath()+"/public/login.jsp?noAuth=yes");
        }else{
            boolean lb_NoRights = false;

            try {
                Permission perm = HttpUtils.getMenuPermission(request);
                // A null permission counts as allowed; only an explicit permission without read
                // rights, or a thrown lookup error, blocks the request.
                if (perm != null && !perm.hasAdvanced(Permission.READ_RIGHTS))
                    lb_NoRights = true;
            } catch (MenuNotFoundException | UnauthorizedException e) {
                lb_NoRights = true;
            }
                
            if (lb_NoRights){
                // The refusal text is written directly and the chain is skipped; no error status
                // is set here.
                response.setContentType("text/html;charset=GBK");
                response.getWriter().println("<h1>没有权限访问此页面!</h1>");
                response.getWriter().println("<hr size=\"1\">");
                response.getWriter().println("请联系系统管理员，以获得相关的操作权限.");
            } else
                filterChain.doFilter(req, res);
        }
    }

    public void destroy() {
    }
}
