/*
 * Resolves configuration values for the soja framework from a home directory (sojaHome) and a root
 * directory (sojaRoot). A dotted name such as "bom.config.X" is split at its first "." into a
 * system code and an item path. The system code picks a config file, which is read through a
 * cached XMLParser (or a cached text Properties for non-XML names). The propertiesFromFile flag in
 * the string given to setProperties switches every read and write between these files and that
 * string. Shared static state is the init properties loaded at class initialization, the two
 * parser caches keyed by file name as passed, and the systemId and localName values cached behind
 * the "**INIT**" marker.
 */
package soja.base;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import soja.log.InnerLoggerManager;

/**
 * <p>
 * 获取配置属性信息
 */
public final class SojaProperties {

    /**
     * The leading "/" makes Class.getResource and getResourceAsStream resolve the name from the
     * classpath root rather than from this class's package.
     */
    private static final String SOJA_INIT_FILENAME = "/soja_init.properties";
    /**
     * Holds the key-value string passed to setProperties. Its propertiesFromFile entry selects
     * file mode; otherwise values are read from, and written back into, this string.
     */
    private static String propertiesString = null;
    /**
     * Runs during class initialization, before the static fields declared further down are
     * initialized. The result is empty when the resource is missing. Keys are stored upper-cased,
     * so lookups such as "sojaRoot" and "XMLParser.className" ignore case.
     */
    private static Properties initProperties = getSojaInit(SOJA_INIT_FILENAME);
    /**
     * A null value here and in sojaRoot means "not resolved yet". The getters fill in and cache
     * the value on first use, and the setters overwrite it.
     */
    private static String sojaHome = null;
    private static String sojaRoot = null;

    /**
     * Captured once, when the class is initialized, and returned unchanged by getStartTime.
     */
    static Date startTime = DateUtils.getTodayForUtilDate();

    // XMLParser 缓存容器
    private static Properties propXMLParser = new Properties();
    // Text Parser 缓存容器
    private static Properties propTextParser = new Properties();
    // systemId 缓存
    private static String systemId = "**INIT**";
    // localName 缓存
    private static String localName = "**INIT**";

    /**
     * Not meant for callers. getSojaHome still builds throwaway instances only to reach
     * getClass().
     */
    private SojaProperties() {
    }

    /**
     * Replaces the whole string. A sojaHome that is already cached is not recomputed, so this must
     * run before the first getSojaHome call to affect how the home is found.
     */
    public static void setProperties(String pps) {
        propertiesString = pps;
    }

    /**
     * 设置 sojaRoot 系统参照目录
     *
     * @param newSojaRoot
     */
    public static void setSojaRoot(String newSojaRoot) {
        // Appends "/" unless the value already ends in "/" or "\". For example, "/opt/app" becomes
        // "/opt/app/", while "C:\app\" is kept as is. A null value clears the cache, so the next
        // getSojaRoot resolves it again.
        String sNewSojaRoot = newSojaRoot;
        if (sNewSojaRoot != null
                && !StringUtils.endsWith(sNewSojaRoot, "\\")
                && !StringUtils.endsWith(sNewSojaRoot, "/")) {
            sNewSojaRoot = sNewSojaRoot + "/";
        }

        sojaRoot = sNewSojaRoot;
    }

    /**
     * Resolved lazily and cached. The lookup order is the value set by setSojaRoot, then the init
     * property (any key case), then the home plus "../..". The last gives no trailing separator,
     * for example "/opt/app/classes/../..", which getLocalHome compensates for.
     */
    public static String getSojaRoot() {
        if (sojaRoot == null) {
            String sojaRootInInitProperties = initProperties.getProperty("sojaRoot");
            if(!StringUtils.isEmpty(sojaRootInInitProperties)){
                sojaRoot = sojaRootInInitProperties;
            } else {
			    sojaRoot = getSojaHome() + "../..";
            }
        }
        return sojaRoot;
    }

    /**
     * Normalizes the value the same way setSojaRoot does, so later concatenations such as home +
     * "SOJA_CONFIG.XML" get a separator. Passing null forces the next getSojaHome to resolve
     * again.
     */
    public static void setSojaHome(String newSojaHome) {
        sojaHome = newSojaHome;

        if (sojaHome != null && (!StringUtils.endsWith(sojaHome, "\\")) && !StringUtils.endsWith(sojaHome, "/")) {
            sojaHome = sojaHome + "/";
        }
    }

