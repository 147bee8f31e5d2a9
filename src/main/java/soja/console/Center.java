/*
 * Runs a small command console over HTTP and from a terminal. A command line "method object args"
 * is split into words. The object word picks a class in this package, and the method word is
 * called on it by reflection with a Map built from the remaining words. Each object class pairs a
 * no-argument method that returns usage text with a same-named method taking the Map that does the
 * work; help is built from these pairs and from note(). Instances and login flags live in one
 * static map keyed by session id or terminal key, so state lasts across commands from the same
 * caller.
 */
package soja.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import soja.base.DateUtils;
import soja.base.ParamUtils;
import soja.base.RandomStrg;
import soja.base.SojaVersion;
import soja.base.StringUtils;

public class Center extends HttpServlet {
	private static final long serialVersionUID = 8398631698995540694L;
	/**
	 * Shared by all callers: maps "key:objectName" to a console object instance and
	 * "key:SOJA_CONSOLE_HASRIGHTS" to a Boolean login flag, where key is the HTTP session id or
	 * the terminal GUID.
	 */
	private static Map lm_Objects = new HashMap();
	/**
	 * Object names listed by a bare 'help'; each is turned into a class name by createObject, and
	 * an entry without a matching class is skipped without a message.
	 */
	private static String[] ls_HelpCommand = new String[] { "config",
			"database", "log", "system", "ver" };
	/**
	 * Suffix of the cache entry holding the login flag; the colon separator keeps it apart from
	 * object entries stored under the same key.
	 */
	private static String SOJA_CONSOLE_HASRIGHTS = "SOJA_CONSOLE_HASRIGHTS";
	/**
	 * Parameter-map key carrying the caller's key, read by hasRights and setRights.
	 */
	protected static String SOJA_CONSOLE_KEY = "SOJA_CONSOLE_KEY";
	/**
	 * Parameter-map key holding the last bare word (one without '=') of the command, used as the
	 * single argument of show and login.
	 */
	protected static String SOJA_CONSOLE_PARAMETER = "SOJA_CONSOLE_PARAMETER";

