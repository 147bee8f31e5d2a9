package com.melsatia.jh.weather;

public class WeatherCurrentCondition {
}
