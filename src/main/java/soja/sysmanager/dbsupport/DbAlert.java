/*
 * Value holder for one alert as shown to a user: its name, display text, link Url, link target and
 * a show flag. DbAlertManager.getAlerts fills it with text and Url whose placeholders are already
 * replaced, and the getters only return the stored fields.
 */
package soja.sysmanager.dbsupport;

import soja.base.UnauthorizedException;
import soja.sysmanager.Alert;

/**
 * <p Title: DbAlert</p>
 * <p Description: 基于数据库的警示信息</p>
 *  
 */

public class DbAlert implements Alert{
	private static final long serialVersionUID = 7247469420574593951L;

	private String alertName = null;
  private String alertText = null;
  private String alertUrl = null;
  private String alertTarget = null;
  /**
   * Starts true, so an alert made with the no-argument constructor counts as shown.
   */
  private boolean isShow = true;

  /**
   * Leaves every text field null and isShow true.
   */
  public DbAlert() {
  }
  /**
   * Stores the values exactly as given. getAlerts passes false for isShow when the chosen text
   * came out empty.
   */
  public DbAlert(String alertName, String alertText, String alertUrl,
                 String alertTarget, boolean isShow ){
    this.alertName = alertName;
    this.alertText = alertText;
    this.alertUrl = alertUrl;
    this.alertTarget = alertTarget;
    this.isShow = isShow;
  }

  /**
   *  <p>获取警示的名称。</p>
	 */
  public String getAlertName() throws UnauthorizedException{
    return alertName;
  }
  /**
   * <p>判断信息显示。</p>
   * @return boolean true-显示，false-不显示
	 */
  public boolean isShow() throws UnauthorizedException{
    return this.isShow;
  }
  /**
   * <p>返回让用户知道信息的正文。</p>
   * @return 警示正文
	 */
  public String getAlertText() throws UnauthorizedException{
    return this.alertText;
  }
  /**
   *  <p>返回用户单击警示时链接的Url。</p>
   * @return 链接的Url
	 */
  public String getAlertUrl() throws UnauthorizedException{
    return this.alertUrl;
  }
  /**
   *  <p>返回用户单击警示时链接目标，与表单标记的“target”属性一样。</p>
   * @return 链接目标
	 */
  public String getAlertTarget() throws UnauthorizedException{
    return this.alertTarget;
  }
}
