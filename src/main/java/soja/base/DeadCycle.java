package soja.base;

/**
 * <p>标题: 死循环处理类 </p>
 * <p>描述: 检测是否出现死循环 </p>
 */
public class DeadCycle {

  private int li_Times    = 0;
  private int li_TimesMax = 1000;

  /**
   * 设置所能够达到的最大值，超过该值，则证明出现死循环
   * @param li_TimesMax int
   */
  public void setMaxTimes(int li_TimesMax) {
    this.li_TimesMax = li_TimesMax;
  }

  /**
   * 检测是否已经达到最大次数
   * @throws Exception
   */
  public void remove() throws Exception {
    remove(null);
  }

  /**
   * 检测是否已经达到最大次数
   * @throws Exception
   */
  public void remove(String info) throws Exception {
    li_Times++;
    if (li_Times >= li_TimesMax) {
      String ls_Info = "系统出现死循环!";
      if (!StringUtils.isEmpty(info)) ls_Info += ", 具体信息: " + info;
      throw new Exception(ls_Info);
    }
  }

  /**
   * 重置当前的执行次数
   */
  public void reset() {
    this.li_Times = 0;
  }
}