    /**
     * 获取SojaHome
     *
     * @return 获取SojaHome
     */
    public static String getSojaHome() {
        // Computed only once. Every later call returns the cached value until setSojaHome changes
        // it.
        if (sojaHome == null) {
            // In file mode the lookup order is: init property, then the JVM system property, then
            // a series of classpath probes. In string mode only the sojaHome entry of the
            // properties string is used.
            if (StringUtils.toBoolean(StringUtils.getKeyValue(SojaProperties.propertiesString, "propertiesFromFile"))) {
                // 从资源文件中取配置信息
                sojaHome = initProperties.getProperty("sojaHome");
                if (sojaHome == null) {
                    // 如果初始文件中找不到则从系统环境中找
                    sojaHome = System.getProperty("sojaHome");
                }
                if (sojaHome == null) {
                    // 通过获取该文件所在路径
                    try {
                        // getResource(".") gives this package's directory. When it returns null,
                        // decodeUrlPath throws NullPointerException, which hands over to the
                        // fallbacks below.
                        sojaHome = decodeUrlPath(new SojaProperties().getClass().getResource("."));
                    } catch (NullPointerException e) {
                        // First fallback: the full path of the init file itself. Its file name is
                        // later dropped by the WEB-INF or classes trimming, if the path contains
                        // one of those.
                        URL url = getClassCheck("soja.base.SojaProperties").getResource(SOJA_INIT_FILENAME);
                        if (url != null) {
                            sojaHome = url.getPath();
                        }
                        if (sojaHome == null) {
                            try {
                                // Second fallback: the parent directory of the init file, with a
                                // platform separator appended. A NullPointerException moves on to
                                // locating this class file.
                                sojaHome = new StringBuffer(256).append(
                                        new File(new SojaProperties().getClass().getResource(SOJA_INIT_FILENAME)
                                                .getPath()).getParentFile().getAbsolutePath()).append(File.separator)
                                        .toString();
                            } catch (NullPointerException e2) {
                                try {
                                    // Last fallback: the location of this class file. For a jar
                                    // URL path like
                                    // "file:/x/lib/a.jar!/soja/base/SojaProperties.class", the
                                    // path is cut at "!" and then at its last "/", giving
                                    // "file:/x/lib". The "file:" handling below later turns this
                                    // into "/x/lib/".
                                    sojaHome = new SojaProperties().getClass().getResource(
                                            "/soja/base/SojaProperties.class").getPath();
                                    if (StringUtils.indexOf(sojaHome, "!") >= 0) {
                                        sojaHome = StringUtils.left(sojaHome, StringUtils.indexOf(sojaHome, "!"));
                                    }
                                    sojaHome = StringUtils.left(sojaHome, StringUtils.lastIndexOf(sojaHome, "/"));
                                } catch (NullPointerException e3) {
                                    // Every probe failed. sojaHome is left null, and the
                                    // normalization block below is skipped.
                                    new InnerLoggerManager().log(SojaLevel.WARNING, "无法定位 sojaHome 的值!");
                                    sojaHome = null;
                                }
                            }
                        }
                    }
                    // A leading "/" before a drive letter is removed, so a path like "/C:/app/..."
                    // becomes usable on Windows; a Unix path keeps its root. A path under WEB-INF is
                    // then trimmed to its classes directory. For example, "x/WEB-INF/lib/a.jar"
                    // becomes "x/WEB-INF//classes/".
                    if (sojaHome != null) {
                        if (sojaHome.startsWith("/") && sojaHome.indexOf(":") == 2) {
                            sojaHome = sojaHome.substring(1);
                        }
                        if (sojaHome.indexOf("/WEB-INF/") >= 0) {
                            sojaHome = sojaHome.substring(0, sojaHome.indexOf("/WEB-INF/") + "/WEB-INF/".length()) + "/classes/";
                        } else if (sojaHome.indexOf("\\WEB-INF\\") >= 0) {
                            sojaHome = sojaHome.substring(0, sojaHome.indexOf("\\WEB-INF\\") + "\\WEB-INF\\".length()) + "/classes/";
                        } else if (sojaHome.indexOf("/classes/") >= 0) {
                            // A path with no WEB-INF is cut right after its "/classes/" part. For
                            // example, "/opt/app/target/classes/soja/base/" becomes
                            // "/opt/app/target/classes/".
                            sojaHome = sojaHome.substring(0, sojaHome.indexOf("/classes/") + "/classes/".length());
                        }
                    }
                }
            } else {
                // 从参数中取配置信息
                sojaHome = StringUtils.getKeyValue(SojaProperties.propertiesString, "sojaHome");
            }
            // Guarantees a trailing separator, so that callers can append a bare file name
            // directly.
            if ((!StringUtils.endsWith(sojaHome, "/")) && !StringUtils.endsWith(sojaHome, "\\")) {
                sojaHome = sojaHome + "/";
            }
            // Strips a URL-style prefix, so "file:/opt/app/" becomes "/opt/app/" and "file:/C:/app/"
            // becomes "C:/app/".
            if (StringUtils.startsWith(sojaHome, "file:/")) {
                // A ":" at index 7 means a drive letter follows "file:/", as in "file:/C:", so 6
                // characters are dropped. Otherwise 5 are dropped, which keeps the leading "/" of
                // a Unix path.
                sojaHome = StringUtils.substring(sojaHome, sojaHome.indexOf(":", 6) == 7 ? 6 : 5);
            }
        }
        return sojaHome;
    }

    /**
     * Gets the sojaHomeReadable attribute of the SojaProperties class
     *
     * @return The sojaHomeReadable value
     */
    public static boolean isSojaHomeReadable() {
        // Checks the resolved home path as a java.io.File, so this call triggers home resolution
        // if it has not happened yet.
        return new File(getSojaHome()).canRead();
    }

    /**
     * Gets the sojaHomeWritable attribute of the SojaProperties class
     *
     * @return The sojaHomeWritable value
     */
    public static boolean isSojaHomeWritable() {
        return new File(getSojaHome()).canWrite();
    }

