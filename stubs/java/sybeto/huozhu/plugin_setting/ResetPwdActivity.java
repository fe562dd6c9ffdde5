package sybeto.huozhu.plugin_setting;

import sybeto.huozhu.otherplugins.ExtrasActivity;

/** Stand-in for ResetPwdActivity of plugin_setting (another program), resetting the pay password: shows the extras it was started with. */
public class ResetPwdActivity extends ExtrasActivity {
}
