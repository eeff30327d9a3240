/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.dalsaro.app.activitys;

import com.dalsaro.app.base.BaseActivity;

public class JpushMainActivity extends BaseActivity {
}