    /**
     * 根据系统代码获取配置组件的名称
     *
     * @param systemId
     * @return
     */
    public static String getSojaConfigFileName(String systemId) {
        // Delegates with no process ID, so the key is just the system code.
        return getSojaConfigFileName(systemId, null);
    }

    /**
     * 根据系统代码,获取配置组件的名称；systemId 为 null 时返回 null
     * 例如 systemId="SOJA", fileName="SOJA_CONFIG.XML"
     *
     * @param systemId
     * @return
     */
    public static String getSojaConfigFileName(String systemId, String processId) {
        String result = null;
        // Returns null when systemId is null or no home could be resolved.
        if ((systemId != null) && (SojaProperties.getSojaHome() != null)) {
            // The key is the system code, plus "_" and the process ID when one is given. An init
            // property with that key (any case) can name the file. Otherwise "<key>_Config.xml" is
            // used. Only the file name is upper-cased, never the home. For example, "soja" with no
            // mapping gives home + "SOJA_CONFIG.XML".
            String key = systemId;
            if (!StringUtils.isEmpty(processId)) {
                key = key + "_" + processId;
            }
            String configFileName = initProperties.getProperty(key);
            if (configFileName == null) {
                configFileName = key + "_Config.xml";
            }
            result = SojaProperties.getSojaHome() + configFileName.toUpperCase();
        }
        return result;
    }

    /**
     * 根据文件名取得文件路径 <br/>
     * <ul>
     * 如果文件名没有路径关键字，则可能返回以下值:
     * <li>sojaHome/fileName </li>
     * <li>sojaRoot/fileName</li>
     * </ul>
     *
     * @param fileName
     * @return
     */
    public static String getFileNameWithPath(String fileName) {
        String fileNameWithPath = fileName;
        // A name containing ":" is treated as already absolute, such as a Windows drive path, and
        // is returned unchanged. A leading slash resolves against sojaRoot, and anything else
        // against sojaHome. A name that already starts with sojaHome or the target prefix is not
        // prefixed twice.
        if (SojaProperties.getSojaHome() != null && StringUtils.indexOf(fileName, ":") < 0) {
            if (StringUtils.startsWith(fileName, "/") || StringUtils.startsWith(fileName, "\\")) {
                // A name that already starts with the root or the home is returned unchanged. This
                // lets getXMLParser pass an already resolved path to getFileExists, which resolves
                // it again without doubling the prefix.
                if (!StringUtils.startsWith(fileName, SojaProperties.getSojaRoot()) && !StringUtils.startsWith(fileName, SojaProperties.getSojaHome())) {
                    fileNameWithPath = SojaProperties.getSojaRoot() + fileName;
                }
            } else if (!StringUtils.startsWith(fileName, SojaProperties.getSojaHome())) {
                // For example, with home "/opt/app/classes/", "conf/a.xml" becomes
                // "/opt/app/classes/conf/a.xml".
                fileNameWithPath = SojaProperties.getSojaHome() + fileName;
            }
        }
        return fileNameWithPath;
    }

    public static boolean getFileExists(String fileName) {
        // Resolves relative names first, so the existence check uses the same path that the
        // parsers would open.
        String filePath = getFileNameWithPath(fileName);
        File file = new File(filePath);
        return file.exists();

    }

    /**
     * name 中第一个 "." 之前的部分为系统代码，用于定位配置文件；不含 "." 时取 soja 配置<br/>
     * 注意：如果传入的name中带有占位符，需要在获得元素配置信息之后执行相应的替换，否则直接调用此方法不会替换占位符
     *
     * @param name
     * @return
     */
    public static Element getElement(String name) {
        // Only a "." at index 1 or later splits the name. For example, "bom.config.X" looks up
        // "config.X" in the BOM config file. A name with a leading "." is looked up whole in the
        // soja file. Unlike the other lookups, this one ignores the local-site file variant.
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") > 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        return getElement(getSojaConfigFileName(appName), itemName);
    }

    /**
     * Returns null when no home is resolved, or when getXMLParser yields no parser, such as for a
     * file that does not exist.
     */
    public static Element getElement(String fileName, String name) {
        String itemName = name;
        Element element = null;

        if (SojaProperties.getSojaHome() != null) {
            XMLParser properties;
            properties = getXMLParser(fileName);
            if (properties != null) {
                element = properties.getElement(itemName);
            }

        }
        return element;
    }

    public static String getProperty(String name) {
        return getProperty(name, null);
    }

