package com.melsatia.jh.weather;

public class WeatherForecastCondition {
}
