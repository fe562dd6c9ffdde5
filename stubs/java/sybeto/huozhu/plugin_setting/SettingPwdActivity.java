package sybeto.huozhu.plugin_setting;

import sybeto.huozhu.otherplugins.ExtrasActivity;

/** Stand-in for SettingPwdActivity of plugin_setting (another program), setting the pay password: shows the extras it was started with. */
public class SettingPwdActivity extends ExtrasActivity {
}