    /**
     * name 中第一个 "." 之前的部分为系统代码，用于定位配置文件；不含 "." 时取 soja 配置<br/>
     * 以 "." 开头时依次从 systemId_localName、systemId、soja 中读取<br/>
     * 注意：如果传入的name中带有占位符，需要在获得元素配置信息之后执行相应的替换，否则直接调用此方法不会替换占位符
     *
     * @param name         将读取的key
     * @param defaultValue 配置参数中不存在此key时返回的默认值
     * @return 返回配置文件中key的值
     */
    public static String getProperty(String name, String defaultValue) {
        String itemName = StringUtils.trim(name);
        String property;
        // A leading "." makes the name relative to the current system and site instead of naming a
        // system code.
        if (StringUtils.startsWith(itemName, ".")) {
            // 依次取: systemId_localName<.item name> -> systemId<.item name> -> default
            String systemIdValue = getSystemId();
            String localName = getLocalName();
            property = null;
            // Each step passes null as the default, so a miss falls through to the next step. For
            // example, with systemId "BOSS" and local "devor", ".db.url" tries "BOSS_devor.db.url"
            // (file BOSS_DEVOR_CONFIG.XML), then "BOSS.db.url", and finally "soja.db.url" with the
            // caller's default.
            if (!StringUtils.isEmpty(systemIdValue) && !StringUtils.isEmpty(localName)) {
                property = getProperty(systemIdValue + "_" + localName + itemName, null);
            }
            if (property == null && !StringUtils.isEmpty(systemIdValue)) {
                property = getProperty(systemIdValue + itemName, null);
            }
            if (property == null) {
                property = getProperty("soja" + itemName, defaultValue);
            }
        } else {
            String appName;
            if (itemName.indexOf(".") > 0) {
                appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
                itemName = itemName.substring(itemName.indexOf(".") + 1);
            } else {
                appName = "soja";
            }
            // Picks the site-specific file when it contains the item, and the system's own file
            // otherwise.
            String configFileName = getLocalConfigFileName(appName, itemName);
            property = getProperty(configFileName, itemName, null, defaultValue);
        }
        return property;
    }

    /**
     * 读取配置文件中 name 节点下的属性，转换成Map
     *
     * @param name e.g bom.config.MyConfig 则从 BOM_CONFIG.XML 中读取 config.MyConfig
     * @return
     */
    public static Map getProperties(String name) {
        // Uses the same name splitting and file choice as getProperty, but returns the parser's
        // map for the item rather than a single value.
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") > 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        String configFileName = getLocalConfigFileName(appName, itemName);
        return getProperties(configFileName, itemName);
    }

    /**
     * 读取指定配置文件中 name 节点下的属性，转换成Map
     *
     * @param fileName
     * @param name
     * @return
     */
    public static Map getProperties(String fileName, String name) {
        // Returns null when no home is resolved or the file yields no parser. The second case is
        // also logged.
        String itemName = name;
        Map map = null;
        if (SojaProperties.getSojaHome() != null) {
            XMLParser properties;
            properties = getXMLParser(fileName);
            if (properties == null) {
                printErrMsg("配置文件: 读取 " + name + " 错误(null)!");
            } else {
                map = properties.getProperties(itemName);
            }
        }
        return map;
    }

    /**
     * 读取节点的属性值
     *
     * @param name      e.g bom.config.DEFAULT_SEASON
     * @param attribute e.g status
     * @return
     */
    public static String getAttributeValue(String name, String attribute) {
        return getAttributeValue(name, attribute, null);
    }

    /**
     * Uses the same name splitting and file choice as getProperty, then reads the named attribute
     * of the item instead of its text.
     */
    public static String getAttributeValue(String name, String attribute, String defaultValue) {
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") > 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        String configFileName = getLocalConfigFileName(appName, itemName);
        return getProperty(configFileName, itemName, attribute, defaultValue);
    }

    /**
     * 设置节点属性值
     *
     * @param fileName  属性所在文件的文件名，fileName 可以包含路径，SojaProperties 将在fileName不包含路径的情况下自动添加完整路径
     * @param name      标签的路径
     * @param attribute 修改的属性名
     * @param value     修改的属性值
     */
    public static void setAttributeValue(String fileName, String name, String attribute, String value) {
        // Changes only the in-memory element. saveXmlFile with the same fileName reaches the same
        // cached parser, and so can write the change, unless setProperty, deleteProperty or clear
        // has removed that cache entry in the meantime.
        Element element = getElement(fileName, name);
        if (element != null) {
            element.setAttribute(attribute, value);
        }
    }

    /**
     * These four overloads take an explicit file name and skip the name splitting and local-file
     * selection. They all go through the private getProperty.
     */
    public static String getFileProperty(String fileName, String name) {
        return getProperty(fileName, name, null, null);
    }

    public static String getFileProperty(String fileName, String name, String defaultValue) {
        return getProperty(fileName, name, null, defaultValue);
    }

    public static String getFileAttributeValue(String fileName, String name, String attribute) {
        return getProperty(fileName, name, attribute, null);
    }

    public static String getFileAttributeValue(String fileName, String name, String attribute, String defaultValue) {
        return getProperty(fileName, name, attribute, defaultValue);
    }

    // private

