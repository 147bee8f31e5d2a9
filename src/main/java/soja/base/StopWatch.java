/*
 * Measures elapsed wall-clock milliseconds since construction or the last start; stop leaves the
 * start time unchanged.
 */
package soja.base;

import java.util.Date;


public class StopWatch {
    private Date ddtStart;

    public StopWatch() {

        start();
    }

    public void start() {

        ddtStart = new Date();
    }

    public long stop() {

        return new Date().getTime()-ddtStart.getTime();
    }
}
