/*
 * A checked exception for a bad schedule setting, built from a message or from a cause.
 */
package soja.timer;

/**
 * 定时计划的设置错误
 */
public class ScheduleErrorException extends Exception
{
	public ScheduleErrorException(String message)
	{
		super(message);
	}

	public ScheduleErrorException(Throwable cause)
	{
		super(cause);
	}
}
