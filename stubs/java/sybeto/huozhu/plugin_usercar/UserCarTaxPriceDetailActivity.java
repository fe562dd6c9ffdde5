package sybeto.huozhu.plugin_usercar;

import sybeto.huozhu.otherplugins.ExtrasActivity;

/** Stand-in for UserCarTaxPriceDetailActivity of plugin_usercar (another program), the tax and price details of an order: shows the extras it was started with. */
public class UserCarTaxPriceDetailActivity extends ExtrasActivity {
}
