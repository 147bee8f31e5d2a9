package com.melsatia.jh.membership;

import android.app.Activity;

public class MembershipList extends Activity {
}
