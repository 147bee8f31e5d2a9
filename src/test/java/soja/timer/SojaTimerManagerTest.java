/*
 * Writes a timer file for the running system with three timers: a one-second period, a sub-second
 * period and a daily time about 1.5 s ahead. It starts a SojaTimerManager on that file and polls
 * the shared run counts until the expected runs appear or five seconds pass. It then checks that
 * the timers stop once the manager is destroyed. A second test computes next times straight from
 * the schedule classes.
 */
package soja.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import soja.base.SojaManagerFactory;
import soja.base.SojaProperties;
import soja.timer.schedule.DailySchedule;
import soja.timer.schedule.OffsetSchedule;
import soja.timer.schedule.PeriodSchedule;

public class SojaTimerManagerTest {

	/**
	 * Run counts per timer name; a ConcurrentHashMap of AtomicInteger, because timer threads count
	 * up while the test thread reads.
	 */
	static final Map RUNS = new ConcurrentHashMap();

	/** the task the timer file names: counts its runs per timer */
	public static class CountTask extends SojaTimerTask {
		/**
		 * The config's "timer" entry is expected to be the timer's element name in the file:
		 * period, subSecond or daily.
		 */
		public void run() {
			((AtomicInteger) RUNS.computeIfAbsent(getConfig().get("timer"), k -> new AtomicInteger())).incrementAndGet();
		}

		public String getName() {
			return "count";
		}
	}

	private static int runs(String timer) {
		AtomicInteger li_Runs = (AtomicInteger) RUNS.get(timer);
		// A timer that never ran has no entry yet and counts as 0.
		return li_Runs == null ? 0 : li_Runs.get();
	}

	@Test
	public void runsTheTimersOfTheTimerFileUntilDestroyed() throws Exception {
		// the framework's own timer manager starts first, while there is no timer file
		SojaManagerFactory.getInstance();
		// Formats a time 1.5 s from now as hour, minute and second without leading zeros, for the
		// daily timer's three attributes.
		String ls_Soon = new SimpleDateFormat("H m s").format(new Date(System.currentTimeMillis() + 1500));
		String[] ls_Time = ls_Soon.split(" ");
		String ls_Task = CountTask.class.getName();
		// The file name is the system id followed by _timer.xml, inside the SOJA home.
		File lf_Timer = new File(SojaProperties.getSojaHome(), SojaProperties.getSystemId() + "_timer.xml");
		// period="1s" runs each second; period="500" with no unit is the sub-second case; the
		// daily timer gets the time computed above.
		Files.write(lf_Timer.toPath(), ("<demo><log><level>FINE</level></log><timer>"
				+ "<period timerTask=\"" + ls_Task + "\" schedule=\"soja.timer.schedule.PeriodSchedule\" period=\"1s\"/>"
				+ "<subSecond timerTask=\"" + ls_Task + "\" schedule=\"soja.timer.schedule.PeriodSchedule\" period=\"500\"/>"
				+ "<daily timerTask=\"" + ls_Task + "\" schedule=\"soja.timer.schedule.DailySchedule\" hour=\"" + ls_Time[0]
				+ "\" minute=\"" + ls_Time[1] + "\" second=\"" + ls_Time[2] + "\"/>"
				+ "</timer></demo>").getBytes("UTF-8"));
		SojaTimerManager manager = new SojaTimerManager();
		try {
			// Reads the file and starts its timers.
			manager.initialized(null);
			long ll_End = System.currentTimeMillis() + 5000;
			// Polls every 100 ms until period has run twice and daily once, giving up after five
			// seconds so a hang becomes a failed assertion.
			while ((runs("period") < 2 || runs("daily") < 1) && System.currentTimeMillis() < ll_End) {
				Thread.sleep(100);
			}
			assertTrue(runs("period") >= 2);
			// Exactly one daily run, since its time came once in the window.
			assertEquals(1, runs("daily"));
			// a sub-second period is refused, not looped on
			assertEquals(0, runs("subSecond"));
		} finally {
			// In the finally block, so timers stop and the file goes even when an assertion fails.
			manager.destroyed(null);
			lf_Timer.delete();
		}
		// After destroyed, the period count must not grow over the next 1.5 s.
		int li_Runs = runs("period");
		Thread.sleep(1500);
		assertEquals(li_Runs, runs("period"));
	}

	@Test
	public void computesTheNextTimes() throws Exception {
		Map lm_Config = new HashMap();
		// With a start of 12:30:00 and a 24h period, the next time keeps hour 12 and minute 30.
		lm_Config.put("start", "12:30:00");
		lm_Config.put("period", "24h");
		Calendar lc_Next = Calendar.getInstance();
		lc_Next.setTime(new PeriodSchedule(lm_Config).next());
		// 12:30 stays 12:30, not 00:30
		assertEquals(12, lc_Next.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, lc_Next.get(Calendar.MINUTE));

		// From 08:00 on 2024-01-01, the 09:00 daily time is 09:00 that day, and the 30-minute
		// offset makes it 09:30; the second call moves one day on.
		Date ld_Base = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-01 08:00");
		Schedule ls_Offset = new OffsetSchedule(new DailySchedule(9, 0, 0, ld_Base), Calendar.MINUTE, 30);
		SimpleDateFormat lf_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2024-01-01 09:30:00", lf_Format.format(ls_Offset.next()));
		assertEquals("2024-01-02 09:30:00", lf_Format.format(ls_Offset.next()));

		// The map is reused with only minute and second, which DailySchedule must refuse.
		lm_Config.clear();
		lm_Config.put("minute", "0");
		lm_Config.put("second", "0");
		try {
			new DailySchedule(lm_Config);
			fail();
		} catch (ScheduleErrorException e) {
			// no hour
		}
	}
}