    /**
     * fileName 可以包含文件存放路径，如果fileName 不包含路径，则按 getFileNameWithPath 补全路径<br/>
     * 以 .XML 结尾的文件按 XML 读取，其它文件按文本属性文件读取<br/>
     * attribute 为空时读取节点值，否则读取节点的 attribute 属性值
     *
     * @param fileName   属性文件的文件名
     * @param name       属性的路径名
     * @param attribute
     * @param defaultValue
     * @return name路径下的属性值，不存在则返回默认值
     */
    private static String getProperty(String fileName, String name, String attribute, String defaultValue) {
        String itemName = name;
        String value = null;
        // File mode reads from the config files. String mode ignores fileName and attribute and
        // reads the name straight from the properties string.
        if (StringUtils.toBoolean(StringUtils.getKeyValue(SojaProperties.propertiesString, "propertiesFromFile"))) {
            // 从Properties中取配置信息
            if (SojaProperties.getSojaHome() == null) {
                // 如果获取不了应用路径，则直接返回空
                value = null;
            } else {
                String filePath = getFileNameWithPath(fileName);
                // The suffix check on the resolved path is case-insensitive, so "a.xml" and
                // "A.XML" are both parsed as XML. Any other suffix goes through the text parser.
                if (filePath.toUpperCase().endsWith(".XML")) {
                    XMLParser properties;
                    // The original fileName is passed, not filePath, because both caches are keyed
                    // by the name as given.
                    properties = getXMLParser(fileName);
                    if (properties == null) {
                        printErrMsg("配置文件: 读取 " + name + " 错误(null)!");
                        return null;
                    }
                    if (attribute == null) {
                        value = properties.getProperty(itemName);
                    } else {
                        value = properties.getAttributeValue(itemName, attribute);
                    }
                } else {
                    Properties properties;
                    properties = getTextParser(fileName);
                    if (properties != null) {
                        value = properties.getProperty(itemName);
                    }
                }
                if (value != null) {
                    // 处理中文
                    try {
                        // Re-decodes the bytes as GBK, whatever the platform default charset. The
                        // value is assumed to have been read as ISO-8859-1, which maps each byte to
                        // one character, so Chinese text comes back correctly.
                        byte[] bytes = value.getBytes("ISO8859_1");
                        value = new String(bytes, "GBK");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // An empty value counts as missing. For example, "" with default "x" returns "x".
                if (value == null || "".equals(value)) {
                    value = defaultValue;
                }
                if (value != null) {
                    // Unescapes config text, so "a~nb" becomes "a", a newline, then "b", and "~<"
                    // and "~>" become "<" and ">". The patterns contain no regex metacharacters,
                    // so replaceAll matches them literally. A default value goes through the same
                    // replacement.
                    value = value.replaceAll("~n", "\n").replaceAll("~<", "<").replaceAll("~>", ">");
                }
            }
        } else {
            // 从参数中取配置信息
            value = StringUtils.getKeyValue(SojaProperties.propertiesString, name, defaultValue);
        }
        return value;
    }

    /**
     * 获取应用配置属性.
     * <p/>
     * 依次尝试 app.name -> app_localName.name -> app_sys.name -> app_localName_sys.name
     * -> soja.name，都取不到则返回默认值
     *
     * @param name         e.g table.alias
     * @return
     */
    public static String getAppProperty(String name) {
        return getAppProperty(name, null);
    }

    /**
     * Unlike the other lookups, a leading "." does split here. It gives an empty system code,
     * which is replaced by getSystemId. Each attempt calls getProperty with a null default, so an
     * empty result moves on, and defaultValue applies only after the soja fallback.
     */
    public static String getAppProperty(String name, String defaultValue) {
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") >= 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            if (StringUtils.isEmpty(appName)) {
                appName = getSystemId();
            }
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        String value = getProperty(appName + "." + itemName);
        String localName = getLocalName();
        if (StringUtils.isEmpty(value) && !StringUtils.isEmpty(localName)) {
            value = getProperty(appName + "_" + localName + "." + itemName);
        }
        if (StringUtils.isEmpty(value)) {
            value = getProperty(appName + "_sys." + itemName);
        }
        if (StringUtils.isEmpty(value) && !StringUtils.isEmpty(localName)) {
            value = getProperty(appName + "_" + localName + "_sys." + itemName);
        }
        // 默认从soja配置中获取该属性值
        if (StringUtils.isEmpty(value)) {
            value = getProperty("soja." + itemName);
        }
        if (StringUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Uses the same name splitting and file choice as getProperty, then asks the parser for the
     * item's child values.
     */
    public static String[] getChildrenProperties(String name) {
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") > 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        String configFileName = getLocalConfigFileName(appName, itemName);
        return getChildrenProperties(configFileName, itemName);
    }

    /**
     * 读取指定配置文件中 name 节点的子节点值
     *
     * @param fileName
     * @param name
     * @return
     */
    public static String[] getChildrenProperties(String fileName, String name) {
        String itemName = name;
        String[] names = null;
        // Returns null when no home is resolved or no parser is available. The second case is also
        // logged.
        if (SojaProperties.getSojaHome() == null) {
            names = null;
        } else {
            XMLParser properties;
            properties = getXMLParser(fileName);
            if (properties == null) {
                printErrMsg("配置文件: 读取 " + name + " 错误(null)!");
            } else {
                names = properties.getChildrenProperties(itemName);
            }
        }
        return names;
    }

    /**
     * @param name e.g soja_db_Config.xml 中 <p1 x="1" y="2" z="3"/> 节点p1 中x,
     *             y,z属性(key-value)
     * @return
     */
    public static Map getAttributes(String name) {
        // Uses the same name splitting and file choice as getProperty, returning the item's
        // attributes as a map.
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") > 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        String configFileName = getLocalConfigFileName(appName, itemName);
        return getAttributes(configFileName, itemName);
    }

    /**
     * @param name e.g soja_db_Config.xml 中 <p1 x="1" y="2" z="3"/> 节点p1 中x, y,z
     *             属性(key-value)
     * @return
     */
    public static Map getAttributes(String fileName, String name) {
        String itemName = name;
        Map map = null;
        // Returns null when no home is resolved or no parser is available. The second case is also
        // logged.
        if (SojaProperties.getSojaHome() == null) {
            map = null;
        } else {
            XMLParser properties;
            properties = getXMLParser(fileName);
            if (properties == null) {
                printErrMsg("配置文件: 读取 " + name + " 错误(null)!");
            } else {
                map = properties.getAttributes(itemName);
            }
        }
        return map;
    }

    public static void saveXmlFile(String fileName) {
        // Saves only in file mode and only for files whose resolved path ends in ".XML". It writes
        // through whichever parser is cached for fileName, or through a freshly built one if none
        // is cached.
        if (StringUtils.toBoolean(StringUtils.getKeyValue(SojaProperties.propertiesString, "propertiesFromFile"))) {
            // 保存配置的属性修改到properties文件中
            String filePath = getFileNameWithPath(fileName);
            if (filePath.toUpperCase().endsWith(".XML")) {
                XMLParser properties;
                properties = getXMLParser(fileName);
                if (properties != null) {
                    properties.saveFile();
                }
            }
        }
    }

    /**
     * 获取systemId
     * 读取 soja.common.systemId
     *
     * @return
     */
    public static String getSystemId() {
        // The "**INIT**" marker means "not read yet". After the first call, the upper-cased config
        // value is kept and the file is not consulted again.
        if (StringUtils.equalsIgnoreCase(systemId, "**INIT**")) {
            systemId = StringUtils.toUpperCase(getProperty("soja.common.systemId", null));
        }
        return systemId;
    }

    /**
     * 设置systemId
     *
     * @param systemId
     */
    public static void setSystemId(String systemId) {
        // Writes soja.common.systemId to the config. The value already cached by getSystemId is
        // not touched, so the new ID is seen only if getSystemId has not been called yet.
        if (!StringUtils.isEmpty(systemId)) {
            setProperty("soja.common.systemId", systemId);
        }
    }

    /**
     * 获取局点ID
     *
     * @return
     */
    public static String getLocalName() {
        // Reading soja.common.local cannot recurse back into this method, because
        // getLocalConfigFileName skips the local-name step for system codes starting with "soja".
        if (StringUtils.equalsIgnoreCase(localName, "**INIT**")) {
            localName = getProperty("soja.common.local", null);
        }
        return localName;
    }

    /**
     * Adds a separator only when the root lacks one. For example, root "/opt/app/../.." and local
     * "devor" give "/opt/app/../../local/devor/".
     */
    public static String getLocalHome() {
        String root = getSojaRoot();
        boolean hasSeparator = StringUtils.endsWith(root, "/") || StringUtils.endsWith(root, "\\");
        return root + (hasSeparator ? "" : "/") + "local/" + getLocalName() + "/";
    }

    /**
     * 设置局点ID
     *
     * @param localName
     */
    public static void setLocalName(String localName) {
        // Writes soja.common.local to the config. As with setSystemId, a value already cached by
        // getLocalName is not refreshed.
        if (!StringUtils.isEmpty(localName)) {
            setProperty("soja.common.local", localName);
        }
    }

    /**
     * 根据系统代码和局点ID获取配置组件名称
     * <p/>
     * 例如 BOSS_DEVOR_CONFIG.XML
     *
     * @param systemId
     * @param name
     * @return
     */
    public static String getLocalConfigFileName(String systemId, String name) {
        // Codes starting with "soja" always use their base file. For other codes, the site file
        // (for example BOSS_DEVOR_CONFIG.XML) is chosen only when it exists and already contains
        // the item, so site files need hold only overrides.
        String configFileName = getSojaConfigFileName(systemId); // BOSS_CONFIG.XML
        if (!StringUtils.startsWith(systemId, "soja")) {
            String localName = getLocalName();
            if (!StringUtils.isEmpty(localName)) {
                String localFileName = getSojaConfigFileName(systemId, localName); // BOSS_DEVOR_CONFIG.XML
                if (getElement(localFileName, name) != null) {
                    configFileName = localFileName;
                }
            }
        }
        return configFileName;
    }

    /**
     * 包含替换的key缺省值是空字符串
     * 例如：
     * name中存在: %1.num %2.such
     * param1="abc", param2="bb", param3="c"
     * 那么name.replaceAll("%1",param1).replaceAll("%2", param2)
     *
     * @param property
     * @param param1
     * @return
     */
    public static String addPropertyParam(String property, String param1) {
        // Fills %1 and leaves %2 and %3 replaced by empty strings.
        return addPropertyParam(property, param1, "", "");
    }

    /**
     * 包含替换的key缺省值是空字符串
     *
     * @param property
     * @param param1
     * @param param2
     * @return
     */
    public static String addPropertyParam(String property, String param1, String param2) {
        // Fills %1 and %2 and replaces %3 with an empty string.
        return addPropertyParam(property, param1, param2, "");
    }

    /**
     * 包含替换的key缺省值是空字符串
     *
     * @param property
     * @param param1
     * @param param2
     * @param param3
     * @return
     */
    public static String addPropertyParam(String property, String param1, String param2, String param3) {
        // Null inputs become empty strings. The parameters are inserted literally, so "$" or "\"
        // in a parameter has no special meaning.
        String s1 = property == null ? "" : property;
        param1 = param1 == null ? "" : param1;
        param2 = param2 == null ? "" : param2;
        param3 = param3 == null ? "" : param3;
        // Replacement is sequential, so a "%2" inside param1 is itself replaced in the next step.
        // For example, "%1.num %2.such" with "abc" and "bb" gives "abc.num bb.such".
        return s1.replace("%1", param1).replace("%2", param2).replace("%3", param3);
    }

    /**
     * Uses the same name splitting and local-file choice as getProperty, so a site file receives
     * the write only if it already contains the item.
     */
    public static void setProperty(String name, String value) {
        String itemName = StringUtils.trim(name);
        String appName;
        if (itemName.indexOf(".") > 0) {
            appName = itemName.substring(0, itemName.indexOf(".")).toLowerCase();
            itemName = itemName.substring(itemName.indexOf(".") + 1);
        } else {
            appName = "soja";
        }
        String configFileName = getLocalConfigFileName(appName, itemName);
        setProperty(configFileName, itemName, value);
    }

    /**
     * 设置指定配置文件中 name 的值
     *
     * @param fileName
     * @param name
     * @param value
     */
    public static void setProperty(String fileName, String name, String value) {
        // In file mode the target is always handed to the XML parser, whatever its extension. In
        // string mode the write goes into propertiesString.
        if (StringUtils.toBoolean(StringUtils.getKeyValue(SojaProperties.propertiesString, "propertiesFromFile"))) {
            // 保存配置的属性设置到properties文件中
            if (SojaProperties.getSojaHome() == null) {
                // 如果获取不了对象持久化路径，则不作处理
            } else {
                XMLParser properties;
                properties = getXMLParser(fileName);
                if (properties == null) {
                    printErrMsg("配置文件: 读取 " + name + " 错误(null)!");
                    SojaLog.log(SojaLevel.WARNING, "配置文件: 读取 " + name + " 错误(null)!");
                } else {
                    properties.setProperty(name, value);
                    // 从缓存容器中清除XMLParser Cache
                    propXMLParser.remove(fileName);
                }
            }
        } else {
            // 保存配置的属性设置到参数中
            propertiesString = StringUtils.setKeyValue(propertiesString, name, value);
        }
    }

    /**
     * 根据name路径删除元素
     *
     * @param name
     */
    public static void deleteProperty(String name) {
        String appName;
        String itemName;
        // Unlike the other splitters, this one does not trim, and a null name throws
        // NullPointerException here.
        if (name.indexOf(".") > 0) {
            appName = name.substring(0, name.indexOf(".")).toLowerCase();
            itemName = name.substring(name.indexOf(".") + 1);
        } else {
            appName = "soja";
            itemName = name;
        }
        String configFileName = getLocalConfigFileName(appName, itemName);
        deleteProperty(configFileName, itemName);
    }

    /**
     * 根据name路径删除元素
     *
     * @param fileName
     * @param name
     */
    public static void deleteProperty(String fileName, String name) {
        // Unlike setProperty, this checks neither the propertiesFromFile flag nor whether a home
        // was resolved.
        XMLParser properties;
        properties = getXMLParser(fileName);
        if (properties == null) {
            printErrMsg("配置文件: 读取 " + name + " 错误(null)!");
        } else {
            properties.deleteProperty(name);
            // 从缓存容器中清除XMLParser Cache
            propXMLParser.remove(fileName);
        }
    }

    /**
     * 根据 soja_init.properties 中的 XMLParser.className 动态装载 XMLParser<br>
     * 如果 soja_init.properties 中没有定义,则默认为使用 soja.xml.JDomParser 对 XML
     * 文件进行分析.
     */
    private static synchronized XMLParser loadProperties() {
        String parserClassName;
        XMLParser properties = null;
        // The init lookup ignores key case. With no entry, "soja.xml.JDomParser" is loaded. Any
        // class named here must have a public no-arg constructor and implement XMLParser.
        parserClassName = initProperties.getProperty("XMLParser.className");
        if (parserClassName == null) {
            parserClassName = "soja.xml.JDomParser";
        }
        try {
            // On ClassNotFoundException, InstantiationException or IllegalAccessException the
            // failure is logged and null is returned. A failed cast would throw
            // ClassCastException, which is not caught here.
            properties = (XMLParser) Class.forName(parserClassName).newInstance();
        } catch (ClassNotFoundException e) {
            printErrMsg("无法进行XML分析! ClassName=" + parserClassName + ", Exception=(ClassNotFoundException)" + e.getMessage());
        } catch (InstantiationException e) {
            printErrMsg("无法进行XML分析! ClassName=" + parserClassName + ", 实例化异常, Exception=(InstantiationException)"
                    + e.getMessage());
        } catch (IllegalAccessException e) {
            printErrMsg("无法进行XML分析! 非法的访问(IllegalAccessException)!");
        }

        return properties;
    }

    private static void printErrMsg(String errMsg) {
        // Sends every error from this class to the internal logger at WARNING with a "[Soja] "
        // prefix.
        new InnerLoggerManager().log(SojaLevel.WARNING, "[Soja] " + errMsg);
    }

    /**
     * URI.getPath decodes percent escapes, so "%20" in a directory name becomes a space. The raw
     * URL path is used when the URI is opaque (null path) or malformed. A null url throws
     * NullPointerException, which getSojaHome relies on.
     */
    private static String decodeUrlPath(URL url) {
        try {
            String path = url.toURI().getPath();
            return path != null ? path : url.getPath();
        } catch (URISyntaxException e) {
            return url.getPath();
        }
    }

    /**
     * Drops all cached parsers, so later reads reparse the files. Cached sojaHome, sojaRoot,
     * systemId and localName are kept.
     */
    public static void clear() {
        propXMLParser.clear();
        propTextParser.clear();
    }

    /** {@link SojaProperties#propXMLParser} */
    public static Properties getXMLParserProperties() {
        // Returns the live cache itself, so changes made by the caller affect later lookups.
        return propXMLParser;
    }

    /** {@link SojaProperties#propTextParser} */
    public static Properties getTextParserProperties() {
        // Returns the live text-parser cache itself, so changes made by the caller affect later
        // lookups.
        return propTextParser;
    }


    public static boolean isDevelopement() {
        String key = "l**icen**se";
        // The asterisks are stripped from the key before the lookup under the "soja." prefix. The
        // text after the first ":" is then hex-decoded, and commas are turned into tabs before
        // getKeyValue looks up SN. The result is compared to "DEVELOPEMENT", ignoring case.
        String licen = SojaProperties.getProperty("soja." + StringUtils.replace(key, "*", ""));
        licen = StringUtils.after(licen, ":");
        String decode = StringUtils.decodeHexString(licen);
        decode = StringUtils.replace(decode, ",", "\t");
        return StringUtils.equalsIgnoreCase(StringUtils.getKeyValue(decode, "SN"), "DEVELOPEMENT");
    }

    public static Date getStartTime() {
        // Returns the time captured at class initialization.
        return startTime;
    }

    // :~PRIVATE METHODS

    private static XMLParser getXMLParser(String fileName) {
        XMLParser parser = null;
        // The parser gets the resolved path but is cached under fileName as given. getFileExists
        // receives the resolved path, which resolves to itself, so a missing file returns null
        // without touching the cache.
        String filePath = getFileNameWithPath(fileName);
        if (getFileExists(filePath)) {
            try {
                parser = (XMLParser) propXMLParser.get(fileName);
                if (parser == null) {
                    parser = loadProperties();
                    parser.setFileName(filePath);
                    propXMLParser.put(fileName, parser);
                }
            } catch (FileParserException e) {
                printErrMsg(e.getMessage());
            }
        }
        return parser;
    }

    private static Properties getTextParser(String fileName) {
        // There is no existence check here, unlike the XML path. Whatever
        // TextParser.LoadProperties returns is cached under fileName as given.
        String filePath = getFileNameWithPath(fileName);
        Properties parser;
        parser = (Properties) propTextParser.get(fileName);
        if (parser == null) {
            parser = TextParser.LoadProperties(filePath, 1);
            propTextParser.put(fileName, parser);
        }
        return parser;
    }

    /**
     * 读取初始化配置文件，键统一转成大写
     *
     * @param initFileName 初始化配置文件名
     * @return 不区分键大小写的配置
     */
    private static Properties getSojaInit(String initFileName) {
        // Keys are upper-cased while copying, matching the upper-casing that
        // CaseInSentiveProperties applies on lookup.
        Properties initProps = new CaseInSentiveProperties();
        InputStream in = null;
        try {
            in = getClassCheck("soja.base.SojaProperties").getResourceAsStream(initFileName);
            if (in != null) {
                Properties loaded = new Properties();
                loaded.load(in);
                Iterator it = loaded.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    initProps.setProperty(StringUtils.toUpperCase(key), loaded.getProperty(key));
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the properties copied so far (possibly none) are still
            // returned, so class initialization continues.
            new InnerLoggerManager().log(SojaLevel.WARNING, "Error reading Soja properties in SojaProperties", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return initProps;
    }

    /**
     * 按大写键查找，使读取不区分大小写
     */
    private static class CaseInSentiveProperties extends Properties {

        private final static long serialVersionUID = 7782944141944112902L;

        /**
         * Only lookups are upper-cased. setProperty and put are not overridden, so entries must be
         * stored with upper-case keys, as getSojaInit does.
         */
        @Override
        public String getProperty(String key) {
            return super.getProperty(StringUtils.toUpperCase(key));
        }

        @Override
        public String getProperty(String key, String defaultValue) {
            return super.getProperty(StringUtils.toUpperCase(key), defaultValue);
        }
    }

    /**
     * Set during class initialization, when getSojaInit runs from the initProperties initializer
     * declared above. This field has no initializer, so that value survives. An explicit "= null"
     * here would run later and reset it.
     */
    static Class cachedClass;

    /**
     * After the first call, className is ignored and the cached class is returned. Both callers
     * pass "soja.base.SojaProperties".
     */
    private static Class getClassCheck(String className) {

        if (cachedClass != null) {
            return cachedClass;
        } else {
            Class clazz = null;

            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // A missing class is rethrown as NoClassDefFoundError. During class
                // initialization, the catch in getSojaInit does not intercept it, because it
                // catches only Exception.
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedClass = clazz;
        }

        return cachedClass;
    }
}
