/*
 * Declares next(), returning a Date; the timer manager schedules tasks by it.
 */
package soja.timer;

import java.util.Date;

public interface Schedule
{
  public Date next();
}
