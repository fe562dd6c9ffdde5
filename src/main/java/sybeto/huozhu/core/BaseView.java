package sybeto.huozhu.core;

/**
 * Marker for the views a {@link BasePresenter} reports to.
 */
public interface BaseView {
}
