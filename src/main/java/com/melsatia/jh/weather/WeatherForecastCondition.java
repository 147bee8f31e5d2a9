package com.melsatia.jh.weather;

/** The weather forecast for one day, one entry of WeatherSet's list of forecasts. */
public class WeatherForecastCondition {
}
