/*
 * Declares two view callbacks on top of BaseView: report whether loading finished, and start an
 * animation.
 */
package sybeto.huozhu.plugin_orderlist;

import sybeto.huozhu.core.BaseView;

public interface WaitView extends BaseView {
    void loadComplete(boolean complete);

    void starAnimation();
}
