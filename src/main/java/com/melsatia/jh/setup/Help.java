package com.melsatia.jh.setup;

import android.app.Activity;

public class Help extends Activity {
}
