package sybeto.huozhu.plugin_certification;

import sybeto.huozhu.otherplugins.ExtrasActivity;

/** Stand-in for BigPicActivity of plugin_certification (another program), a picture shown full size: shows the extras it was started with. */
public class BigPicActivity extends ExtrasActivity {
}
