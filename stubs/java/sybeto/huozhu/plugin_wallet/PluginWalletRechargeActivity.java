package sybeto.huozhu.plugin_wallet;

import sybeto.huozhu.otherplugins.ExtrasActivity;

/** Stand-in for PluginWalletRechargeActivity of plugin_wallet (another program), recharging the wallet: shows the extras it was started with. */
public class PluginWalletRechargeActivity extends ExtrasActivity {
}
