package com.melsatia.jh.weather;

/** The current weather of one city: the condition WeatherSet holds next to its forecasts. */
public class WeatherCurrentCondition {
}
