/*
 * Holds one weather report: a current condition, which may stay null, plus an ordered list of
 * forecast conditions.
 */
package com.melsatia.jh.weather;

import java.util.ArrayList;

public class WeatherSet {

	/**
	 * 当前天气状况
	 */
	private WeatherCurrentCondition myCurrentCondition = null;

	/**
	 * 预测天气状况
	 */
	private ArrayList<WeatherForecastCondition> myForecastConditions = new ArrayList<WeatherForecastCondition>();

	public WeatherCurrentCondition getMyCurrentCondition() {
		return myCurrentCondition;
	}

	public void setMyCurrentCondition(WeatherCurrentCondition myCurrentCondition) {
		this.myCurrentCondition = myCurrentCondition;
	}

	/**
	 * Returns the list object itself; with no setter or adder, this is the only way to add
	 * forecasts.
	 */
	public ArrayList<WeatherForecastCondition> getMyForecastConditions() {
		return myForecastConditions;
	}

	/**
	 * 获取最后一天的天气状况
	 */
	public WeatherForecastCondition getLastForecastCondition() {
		// Picks the last element by position and throws IndexOutOfBoundsException when no
		// forecasts have been added.
		return myForecastConditions.get(myForecastConditions.size() - 1);
	}
	
}