	/**
	 * Renders the command form, runs the submitted command for this session and writes the page;
	 * the command is echoed back HTML-escaped inside the value attribute.
	 */
	@Override
	protected void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String ls_Command = ParamUtils.getParameter(req, "command");
		StringBuffer lsb = new StringBuffer();
		lsb
				.append(new StringBuffer().append("<b>Soja Console (").append(
						SojaVersion.getVersion()).append(")</b>").toString());
		lsb.append("<hr size=\"1\">");
		lsb.append("<form name=\"formConsole\" action=\"\" method=\"post\">");
		lsb
				.append(new StringBuffer()
						.append(
								"Command: <input type=\"text\" onfocus=\"cc()\" name=\"command\" value=\"")
						.append(escapeHtml(ls_Command)).append(
								"\" size=\"60\">").toString());
		lsb.append("<input type=\"submit\" value=\"Execute\">");
		lsb.append("</form>");
		// The script focuses the field on load and, on focus, moves the caret to the end of the
		// text using createTextRange.
		lsb.append("<script language=\"javascript\">");
		lsb.append("formConsole.command.focus();");
		lsb.append("function cc(){");
		lsb.append("var e = event.srcElement;");
		lsb.append("var r =e.createTextRange();");
		lsb.append("r.moveStart('character',e.value.length);");
		lsb.append("r.collapse(true);");
		lsb.append("r.select();");
		lsb.append("}");
		lsb.append("</script>");
		lsb.append("<hr size=\"1\">");
		lsb.append("<b>");
		String[] ls_Expr = StringUtils.split(ls_Command, " ");
		// Words are counted from 1 among non-empty tokens: 'show config a=1' gives method 'show',
		// object 'config' and a map holding a=1.
		String ls_Method = escapeHtml(getExpr(ls_Expr, 1));
		String ls_Object = getExpr(ls_Expr, 2);
		// Kept null when absent, because escapeHtml would turn null into an empty string and the
		// error messages in execute test for null to decide whether to print the object word.
		if (ls_Object != null) {
			ls_Object = escapeHtml(ls_Object);
		}
		Map lm_Parameter = getExprMap(ls_Expr, 3);
		// rights are kept per http session
		lm_Parameter.put(SOJA_CONSOLE_KEY, req.getSession().getId());
		StringBuffer lsb_Result = execute(req.getSession().getId(), ls_Object,
				ls_Method, lm_Parameter, "<br>");
		// Checked after execute, so a login or logout made by this very command already shows in
		// the header.
		if (Center.hasRights(lm_Parameter)) {
			lsb.append(" [LOGIN]");
		}
		lsb.append(new StringBuffer().append(" Result for command: ").append(
				escapeHtml(ls_Command)).append("</b> (").append(
				DateUtils.formatDate(DateUtils.getTodayForUtilDate(),
						"yyyy-MM-dd HH:mm:ss")).append(")<p>").toString());
		// Spaces become non-breaking so column alignment in command output survives HTML
		// whitespace collapsing; the '<br>' separators contain no spaces and stay intact.
		lsb.append(StringUtils.replaceAll(lsb_Result.toString(), " ", "&nbsp;"));
		res.setContentType("text/html;charset=UTF-8");
		res.getWriter().println(lsb.toString());
	}

	/**
	 * Escapes the four HTML-significant characters, with '&' first so the entities added for the
	 * others aren't escaped twice; null becomes the empty string.
	 */
	protected static String escapeHtml(String s) {
		return StringUtils.nullToString(s).replace("&", "&amp;").replace("<",
				"&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Terminal loop: reads one command per line, runs it with plain line breaks and prints the
	 * result until end of input or an exit word. java.lang.System is written out because System in
	 * this package names the console class.
	 */
	public static void main(String[] args) {
		java.lang.System.out.println("Soja Colsole Center");
		java.lang.System.out.println("===================");
		String ls_Command = "";
		boolean start = true;
		int i = 0;
		String userid = null;
		// One key for the whole run, so cached objects and the login flag last until the process
		// ends.
		String ls_Key = RandomStrg.getGUID();// it is for terminal
		BufferedReader lbr_In = new BufferedReader(new InputStreamReader(java.lang.System.in));
		while (true) {
			// The first pass skips reading: ls_Command is still empty, so nothing runs and the
			// loop goes straight to the prompt.
			if (!start) {
				if ((i == 0) || (StringUtils.equals(userid, ""))) {
					java.lang.System.out.print("soja>");
				} else {
					java.lang.System.out.print(new StringBuffer().append("soja:").append(
							userid).append(">").toString());
				}
				ls_Command = readln(lbr_In);
			} else {
				start = false;
			}
			// Null means end of input or a read failure from readln; the quit words are matched
			// without regard to case.
			if (ls_Command == null || StringUtils.equalsIgnoreCase(ls_Command, "exit")
					|| StringUtils.equalsIgnoreCase(ls_Command, "quit")
					|| StringUtils.equalsIgnoreCase(ls_Command, "q")
					|| StringUtils.equalsIgnoreCase(ls_Command, "by")) {
				break;
			}
			if (!StringUtils.isEmpty(ls_Command)) {
				String[] ls_Expr = StringUtils.split(ls_Command, " ");
				String ls_Method = getExpr(ls_Expr, 1);
				String ls_Object = getExpr(ls_Expr, 2);
				Map lm_Parameter = getExprMap(ls_Expr, 3);
				lm_Parameter.put(SOJA_CONSOLE_KEY, ls_Key);
				java.lang.System.out.println(execute(ls_Key, ls_Object, ls_Method,
						lm_Parameter, "\n").toString());
			}
		}
	}

	// one line a command; null at the end of input
	private static String readln(BufferedReader reader) {
		// An IOException is printed and null returned, which main treats like end of input and
		// stops.
		String command = null;
		try {
			command = StringUtils.trim(reader.readLine());
		} catch (IOException ex) {
			java.lang.System.out.println(ex);
		}
		return command;
	}

	/**
	 * Dispatches one parsed command and returns its output with lines ended by lf; every failure
	 * is turned into text, so the caller always gets a result. lf is also stored in the map so
	 * object methods can read it through getLf.
	 */
	private static StringBuffer execute(String ls_Key, String ls_Object,
			String ls_Method, Map lm_Parameter, String lf) {
		lm_Parameter.put("lf", lf);
		StringBuffer lsb_Result = new StringBuffer();
		try {
			// No method word, so only a hint is shown.
			if (StringUtils.isEmpty(ls_Method)) {
				lsb_Result.append("enter command please, enter 'help' for more information!");
			} else if (StringUtils.equalsIgnoreCase(ls_Method, "?")
					|| StringUtils.equalsIgnoreCase(ls_Method, "help")) {
				// Bare help: instantiate each listed object and print its note(); createObject is
				// asked not to throw, so a missing class just leaves its line out.
				if (StringUtils.isEmpty(ls_Object)) {
					lsb_Result.append(new StringBuffer().append(
							"Help for all objects:").append(lf).toString());
					lsb_Result
							.append(new StringBuffer()
									.append(
											"===========================================")
									.append(lf).toString());
					for (int i = 0; i < ls_HelpCommand.length; i++) {
						Object lo_Command = createObject(ls_Key,
								ls_HelpCommand[i], false);
						if (lo_Command != null) {
							Method method = lo_Command.getClass().getMethod(
									"note", null);
							String ls_Usage = "";
							if (method != null) {
								ls_Usage += method.invoke(lo_Command, null);
							}
							lsb_Result
									.append(new StringBuffer()
											.append(" ")
											.append(ls_HelpCommand[i])
											.append(" : ").append(ls_Usage)
											.append(lf).toString());
						}
					}
					lsb_Result
							.append(new StringBuffer()
									.append(
											"===========================================")
									.append(lf).toString());
					lsb_Result
							.append(new StringBuffer()
									.append(
											"* enter 'help object' for more information")
									.append(lf).toString());
					return lsb_Result;
				} else {
					// help with an object: the object must exist (a missing class ends in the 'not
					// valid' branch), and every public method taking exactly one Map is listed
					// with the text from its no-argument overload. getMethod throws when that
					// overload is absent, which ends the listing in the generic error branch.
					Object lo_Command = createObject(ls_Key, ls_Object, true);
					Method method = lo_Command.getClass().getMethod("note", null);
					String ls_Usage = "";
					if (method != null) {
						ls_Usage += method.invoke(lo_Command, null);
					}
					lsb_Result.append(new StringBuffer().append("'").append(
							ls_Object).append("' - ").append(ls_Usage).append(
							lf).toString());
					lsb_Result
							.append(new StringBuffer()
									.append(
											"==================================================")
									.append(lf).toString());
					Method[] methods = lo_Command.getClass().getMethods();
					for (int i = 0; i < methods.length; i++) {
						if (methods[i].getParameterTypes().length == 1) {
							Class c = methods[i].getParameterTypes()[0];
							if (c == Map.class) {
								method = lo_Command.getClass().getMethod(
										methods[i].getName(), null);
								String ls_Usage1 = "";
								if (method != null) {
									ls_Usage1 += method.invoke(lo_Command, null);
								}
								// Usage text without a colon gets ': ' in front so every line
								// reads "name object : text"; Config.show() already contains ':'
								// and is printed as is.
								if (!StringUtils.isEmpty(ls_Usage1)) {
									if (!StringUtils.contains(ls_Usage1, ":")) {
										ls_Usage1 = new StringBuffer().append(
												": ").append(ls_Usage1)
												.toString();
									}
								}
								lsb_Result.append(new StringBuffer().append(" ")
										.append(methods[i].getName()).append(" ")
										.append(ls_Object).append(" ").append(
												ls_Usage1).append(lf)
										.toString());
							}
						}
					}
					lsb_Result
							.append(new StringBuffer()
									.append(
											"==================================================")
									.append(lf).toString());
					lsb_Result
							.append(new StringBuffer()
									.append(
											"* enter 'help command object' for more information")
									.append(lf).toString());
					return lsb_Result;
				}
			} else if (StringUtils.isEmpty(ls_Object)) {
				String ls_Key1 = null;
				Object lo_Command = createObject(ls_Key1, ls_Method, false);
				if (lo_Command == null) {
					lsb_Result.append(new StringBuffer().append("command [")
							.append(ls_Method).append(
									(ls_Object != null) ? new StringBuffer()
											.append(" ").append(ls_Object)
											.toString() : "").append(
									"] is not valid!").append(lf).toString());
				} else {
					lsb_Result.append(new StringBuffer().append(ls_Method)
							.append(" is an object, ").append(" usage: ")
							.append("'command ").append(ls_Method).append(
									"', enter 'help ").append(ls_Method).append(
									"' for its all commands!").append(lf)
							.toString());
				}
			} else {
				// Normal call: find a public method with the given name taking one Map, invoke it
				// and append what it returns; 'flush log' calls Log.flush(Map) on the cached Log
				// instance.
				Object lo_Command = createObject(ls_Key, ls_Object, true);
				Class c = lo_Command.getClass();
				Class[] cs = new Class[1];
				cs[0] = Map.class;
				Method method = c.getMethod(ls_Method, cs);
				lsb_Result.append(method.invoke(lo_Command, lm_Parameter));
			}
		} catch (ClassNotFoundException e) {
			// Reached when the object word matches no class in this package.
			lsb_Result.append(new StringBuffer().append("command [").append(
					ls_Method).append(
					(ls_Object != null) ? new StringBuffer().append(" ").append(
							ls_Object).toString() : "").append(
					"] is not valid!").append(lf).toString());
			lsb_Result.append(new StringBuffer().append(
					"enter 'help' for more information!").append(lf)
					.toString());
		} catch (Exception e) {
			// Any other failure, such as no matching Map method or an exception thrown inside it,
			// is reported with its message and class; the message is escaped only when output is
			// HTML.
			lsb_Result.append(new StringBuffer().append("command [").append(
					ls_Method).append(
					(ls_Object != null) ? new StringBuffer().append(" ").append(
							ls_Object).toString() : "").append(
					"] can't process successful!").append(lf).toString());
			lsb_Result.append(new StringBuffer().append("Exception: ").append(
					"<br>".equals(lf) ? escapeHtml(e.getMessage()) : e.getMessage()).append("[").append(
					e.getClass().getName()).append("]").toString());
		}
		return lsb_Result;
	}

	/**
	 * Returns the cached instance for key:name, or loads soja.console.<Name> with the first letter
	 * upper-cased ('log' becomes soja.console.Log) through its no-argument constructor and caches
	 * it when a key is given. With lb_ThrowException false any failure yields null instead of an
	 * exception.
	 */
	private static Object createObject(String ls_Key, String ls_ObjectName,
			boolean lb_ThrowException) throws Exception {
		Object o;
		try {
			String ls_Class = ls_ObjectName;
			ls_Class = new StringBuffer().append(
					StringUtils.toUpperCase(StringUtils.left(ls_Class, 1)))
					.append(StringUtils.substring(ls_Class, 1)).toString();
			ls_Class = new StringBuffer().append("soja.console.").append(
					ls_Class).toString();
			if (ls_Key != null) {
				o = lm_Objects.get(new StringBuffer().append(ls_Key).append(":")
						.append(ls_ObjectName).toString());
			} else {
				o = null;
			}
			if (o == null) {
				o = Class.forName(ls_Class).newInstance();
				if (ls_Key != null) {
					lm_Objects.put(new StringBuffer().append(ls_Key).append(":")
							.append(ls_ObjectName).toString(), o);
				}
			}
		} catch (Exception e) {
			if (lb_ThrowException) {
				throw e;
			}
			o = null;
		}
		return o;
	}

	/**
	 * Separator stored by execute; '\r\n' when the map never passed through execute.
	 */
	protected static String getLf(Map properties) {
		String lf = (String) properties.get("lf");
		if (lf == null) {
			lf = "\r\n";
		}
		return lf;
	}

	/**
	 * True only if setRights stored true for the caller's key; an unknown key or a missing entry
	 * yields false.
	 */
	protected static boolean hasRights(Map properties) {
		String ls_Key = (String) properties.get(SOJA_CONSOLE_KEY);
		Object lo_Rights = lm_Objects.get(new StringBuffer().append(ls_Key)
				.append(":").append(SOJA_CONSOLE_HASRIGHTS).toString());
		return (lo_Rights instanceof Boolean) ? ((Boolean) lo_Rights)
				.booleanValue() : false;
	}

	/**
	 * Stores the flag under the caller's key, so login and logout affect only that session or
	 * terminal run.
	 */
	protected static void setRights(Map properties, boolean rights) {
		String ls_Key = (String) properties.get(SOJA_CONSOLE_KEY);
		lm_Objects.put(new StringBuffer().append(ls_Key).append(":").append(
				SOJA_CONSOLE_HASRIGHTS).toString(), new Boolean(rights));
	}

	/**
	 * Returns the index-th non-empty word, counting from 1, with empty tokens left out of the
	 * count; null input or too few words give null.
	 */
	private static String getExpr(String[] ls_Expr, int index) {
		if (ls_Expr == null) {
			return null;
		}
		int count = 0;
		for (int i = 0; i < ls_Expr.length; i++) {
			if (!StringUtils.isEmpty(ls_Expr[i])) {
				count++;
			}
			if (count == index) {
				return ls_Expr[i];
			}
		}
		return null;
	}

	/**
	 * Collects every word from the index-th non-empty one on. 'k=v' becomes key k with value v; a
	 * bare word maps to itself and also overwrites SOJA_CONSOLE_PARAMETER, so the last bare word
	 * wins: 'a=1 b c' gives a=1, b=b, c=c and parameter c.
	 */
	private static Map getExprMap(String[] ls_Expr, int index) {
		Map lm_Map = new HashMap();
		if (ls_Expr == null) {
			return lm_Map;
		}
		int count = 0;
		for (int i = 0; i < ls_Expr.length; i++) {
			if (!StringUtils.isEmpty(ls_Expr[i])) {
				count++;
			}
			if (count >= index) {
				if (StringUtils.contains(ls_Expr[i], "=")) {
					lm_Map.put(StringUtils.before(ls_Expr[i], "="), StringUtils
							.after(ls_Expr[i], "="));
				} else {
					lm_Map.put(ls_Expr[i], ls_Expr[i]);
					lm_Map.put(SOJA_CONSOLE_PARAMETER, ls_Expr[i]);
				}
			}
		}
		return lm_Map;
	}
}
